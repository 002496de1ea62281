/*
 * Tries each score server in turn with one encrypted GET request and reports the outcome once
 * through the listener as "top:success" or "top:error". The first reply ends the loop: it is split
 * on '@' and stored as score:top1, score:top2 and so on.
 */
package unnamed;

import com.jarbull.jbf.FontManager;

/**
 * The thread that submits the player's top score to the score servers
 * and stores the returned top list.
 */
public final class ScoreSubmitter extends Thread {

	
	public static String version = "3";
	
	public static String mode = "";
	
	public static String gameVersionTag="";
	
	public static String userName="";
	
	public static String userTop="";
	
	private static String[] serverUrls = new String[]{
    "http://203.0.113.1/",
    "http://203.0.113.2/",
    "http://203.0.113.3/",
    "last entry is reserved for domain",
	};


	private final ResultListener listener;
	
	public ScoreSubmitter(ResultListener listener) {
		
		this.listener = listener;
		
	}

	/**
	 * Null or empty input becomes "NA"; the cipher's bytes are written as signed decimals joined
	 * by ':', so bytes 5 and -3 give "5:-3".
	 */
	private static String encrypt(String requestString) {
		
		if (requestString == null || requestString.equals("")) {
			requestString = "NA";
		}

		KeyedCipher cipher = new KeyedCipher("CIPHER_KEY_PLACEHOLDER".getBytes());
		byte[] encrypted = cipher.apply(requestString.getBytes());
		StringBuffer stringBuffer = new StringBuffer();

		for (int i = 0; i < encrypted.length; i++) {
			stringBuffer.append(encrypted[i]);
			if (i != encrypted.length - 1) {
				stringBuffer.append(":");
			}
		}

		return stringBuffer.toString();

	}

	public final void run() {

		DeviceInfo info = FontManager.getInstance().getDeviceInfo();
		// The last slot is overwritten with the device's domain on every run, so it is tried after
		// the fixed servers.
		serverUrls[serverUrls.length-1]=info.getDomain();
		for (int i = 0; i < serverUrls.length; i++) {
			String score = null;
			String url = new StringBuffer().append(info.getId()).append(":").append(version).append(":")
			.append(FontManager.getInstance().records.get("score:myname")).append(":").append(FontManager.getInstance().records.get("score:mytop")).append(":").append(info.getPlatform())
			.append(":").append(info.getLocale()).append(":").append(info.getBuild()).append(":").append(info.getDevice()).append(":").append(info.getCarrier()).toString();
			String request = new StringBuffer(serverUrls[i]).append("submit_en.jsp?en=").append(
					encrypt(url)).toString();

			try {
				score = IoUtil.readUrl(request).trim();
			} catch (Exception e) {
				score = null;
			}

			// Only a failed read moves on to the next server; a reply that cannot be stored still
			// stops here with "top:error".
			if (score != null) {
				try {
					String[] tops=IoUtil.split(score, '@');
					for(int t=0;t<tops.length;t++)
					{
						FontManager.getInstance().records.set(new StringBuffer().append("score:top").append(t+1).toString(), tops[t]);
					}
					listener.onResult("top:success");
					return;		    	  
				} catch (Exception e) {
					listener.onResult("top:error");
					e.printStackTrace();
					return;		    	  
				}			
			}		
		}
		// Reached only when no server answered.
		listener.onResult("top:error");
	}


	
}

/*
 * Loads one prefetched media player per sound resource, sets their volume from the settings, and
 * starts them on request. A single shared instance is the listener for every player it creates;
 * when a player reaches the end of its media, the listener stops, rewinds and closes it.
 * createPlayers and releasePlayers act only while the "M2-sound" setting is "ON". updateVolume
 * must run before createPlayers, because createPlayers applies the stored volume. While its
 * running flag is set, the run loop plays the pending sound index on a 35 ms tick.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

import com.jarbull.jbf.FontManager;

public final class SoundManager implements Runnable, PlayerListener {
	
	// *********************************************
	// media variables
	// *********************************************
	
	private static final SoundManager 
	instance = new SoundManager();	

	/**
	 * Indexed [sound][slot]; createPlayers gives each sound exactly one slot, so the second index
	 * is always 0.
	 */
	private Player[][] players;
	
	Thread thread;
	boolean running;
	private long lastTime;
	private long sleepTime = 0L;
	
	/**
	 * Current slot per sound, advanced by playSound modulo the slot count.
	 */
	private int[] playIndex;
	private int volume;
	
	/**
	 * Together with pendingIndex, this forms a request that the run loop serves; playSound clears
	 * both after each attempt.
	 */
	boolean playing = false;
	
	int pendingIndex = -1;
	
	// ***************************************************
	// Constructor of class
	// ***************************************************
	private SoundManager() {}

	// ***************************************************
	// getInstance of class
	// ***************************************************
	public static SoundManager getInstance() {

		return instance;

	}
	
	// ***************************************************
	// Method for creating media players
	// ***************************************************
	public final void createPlayers(String[] paramPath, String paramType, int paramMaxPlayers) {
		
		try {
		
		// checking if sound is enabled
		if(FontManager.getInstance().settings.get("M2-sound").equals("ON")) { 
		
			// Closes the existing players first, so a repeated call replaces the whole set.
			releasePlayers();

		int typeLength = paramPath.length;
		String type[] = new String[typeLength];
		
		for(int i = typeLength - 1; i >= 0; i--)
			type[i] = paramType;
		
		if (paramPath.length != type.length)
			throw new PlayerException(this, "Number of paths is not equal to number of types.");
		
		// one player per sound
		int maxPlayerCount = 1;
		
		playIndex = new int[paramPath.length];
		
		players = new Player[paramPath.length][maxPlayerCount];
		
		for(int i = players.length - 1; i >= 0; i--) {
			
			for (int j = players[i].length - 1; j >= 0; j--) {
				
				if (paramPath[i] != null) {

					// Paths are classpath resources; a null path leaves its slot null, and the
					// later loops skip null slots.
					players[i][j] = Manager.createPlayer(getClass().getResourceAsStream(paramPath[i]), type[i]);
					players[i][j].prefetch();
					// The shared instance listens, so playerUpdate's END_OF_MEDIA handling applies
					// to every sound.
					players[i][j].addPlayerListener(instance);

				}
			}
				playIndex[i] = 0;

		}
		
			// setting the volume of all players
			if (players == null)
				throw new PlayerException(this, "Player is not ready.");

			for (int i = players.length - 1; i >= 0; i--) {

				if (players[i] != null) {

					if (players == null)
						throw new PlayerException(this, "Player is not ready.");

					if (i >= players.length || i < 0)
						throw new PlayerException(this, "Index is out of bounds.");

					for (int j = players[i].length - 1; j >= 0; j--) {

						if (players[i][j] != null) {

							VolumeControl vc = (VolumeControl) players[i][j]
									.getControl("VolumeControl");

							// Uses the volume from the last updateVolume call.
							vc.setLevel(volume);

						}
					}
				}
			}
		}
		
		} catch (Throwable t) {
			// Any failure, checked or not, propagates as thrown; players built before it stay in
			// the array.
			throw rethrow(t);
		}
	}

	// ***************************************************
	// Method for releasing media players
	// ***************************************************
	public final void releasePlayers() {
		
		// checking if sound is enabled
		if(FontManager.getInstance().settings.get("M2-sound").equals("ON")) {
		
		if(players != null) {
			
			for(int i = players.length - 1; i >= 0; i--) {
				
				for(int j = players[i].length - 1; j >= 0; j--) {
					if (players[i][j] != null) {
						
						if(players[i][j].getState() != Player.CLOSED) {
							
							// Only players whose media time is still 0 are closed and cleared; the
							// others are left as they are when the arrays are dropped below.
							if(players[i][j].getMediaTime() == 0) {
								
							players[i][j].close();
							players[i][j] = null;
							
						}
					}
				}
			}
		}
				// With the arrays gone, playSound throws "Player is not ready." until
				// createPlayers runs again.
				players = null;
				playIndex = null;
			}
		}
	}
	
	// ********************************************************************
	// updates the gain level of the player according to the sound setting
	// ********************************************************************
	public final void updateVolume() {

		// Values other than HIGH, MEDIUM and LOW leave volume unchanged; before any match it is 0.
		if(FontManager.getInstance().settings.get("M2-volume").equals("HIGH")) {

			volume = 100;
			
		} else if(FontManager.getInstance().settings.get("M2-volume").equals("MEDIUM")) {
			
			volume = 66;
			
		} else if(FontManager.getInstance().settings.get("M2-volume").equals("LOW")){
			
			volume = 33;
		}
		
	}
	
	public final void playSound(int paramIndex) {
		
		try {
		
		if (players == null)
			throw new PlayerException(this, "Player is not ready.");

		if (paramIndex >= players.length || paramIndex < 0)
			throw new PlayerException(this, "Index is out of bounds.");
		
			if (players[paramIndex][playIndex[paramIndex]] != null) {
		
				// A player that playerUpdate closed after it finished is skipped, so each sound
				// plays once until createPlayers rebuilds it.
				if (players[paramIndex][playIndex[paramIndex]].getState() != Player.CLOSED) {
					
					System.out.println("PPLAYER NULL DEGIL");
						
					// With one slot per sound, (0 + 1) % 1 = 0, so the same player is started
					// again.
					playIndex[paramIndex] = (playIndex[paramIndex] + 1) % players[0].length;
					players[paramIndex][playIndex[paramIndex]].start();
				}
			}
			
			// The request is cleared even when nothing was started.
			pendingIndex = -1;
			playing = false;
			
		} catch (Throwable t) {
			throw rethrow(t);
		}
		
	}
	
	public final void playerUpdate(Player aPlayer, String anEvent, Object eventData) {
		
		if (anEvent.equals(PlayerListener.END_OF_MEDIA)) {
			
			// Errors while stopping or closing are ignored; the closed state is what playSound
			// checks.
			try {
				aPlayer.stop();
				aPlayer.setMediaTime(0);
				aPlayer.close();
				
			} catch (Exception e) {}
			
		} else if(anEvent.equals(PlayerListener.CLOSED)) {
			
			System.out.println("player closed");
			
		}
	}
	
	// ***************************************************
	// Method for thread running ONLY LOOP IS RUNNING
	// ***************************************************
	public final void run() {
		
		while (Moron_Detector.running) {
			
			// Idles in 100 ms steps until running is set.
			while(!running && Moron_Detector.running) {
				try { Thread.sleep(100); } catch(Exception e) { }
			}

			
			lastTime = System.currentTimeMillis();
			
			if(playing && pendingIndex != -1) {
				try {
					playSound(pendingIndex);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
				
				// Delay for permitting other processes
				try { 
					// Sleeps for the rest of a 35 ms tick: 10 ms of work leaves 25 ms, and work
					// over 35 ms gives a negative value, clamped to 0.
					sleepTime = 35L - System.currentTimeMillis() + lastTime;
					Thread.sleep(sleepTime < 0 ? 0 : sleepTime);
					
				} catch (InterruptedException ie) {}
				
			}
	}
	
	// rethrows any exception unchanged without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call, so checked exceptions need no throws
		// clause; the erased cast lets the original throwable pass through, and the method never
		// returns normally.
		throw (T) thrown;
	}
}

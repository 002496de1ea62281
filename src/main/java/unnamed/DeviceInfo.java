package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * What the score request tells of the game and the device, from the MIDlet's application
 * properties and the MIDP system properties.
 */
public final class DeviceInfo {

	private final MIDlet midlet;

	public DeviceInfo(MIDlet midlet) {
		this.midlet = midlet;
	}

	/**
	 * Each getter returns null when the property is absent from the descriptor or the system.
	 */
	public final String getId() {
		return midlet.getAppProperty("MIDlet-Name");
	}

	/**
	 * The score server's address, from the application property Score-Domain.
	 */
	public final String getDomain() {
		return midlet.getAppProperty("Score-Domain");
	}

	/**
	 * Either "blackberry" or "midp", as KeyMap decides.
	 */
	public final String getPlatform() {
		return KeyMap.getInstance().getPlatform();
	}

	public final String getLocale() {
		return System.getProperty("microedition.locale");
	}

	public final String getBuild() {
		return midlet.getAppProperty("MIDlet-Version");
	}

	public final String getDevice() {
		return System.getProperty("microedition.platform");
	}

	public final String getCarrier() {
		return midlet.getAppProperty("MIDlet-Vendor");
	}
}

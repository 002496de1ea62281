package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Turns key codes into the action codes the screens switch on.
 */
public final class KeyMap {

	private static final KeyMap instance = new KeyMap();

	/**
	 * The canvas that reads the game actions; null while no game screen takes keys.
	 */
	private Canvas canvas;

	private KeyMap() {}

	public static KeyMap getInstance() {
		return instance;
	}

	public final void setCanvas(Canvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * Left soft key -201, right soft key -202, number keys 200 plus the digit, the fire game action
	 * 225, anything else 0. On BlackBerry 'q' and 'p' stand for 1 and 3.
	 */
	public final int getAction(int keyCode) {
		// Soft keys are matched by raw code before number keys and game actions.
		if (keyCode == -6)
			return -201;
		if (keyCode == -7)
			return -202;
		if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9)
			return 200 + keyCode - Canvas.KEY_NUM0;
		// Reads the system property again on every key.
		if (getPlatform().equals("blackberry")) {
			if (keyCode == 'q')
				return 201;
			if (keyCode == 'p')
				return 203;
		}
		// With no canvas set, fire is never reported.
		if (canvas != null && canvas.getGameAction(keyCode) == Canvas.FIRE)
			return 225;
		return 0;
	}

	public final String getPlatform() {
		String platform = System.getProperty("microedition.platform");
		// Matched case-insensitively anywhere in the string; a null property counts as midp.
		if (platform != null && platform.toLowerCase().indexOf("blackberry") != -1)
			return "blackberry";
		return "midp";
	}
}

package com.jarbull.jbf;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.DeviceInfo;

/**
 * Holds the game's settings and saved values, and renders text with the loaded font set.
 */
public final class FontManager {

	private static FontManager instance;

	/**
	 * Each setting's key and its values, the default first.
	 */
	static final String[][] SETTINGS = { { "M2-sound", "ON", "OFF" }, { "M2-volume", "HIGH", "MEDIUM", "LOW" },
			{ "M2-vibration", "ON", "OFF" } };

	public final Store settings = new Store("settings");
	public final Store records = new Store("records");

	MIDlet midlet;
	private FontLoader next;
	private FontLoader loaded;

	/**
	 * Defaults go into the map directly rather than through set(), so they reach the record store
	 * only at a later save.
	 */
	private FontManager() {
		for (int i = 0; i < SETTINGS.length; i++) {
			// Only missing keys are filled, so stored choices stay and every setting has a value.
			if (settings.get(SETTINGS[i][0]) == null) {
				settings.values.put(SETTINGS[i][0], SETTINGS[i][1]);
			}
		}
	}

	/**
	 * Created on first use, once the MIDlet runs and the record store can be opened.
	 */
	public static synchronized FontManager getInstance() {
		if (instance == null) {
			instance = new FontManager();
		}
		return instance;
	}

	/**
	 * The set takes effect at the next loadFont().
	 */
	public final void setFont(FontLoader fontLoader) {
		next = fontLoader;
	}

	public final void loadFont() {
		loaded = next;
	}

	public final Image renderText(String text, String font) {
		// loadFont() must have run first; before it, loaded is null and this throws.
		return loaded.get(font).render(text);
	}

	public final DeviceInfo getDeviceInfo() {
		return new DeviceInfo(midlet);
	}
}

package com.jarbull.jbf;

import java.util.Hashtable;

import unnamed.BitmapFont;
import unnamed.FontRenderer;

/**
 * A font set: font F of set S is drawn from the sheet /S/F.png with the glyph table /S/F.txt.
 */
public final class FontLoader {

	private final String name;
	private final Hashtable fonts = new Hashtable();

	/**
	 * The owner is not kept; the set's files are read from the suite's resources.
	 */
	public FontLoader(Object owner, String name) {
		this.name = name;
	}

	/**
	 * Each font is built on first request and kept by name, so later calls return the same
	 * renderer.
	 */
	final FontRenderer get(String font) {
		FontRenderer renderer = (FontRenderer) fonts.get(font);
		if (renderer == null) {
			renderer = new BitmapFont("/" + name + "/" + font + ".png", "/" + name + "/" + font + ".txt");
			fonts.put(font, renderer);
		}
		return renderer;
	}
}

/*
 * Turns a string into one Image of its glyphs; BitmapFont implements it.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public interface FontRenderer {

	Image render(String text);
}

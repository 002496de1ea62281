package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Data holder for one frame of a level screen; GameCanvas draws its image as the background.
 */
public final class SpriteFrame {

	// *********************************************
	// Variables that store sprite information
	// *********************************************
	
	// Name of images
	String name;
	// This name can be different than name
	String label;
	// Determines if the sprite is currently visible
	boolean visible;
	// Determines if the sprite is currently enabled
	boolean enabled;
	// true if user selected
	boolean selected;
	// frame width of image
	int width;
	// frame height of image
	int height;
	// current frame index of sprite object
	int count;
	// title text to be displayed instead of label
	String title;
	// another text to be displayed at very bottom of the sprite
	String subtitle;
	// current frame image of the sprite image
	int frame;
	// delay param of a sprite object
	int delay;
	
	// *********************************************
	// Other program variables
	// *********************************************
	
	// sprite object for animation
	Sprite sprite;
	// image object used by sprite object
	Image image;
	// id index of SpriteAnimation object
	int index;
	
	// ***************************************************
	// Constructor of class
	// ***************************************************
	public SpriteFrame(int paramWidth, String paramName, int paramHeight, int paramIndex) {
		// initializing variables
		name = paramName;
		// width and height parameters are not stored, so the width and height fields stay 0.
		selected = false;
		count = 0;
		index = paramIndex;
	}
	
	// ***************************************************
	// sets the title of the sprite object
	// ***************************************************
	public final void setTitle(String aTitle) {
		
		// checking if the given text is not "" or not
		if (!aTitle.trim().equals("")) {
			// Blank or whitespace-only titles are ignored and keep the previous one; a null
			// argument throws.
			title = aTitle;
		}
	}
	
	// ***************************************************
	// sets the subtitle of the sprite object
	// ***************************************************
	public final void setSubtitle(String aSubtitle) {
		
		// checking if the given text is not "" or not
		if (!aSubtitle.trim().equals("")) {
			// Same rule as setTitle: blank text keeps the previous subtitle.
			subtitle = aSubtitle;
		}
	}
	
	// ***************************************************
	// Enabled method for sprite object
	// ***************************************************
	public final boolean isEnabled() {
		
		if(enabled)
			return true;
		else
			return false;
	}
	
	
}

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
	
	// the element's XML
	String xml;
	// the element's type, e.g. background or question
	String label;
	// true if the element takes clicks
	boolean clickable;
	// true if clicking the element is a right answer
	boolean answer;
	// true if user selected
	boolean selected;
	// the element's place in the answer order, 0 for none
	int order;
	// clicks the element needs
	int clickCount;
	// clicks made so far
	int count;
	// file name of the element's image
	String imageName;
	// file name of the element's sound
	String soundName;
	// position of the element in the game area
	int x;
	int y;
	
	// *********************************************
	// Other program variables
	// *********************************************
	
	// sprite object for animation
	Sprite sprite;
	// image object used by sprite object
	Image image;
	// id of the level whose image folder holds the image
	int levelNumber;
	
	// ***************************************************
	// Constructor of class
	// ***************************************************
	public SpriteFrame(int paramId, String paramXml, int paramScreenId, int paramLevelNumber) {
		// initializing variables
		xml = paramXml;
		// The element and screen ids are not stored.
		selected = false;
		count = 0;
		levelNumber = paramLevelNumber;
	}
	
	// ***************************************************
	// sets the image file name of the sprite object
	// ***************************************************
	public final void setImageName(String aImageName) {
		
		// checking if the given text is not "" or not
		if (!aImageName.trim().equals("")) {
			// Blank or whitespace-only names are ignored and keep the previous one; a null
			// argument throws.
			imageName = aImageName;
		}
	}
	
	// ***************************************************
	// sets the sound file name of the sprite object
	// ***************************************************
	public final void setSoundName(String aSoundName) {
		
		// checking if the given text is not "" or not
		if (!aSoundName.trim().equals("")) {
			// Same rule as setImageName: blank text keeps the previous sound name.
			soundName = aSoundName;
		}
	}
	
	// ***************************************************
	// Answer method for sprite object
	// ***************************************************
	public final boolean isAnswer() {
		
		if(answer)
			return true;
		else
			return false;
	}
	
	
}

/*
 * Parses the game data into Level, Screen and SpriteFrame objects and loads the images a screen
 * needs. The single instance's loadLevels reads one resource, cuts it into level blocks, adds each
 * Level to GameCanvas.stages and hands it to parseScreens. parseScreens cuts screens and their
 * elements out of the level XML by plain tag searches and gathers checkpoint screens in
 * checkpoints, which loadLevels creates first. The static helpers then pick a level and start
 * screen from GameCanvas.stages and build that screen's sprites into GameCanvas.layers.
 */
package unnamed;

import com.jarbull.jbf.FontManager;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class LevelManager
{

	private LevelManager()
	{
		loaded = false;
	}

	public static LevelManager getInstance()
	{
		return instance;
	}

	/**
	 * The index is 1-based: index 1 reads element 0 of GameCanvas.stages. A level that is not
	 * unlocked gives null, and an index outside the stages throws.
	 */
	public static Level getUnlockedLevel(int index)
	{
		if(((Level)GameCanvas.stages.elementAt(index -1)).unlocked){
			return (Level)GameCanvas.stages.elementAt(index-1);
		}else {
			return null;
		}
	}

	/**
	 * Falls back to the first screen when no screen has current set; a level with no screens
	 * throws on the final elementAt(0).
	 */
	public static Screen getStartScreen(Level level)
	{
		int screenIndex = 0;
		for(int i=0;i<level.screens.size();i++){
			if(((Screen)level.screens.elementAt(i)).current){
				screenIndex = i;
				break;
			}
		}
		
		return (Screen)level.screens.elementAt(screenIndex);
	}

	/**
	 * Non-background frames load from /sprites/levelN/, N being the frame's level number, and
	 * become positioned sprites appended to GameCanvas.layers; a background frame only gets its
	 * image, from /sprites/ itself, and is not added as a layer.
	 */
	public static void loadScreenAssets(Screen screen)
	{		
		 boolean subt = false;	
		for(int i=0;i< screen.frames.size();i++){
			
			String subFolder = "level" + ((SpriteFrame)screen.frames.elementAt(i)).levelNumber + "/";
			SpriteFrame sprFrame = (SpriteFrame)screen.frames.elementAt(i);
			if(!sprFrame.label.equalsIgnoreCase("background")) {
				try{
					
					try{
						sprFrame.image = Image.createImage("/sprites/" + subFolder + sprFrame.imageName);	
					}catch(IOException e){
						
					}			
					
					sprFrame.sprite = new Sprite(sprFrame.image);
					sprFrame.sprite.setPosition(sprFrame.x, sprFrame.y);			
				}catch(NullPointerException e ){
					
				}
				
		
				GameCanvas.layers.append(sprFrame.sprite);

			} else {
				
				try{
					sprFrame.image = Image.createImage("/sprites/" + sprFrame.imageName);
				}catch(IOException e){
					
				}
			}
			
			// playSounds runs once, after the loop, and only when some frame has a non-blank sound
			// name and the M2-sound setting is ON.
			if(sprFrame.soundName!=null && !sprFrame.soundName.trim().equals("")){				
				subt =  true;
			}
		}
		
		try{
			if(subt ){
				if(FontManager.getInstance().settings.get("M2-sound").equals("ON")){
					screen.playSounds();
				}
							
				
			}
		}catch(Exception e ){
			e.printStackTrace();
		} 
	}
	
	

	public final void loadLevels()
	{
		// A new checkpoint list is made on each call, while levels are appended to
		// GameCanvas.stages, which must already hold a Vector.
		checkpoints = new Vector();

		String fileString = null;

		try {
		 fileString = IoUtil.readResource("/res/game.enc");
		}catch(Exception e ){
				
		}
		
		int stageStart = fileString.indexOf("<level>");
		// The slice runs from the first level tag to the last '>' less the length of "</game>", so
		// it ends before the closing game tag.
		int stageEnd = fileString.lastIndexOf('>') - "</game>".length() ;
		fileString = fileString.substring(stageStart, stageEnd);

		// Each pass takes the first remaining level block, then drops the text through its closing
		// tag, so the loop ends when no "</level>" is left.
		while (fileString.indexOf("</level>") != -1) {
			
		
			
			stageStart = fileString.indexOf("<level>");
			stageEnd = fileString.indexOf("</level>") + "</level>".length();

			String levelXml = fileString.substring(stageStart, stageEnd);
			// A missing levelId tag makes substring throw and a non-numeric id throws
			// NumberFormatException; either aborts loadLevels before loaded is set.
			int id = Integer
					.parseInt(levelXml.substring(levelXml
							.indexOf("<levelId>")
							+ "<levelId>".length(), levelXml.indexOf("</levelId>")));
			String name = levelXml.substring(levelXml.indexOf("<levelTitle>")
					+ "<levelTitle>".length(), levelXml.indexOf("</levelTitle>"));
			Level level = new Level(id, name, levelXml);
			
			GameCanvas.stages.addElement(level);	
			levelCount++;
			parseScreens(level);
		
			fileString = fileString.substring(fileString.indexOf("</level>")
					+ "</level>".length(), fileString.length());
		}
		
		// This is the id of the last Level in GameCanvas.stages, not the largest id;
		// scoreCalculator compares the current level against it. With no levels, lastElement
		// throws.
		lastLevelId = ((Level)GameCanvas.stages.lastElement()).levelId;
		
		
		loaded = true;

	}

	private void parseScreens(Level level)
	{
		
		// Works like loadLevels one level down: the slice ends at the last '>' less the length of
		// "</level>", and each loop pass handles one screen block.
		String fileString = level.levelXml;
		int screenStart = fileString.indexOf("<screen>");
		int screenEnd = fileString.lastIndexOf('>') - "</level>".length() ;
		fileString = fileString.substring(screenStart, screenEnd);
		
		while (fileString.indexOf("</screen>") != -1) {

			
			screenStart = fileString.indexOf("<screen>");
			screenEnd = fileString.indexOf("</screen>") + "</screen>".length();

			String screenXml = fileString.substring(screenStart, screenEnd);
			int id = Integer.parseInt(screenXml.substring(screenXml.indexOf("<screenID>") + "<screenID>".length(), screenXml.indexOf("</screenID>")));
			String checkpoint = screenXml.substring(
					screenXml.indexOf("<checkpoint>") + "<checkpoint>".length(),
					screenXml.indexOf("</checkpoint>"));
			// A flag is set for "true" in any case or for exactly "1"; anything else, such as
			// "yes", is false. clickable and answer follow the same rule.
			boolean cp = ((checkpoint.equalsIgnoreCase("true")) || (checkpoint
					.equals("1")));
			
			String screenType = screenXml.substring(screenXml.indexOf("<screenType>") + "<screenType>".length(), screenXml.indexOf("</screenType>"));

			Screen screen = new Screen(id, screenXml, cp, screenType,
					level.levelId);
			level.screens.addElement(screen);		
			// Checkpoint screens get the level id as their threshold and join checkpoints, which
			// is null unless loadLevels created it.
			if (cp) {
				screen.threshold = level.levelId;
				checkpoints.addElement(screen);
			}
			// Each timing tag must be present; a blank value gives 0, otherwise the text is read
			// as a double, so "1.5" gives 1.5.
			String tempTime = screen.xml.substring(screen.xml.indexOf("<time_to_wait>") + "<time_to_wait>".length(),screen.xml.indexOf("</time_to_wait>"));
			if(!tempTime.trim().equals("")){
				screen.successDelay = Double.parseDouble(tempTime);
			}else{
				screen.successDelay = 0;
			}
		
			tempTime = screen.xml.substring(screen.xml.indexOf("<time_to_wait_after_click>") + "<time_to_wait_after_click>".length(),screen.xml.indexOf("</time_to_wait_after_click>"));
			if(!tempTime.trim().equals("")){
				screen.delay =  Double.parseDouble(tempTime);
			}else{
				screen.delay = 0;
			}
			
			tempTime = screen.xml.substring(screen.xml.indexOf("<time_to_click>") + "<time_to_click>".length(),screen.xml.indexOf("</time_to_click>"));
			if(!tempTime.trim().equals("")){
				screen.failDelay = Double.parseDouble(tempTime);
			}else{
				screen.failDelay = 0;
			}			
			
			String elementString = screen.xml.trim();        
			int elementStart = screen.xml.indexOf("<element>");
			// The end index is the screen's last '>' less 23, the lengths of "</screen>" and
			// "</elements>" plus 3; indices from screen.xml fit the trimmed copy because a screen
			// block starts and ends with its tags.
			int elementEnd = screen.xml.lastIndexOf('>') - ("</screen>".length() + "</elements>".length() + 3) ;        
			elementString = elementString.substring(elementStart, elementEnd);
			
			
			while (elementString.indexOf("</element>") != -1) {
				elementStart = elementString.indexOf("<element>");
				elementEnd = elementString.indexOf("</element>")+ "</element>".length();
			
				String elementXml = elementString.substring(elementStart, elementEnd);
				int idd = Integer.parseInt(elementXml.substring(elementXml.indexOf("<elementId>") + "<elementId>".length(), elementXml.indexOf("</elementId>")));
			
				SpriteFrame sprFrame = new SpriteFrame(idd, elementXml, screen.id, screen.levelNumber);
		        screen.frames.addElement(sprFrame);
				
				String type2 = sprFrame.xml.substring(sprFrame.xml.indexOf("<elementType>") + "<elementType>".length(), sprFrame.xml.indexOf("</elementType>"));
				// A blank elementType keeps the label SpriteFrame already had; a non-blank one is
				// stored untrimmed.
				if (!type2.trim().equals("")) {
					sprFrame.label = type2;
				}
				
				String clickable = sprFrame.xml.substring(sprFrame.xml.indexOf("<clickable>") + "<clickable>".length(), sprFrame.xml.indexOf("</clickable>"));
				if((clickable.equalsIgnoreCase("true"))|| (clickable.equals("1"))){
					sprFrame.clickable = true;					
				}else{
					sprFrame.clickable = false;					
				}
				
				String answer = sprFrame.xml.substring(sprFrame.xml.indexOf("<answer>") + "<answer>".length(), sprFrame.xml.indexOf("</answer>"));
				if((answer.equalsIgnoreCase("true"))|| (answer.equals("1"))){
					sprFrame.answer = true;
				}else{
					sprFrame.answer = false;					
				}
				
				String order = sprFrame.xml.substring(sprFrame.xml.indexOf("<order>") + "<order>".length(), sprFrame.xml.indexOf("</order>"));
				// Order, click count, x and y fall back to 0 when blank; a non-numeric value
				// throws NumberFormatException.
				if(!order.trim().equals("")){
					sprFrame.order = Integer.parseInt(order);
				}else{
					sprFrame.order = 0;
				}							
				
				String click_count = sprFrame.xml.substring(sprFrame.xml.indexOf("<click_count>") + "<click_count>".length(), sprFrame.xml.indexOf("</click_count>"));
				if(!click_count.trim().equals("")){
					sprFrame.clickCount = Integer.parseInt(click_count);
				}else{
					sprFrame.clickCount = 0;
				}
								
				String imageName = sprFrame.xml.substring(sprFrame.xml.indexOf("<image_source>") + "<image_source>".length(), sprFrame.xml.indexOf("</image_source>"));
				// Blank image and sound names are stored as "", which loadScreenAssets treats as
				// no sound.
				if (!imageName.trim().equals("")) {
					sprFrame.setImageName(imageName);
				}else{
					sprFrame.setImageName("");
				}
				
				String soundName = sprFrame.xml.substring(sprFrame.xml.indexOf("<sound_source>") + "<sound_source>".length(), sprFrame.xml.indexOf("</sound_source>"));
				if (!soundName.trim().equals("")) {
					sprFrame.setSoundName(soundName);
				}else{
					sprFrame.setSoundName("");
				}	
								
				String x = sprFrame.xml.substring(sprFrame.xml.indexOf("<x>") + "<x>".length(), sprFrame.xml.indexOf("</x>"));
				if (!x.trim().equals("")) {
					sprFrame.x = Integer.parseInt(x);
				}else{
					sprFrame.x = 0;
				}
				
				String y = sprFrame.xml.substring(sprFrame.xml.indexOf("<y>") + "<y>".length(), sprFrame.xml.indexOf("</y>"));
				if (!y.trim().equals("")) {
					sprFrame.y = Integer.parseInt(y);
				}else{
					sprFrame.y = 0;
				}
				
				elementString = elementString.substring(elementString.indexOf("</element>")+ "</element>".length(), elementString.length());   
			} 		
			//count the ordered answer elements of multi-answer screens and collect their orders or elements
			for(int i = 0; i < screen.frames.size() ; i ++){
				// Only the two many_answers types fill count and expected, and only from answer
				// frames with a non-zero order; the ordered type stores the order numbers as
				// Integer objects, the same-order type the frames themselves.
				if(screen.type.equalsIgnoreCase("many_answers_with_order")){
					
					if((((SpriteFrame)screen.frames.elementAt(i)).order != 0) && ((((SpriteFrame)screen.frames.elementAt(i)).isAnswer()))){
						screen.count ++;	
						screen.expected.addElement(new Integer(((SpriteFrame)screen.frames.elementAt(i)).order));
					}
				}else if(screen.type.equalsIgnoreCase("many_answers_with_same_order")){	
										
					if((((SpriteFrame)screen.frames.elementAt(i)).order != 0) && ((((SpriteFrame)screen.frames.elementAt(i)).isAnswer()))){
						screen.count ++;	
						screen.expected.addElement(screen.frames.elementAt(i));
					}
				}
			}
			
			fileString = fileString.substring(fileString.indexOf("</screen>") + "</screen>".length(), fileString.length());       
		}   
	}

	private int levelCount = 0;
	/**
	 * Checkpoint screens from the last loadLevels call; endGame empties and nulls it.
	 */
	Vector checkpoints;
	int lastLevelId;
	/**
	 * Set only after loadLevels has parsed every level block without throwing.
	 */
	boolean loaded;
	private static final LevelManager instance = new LevelManager();

}

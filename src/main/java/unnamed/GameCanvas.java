package unnamed;

import java.io.IOException;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

import com.jarbull.jbf.BaseCanvas;
import com.jarbull.jbf.FontLoader;
import com.jarbull.jbf.FontManager;

/**
 * Canvas for the running game: draws the level screen, score digits and end-of-game overlays, and
 * moves the player sprite from keys and taps.
 */
public final class GameCanvas extends BaseCanvas implements Runnable {

	// *********************************************
	// variables for running the application thread
	// *********************************************
	private int frameCount = 0;
	private String scoreText = "";
	/**
	 * Left untouched unless entryPoint is 1, so a value set on this canvas before the constructor
	 * body runs carries over.
	 */
	int score;
	/**
	 * Used directly as an index into digitSprites, so it must stay within 0..9.
	 */
	int bonusDigit;
	Graphics graphics;
	private long frameStart;
	/**
	 * Set to 0 by paint(); run() sets it to the time left of a 35 ms frame budget.
	 */
	private long frameDelay = 0L;
	/**
	 * Time of the last accepted tap or fire key; input within 75 ms of it is ignored.
	 */
	private long lastKeyTime;
	static boolean active;
	
	// *********************************************
	// map variables
	// *********************************************
	static int offsetX;
	static int offsetY;
	static int screenWidth;
	static int screenHeight;
	private int spriteX;
	private int spriteY;
	
	
	// *********************************************
	// sprite variables
	// *********************************************
	
	Image playerImage;
	Image[] digitImages;
	Image dotImage;
	static Image overlayImage;
	Sprite[] digitSprites;
	// main sprite object
	static Sprite playerSprite;
	Timer timer;
	GameScreen game;
	private Moron_Detector owner;
	static Vector stages;
	// *********************************************
	// LayerManager variables
	static LayerManager layers;

	
	// ***************************************************
	// Constructor of class
	// ***************************************************
	public GameCanvas(Moron_Detector owner, int entryPoint, int entryPointStage) {
		
		// Full screen mode must be set before getWidth()/getHeight() are read for the centering
		// offsets below.
		setFullScreenMode(true);
	
		if(entryPoint == 1)
			score = 0;
		
		this.owner = owner;
		
		KeyMap.getInstance().setCanvas(this);
		
		try {
	       // A failed load is swallowed, leaving playerImage null, so the Sprite built from it
	       // below would then throw.
	       playerImage = Image.createImage("/sprites/el.png");   //loading main sprite image
	    } catch(IOException ioe) {}
	    
	    // The game area is fixed at 240x320 whatever the device size.
	    screenWidth	= 240;
		screenHeight = 320;
		
		spriteX	= screenWidth/ 2;
		spriteY	= screenHeight / 2;
		
		// offset for centering the game area on the screen
		offsetX = (getWidth() - screenWidth) / 2;
		// On a 176x208 screen this is (176-240)/2 = -32 horizontally and (208-320)/2 = -56
		// vertically, so the area is cropped on both sides.
		offsetY = (getHeight() - screenHeight) / 2;
		
		//setting main sprite object
		playerSprite = new Sprite(playerImage);
		playerSprite.setPosition(spriteX, spriteY);
		
		// Vector of all Level objects
		stages = new Vector();
		// layer manager for painting the sprites
		layers = new LayerManager();
		
		// Main sprite added to layermanager
		layers.append(playerSprite);
		
		//creating instance of the LevelManager
		LevelManager manager = LevelManager.getInstance();
		//loading levels
		manager.loadLevels();
		
		//creating instance of the GameScreen
		game = new GameScreen(entryPoint, entryPointStage, this.owner);
		
		// enabling paint method of canvas to paint screen's background
		GameScreen.paintEnabled = true;
		
		// One image and one sprite per decimal digit; the score loop indexes these by digit value.
		digitImages = new Image[10];
		digitSprites = new Sprite[10];
		
		// setting font for digits
		FontManager.getInstance().setFont(new FontLoader(this, "clearti"));
		FontManager.getInstance().loadFont();
		
		// getting digit images from the digit font
		for(int i = 0; i <= 9; i++) {
			digitImages[i] = FontManager.getInstance().renderText(Integer.toString(i),"font-rakam");
			digitSprites[i] = new Sprite(digitImages[i]);
			// Digits are rotated 90 degrees, which is why the score advances along y rather than
			// x.
			digitSprites[i].setTransform(Sprite.TRANS_ROT90);
		}
			
		// getting dot image from the digit font
		dotImage = FontManager.getInstance().renderText(".","font-rakam");

		// setting the font again
		FontManager.getInstance().setFont(new FontLoader(this, "clearti"));
		// The same font is set and loaded again after the digit and dot images are rendered.
		FontManager.getInstance().loadFont();
		
		//garbage collection before game starts
		Runtime.getRuntime().gc();

		// First tick after 700 ms, then every 100 ms.
		timer = new Timer();
		// scheduling the timer task
		timer.schedule(new GameTimerTask(this), 700, 100);
		
	}
	
	// ***************************************************
	// Paint method of canvas
	// ***************************************************
	public final void paint(Graphics g) {
		
		// Repaints from the system clear the frame delay before drawing.
		frameDelay = 0L;
		
		// rendering frame
		renderFrame(g);
		
	}
	
	// ***************************************************
	// Method for rendering frame
	// ***************************************************
	private void renderFrame(Graphics g) {
		
    	int y;
    	int offset;
		int digitOffsetX;
		
		// Digits start 12 px in from the top-left corner of the game area and run downward.
		y = offsetY + 12;
		digitOffsetX = offsetX + 12;
		
		// increasing frameCount for both rendering frame and for handling cycle
		frameCount++;
		
		try {
							
			g.setColor(0,0,0);
			// The whole display, margins included, is cleared.
			g.fillRect(0, 0, getWidth(), getHeight());
			
			// if paintEnabled is true, then rendering game screen goes on
			if(GameScreen.paintEnabled) {

				// first rendering the main background image
				// drawing with 0 anchor
				g.drawImage(((SpriteFrame)((Screen)
					((Level)
					(stages.elementAt(game.getLevel() - 1))
					).screens.elementAt(game.getStepIndex() - 1)
					).frames.elementAt(0)).image, 
					
					offsetX, 
					offsetY, 
					0);
		    
				// overlayImage is static and only drawn while a checkpoint is held; it must be
				// loaded by then or drawImage throws.
				if(game.hasCheckpoint)
					g.drawImage(overlayImage, offsetX, offsetY, Graphics.TOP | Graphics.LEFT);
				
				layers.paint(g, offsetX, offsetY);
				
				// drawing current score
				scoreText = Integer.toString(score);
				for(int i = 0; i < scoreText.length(); i++) {
					// Each character of the score is a digit 0..9, so it indexes digitSprites;
					// score is assumed non-negative, since a '-' sign would fail parseInt.
					offset = Integer.parseInt(scoreText.substring(i, i + 1));
					digitSprites[offset].setPosition(digitOffsetX, y);
					digitSprites[offset].paint(g);
					// Digit 1 gets 2 px extra spacing, so for score 11 the y step is twice the
					// width of the '1' image plus 4.
					if(offset == 1)
						y += digitImages[1].getWidth() + 2;
					else
						y += digitImages[offset].getWidth();
				}
				
				// drawing the dot mark for level bonus score
				g.drawImage(dotImage, offsetX + 14, y - 7, Graphics.TOP | Graphics.LEFT);
			
				// after drawing dot, drawing bonus level score from bonus digit array
				digitSprites[bonusDigit].setPosition(digitOffsetX, y + 5);
				digitSprites[bonusDigit].paint(g);
	        	
	        // if paintEnabled is false, then just showing the background of end menu
			} else {
				
				// drawing background image if number of losses is not 3
				if(GameScreen.failCount != 3)
					g.drawImage(game.backgroundImage, offsetX, offsetY, 0);
				
		        g.drawImage(game.meterImage, offsetX, offsetY, 0);
		        
		        // Either the last screen of a level other than the last, or the last screen of the
		        // last level still unsolved: show restart and lights. Both Vector lookups throw on
		        // empty stages, which the catch below swallows.
		        if((game.level != ((Level)stages.lastElement()).levelId &&
		        	game.stepIndex == ((Screen)((Level)stages.lastElement()).screens.lastElement()).id) || 
		        	(game.level == ((Level)stages.lastElement()).levelId &&
		        	game.stepIndex == ((Screen)((Level)stages.lastElement()).screens.lastElement()).id && 
		        	!game.solved)) {
		        	
		        	// After the third failure only the meter image is drawn.
		        	if(GameScreen.failCount != 3) {
		        		
		        		if(game.level > 8)
		        			game.checkpointSprite.paint(g);
		        		
			        	game.restartSprite.paint(g);
			        	
			        	// The animation steps backward one frame every 7 rendered frames.
			        	if(frameCount % 7 == 0)
			        		game.lightsSprite.prevFrame();
			        	game.lightsSprite.paint(g);
		        	}
		        	
		        } else if (game.level == ((Level)stages.lastElement()).levelId &&
		        		   game.stepIndex == ((Screen)((Level)stages.lastElement()).screens.lastElement()).id && 
		        		   game.solved) {

		        	if(frameCount % 7 == 0)
		        		game.winSprite.prevFrame();
		        	
		        	game.winSprite.paint(g);
		        }
		        
				layers.paint(g, offsetX, offsetY);
	        }
			
			
		// Skipped if anything above throws, so that frame is never shown.
		flushGraphics();
		
		} catch(Exception ex) {
			
				System.out.println("exception yedik");
		}
	}
	
	// ***************************************************
	// Pointer pressed listener
	// ***************************************************
	protected final void pointerPressed(int x, int y) {
		
		if(GameScreen.gameRunning) {
			// Centers the player sprite on the tap even while input is being throttled; the sprite
			// lives in the game area, which is drawn at the centering offset.
			playerSprite.setPosition(x - offsetX - playerImage.getWidth() / 2,
					y - offsetY - playerImage.getHeight() / 2);
			
			// Within 75 ms of the last accepted input, or once the game has finished, the tap
			// moves the sprite but does not update the game.
			if (game.finished || lastKeyTime > System.currentTimeMillis() - 75L) {
				return;
			}
			
			lastKeyTime = System.currentTimeMillis();
			
			try {
			    game.update();
			} catch(NullPointerException npe) {	
			}
		}
	}	
		
	// ***************************************************
	// Key pressed listener
	// ***************************************************
	    
	protected final void keyPressed(int keyCode) {
		
		int action = KeyMap.getInstance().getAction(keyCode);

	    if(GameScreen.gameRunning) {
	      switch (action) {

	      // Action codes come from KeyMap: these two advance the game, and the three below open
	      // the pause menu.
	      case 205:
	      case 225:
	    	  
	    	if (game.finished || lastKeyTime > System.currentTimeMillis() - 75L) {
	    		return;
	  			}
				lastKeyTime = System.currentTimeMillis();
				
				try {
				    game.update();
				} catch(NullPointerException npe) {
				}
				break;
				    
				    
			case -202:
			case -201:
			case 209:
				    
				// No pause while the game is delayed, flashing or penalized.
				if(game.delayed || game.flashing || game.penalized)
					break;
				owner.openPauseMenu();
				break;
					    
	      }
	    }
	    
	}
	
	// ***************************************************
	// Method for thread running ONLY LOOP IS RUNNING
	// ***************************************************
	public final void run() {
		
		graphics = getGraphics();
		
		running = true;
		
		while (running && Moron_Detector.running) {
			
			// Idles in 100 ms steps while active is false; frames are only produced once active is
			// set true.
			while(!active && Moron_Detector.running) {
				try { Thread.sleep(100); } catch(Exception e) { }
			}
			
			// getting time of the beginning of this frame
			frameStart = System.currentTimeMillis();
			
			// The key state is read twice; movement uses this first reading.
			int keyStates = getKeyStates();
			
			if (getKeyStates() != 0) {

				if ((keyStates & LEFT_PRESSED) != 0) {

					// Moves 7 px per frame and only while the sprite starts inside the area, so it
					// can pass an edge by up to 6 px.
					if(playerSprite.getX() > 0)
						playerSprite.setPosition(playerSprite.getX() - 7, playerSprite.getY());
				}

				if ((keyStates & RIGHT_PRESSED) != 0) {

					if(playerSprite.getX() + playerSprite.getWidth() < screenWidth)
						playerSprite.setPosition(playerSprite.getX() + 7, playerSprite.getY());

				}

				if ((keyStates & UP_PRESSED) != 0) {

					if(playerSprite.getY() > 0)
						playerSprite.setPosition(playerSprite.getX(), playerSprite.getY() - 7);
					
				}

				if ((keyStates & DOWN_PRESSED) != 0) {

					if(playerSprite.getY() + playerSprite.getHeight() < screenHeight)
						playerSprite.setPosition(playerSprite.getX(), playerSprite.getY() + 7);

				}

			}
			
			// Frames are drawn only after the levels have loaded, since renderFrame reads stages.
			if(LevelManager.getInstance().loaded)
				renderFrame(graphics);
			
			// Delay for permitting other processes
	        try { 
	        	// Targets a 35 ms frame: a frame that took 20 ms sleeps 15 ms, and one over budget
	        	// sleeps 0.
	        	frameDelay = 35L - System.currentTimeMillis() + frameStart;
	        	Thread.sleep(frameDelay < 0 ? 0 : frameDelay);
	        } catch ( InterruptedException ie ){}
			
		}
		
		System.out.println("run sonu!!!!!!");
	}
	
}

/*
 * Runs the game's lifecycle as a MIDlet: startGame builds a GameCanvas for a new or saved
 * position, pauseGame and resumeGame save and reload it, endGame tears it down and restartGame
 * chains endGame and startGame. Elapsed time travels through the "time" record as seconds with one
 * decimal digit, split into the canvas's score and bonusDigit by getTime and joined again by
 * timeCalculator. Methods that read game need one built by startGame, since endGame sets it to
 * null.
 */
package unnamed;

import com.jarbull.jbf.JBMIDlet;
import com.jarbull.jbf.FontManager;
import com.jarbull.jbf.FontLoader;

import javax.microedition.lcdui.Display;

public class Moron_Detector extends JBMIDlet {

	private GameCanvas game;
	
	/**
	 * Level handed to a new GameCanvas on "start"; reset to 1 by endGame("end"), a "restartgame"
	 * resume and score submission.
	 */
	int currentLevel = 1;

	public Moron_Detector() {
		running = true;
		Display.getDisplay(this);
	}

	/**
	 * Starts a new game on "start" or restores the saved level, screen and time on "continue"; the
	 * volume is read before the game canvas builds its players, and the canvas is built before sound
	 * starts and before it is set as gameDisplay.
	 */
	protected final void startGame(String tag) {

		FontManager.getInstance().setFont(new FontLoader(this, "clearti"));
		FontManager.getInstance().loadFont();
		Runtime.getRuntime().gc();
		SoundManager.getInstance().updateVolume();

		if (tag.equals("start")) {

			
			game = new GameCanvas(this, currentLevel, 1);			

			running = true;
			GameCanvas.active = true;
			gameDisplay = game;
		
			// Past level 1 the saved time is restored so the clock carries on; the "time" record
			// must then hold a number.
			if(currentLevel != 1){
				System.out.println("timeeeeeee " + FontManager.getInstance().records.get("time"));
				getTime();				
			}
			

		} else if (tag.equals("continue")) {

			// Needs integer "level" and "screen" records, as pauseGame writes them.
			game = new GameCanvas(this,Integer.parseInt(FontManager.getInstance().records.get("level")),Integer.parseInt(FontManager.getInstance().records.get("screen")));

			getTime();

			running = true;
			GameCanvas.active = true;
			gameDisplay = game;
		}

		if (FontManager.getInstance().settings.get("M2-sound").equals("ON")) {
			SoundManager.getInstance().running = true;
			SoundManager.getInstance().thread = new Thread(
					SoundManager.getInstance());
			SoundManager.getInstance().thread.start();
		}
	}

	
	/**
	 * Pauses the game and saves time, level and screen so that "continue" in startGame(String) can
	 * rebuild the same position.
	 */
	protected final void pauseGame() {
		System.gc();
		
		FontManager.getInstance().setFont(new FontLoader(this, "clearti"));
		FontManager.getInstance().loadFont();

		GameCanvas.active = false;
		
		try {
			Thread.sleep(40);
		} catch (InterruptedException error1) {
			error1.printStackTrace();
		}
		
		GameScreen.clearLevel(game.game.level, game.game.stepIndex,true);
		GameScreen.gameRunning = false;
				
		// Saved as seconds plus one decimal digit: score 125 and bonusDigit 3 give "125.3".
		FontManager.getInstance().records.set("time", Double.toString(timeCalculator()));

		FontManager.getInstance().records.set("level", Integer.toString(game.game.level));
		FontManager.getInstance().records.set("screen", Integer.toString(game.game.stepIndex));
		
	
	}

	protected final void resumeGame(String tag) {	
		
		System.gc();
		
		FontManager.getInstance().setFont(new FontLoader(this, "clearti"));
		FontManager.getInstance().loadFont();
		

		// The level and screen are rebuilt first whatever the tag; a tag other than "none" or
		// "restartgame" leaves the game inactive.
		game.game.loadLevel(game.game.level, game.game.stepIndex, true);
			
			try {
				Thread.sleep(40);
			} catch (InterruptedException error1) {
				error1.printStackTrace();
			}

			
		if (tag.equals("none")) {
			getTime();
			GameCanvas.active = true;
			GameScreen.gameRunning = true;		
	
		} else if (tag.equals("restartgame")) {		
			GameScreen.failCount = 0;		
			currentLevel = 1;
			restartGame(true);
		}
	}
	
	
	public void restartGame(boolean mode) {
				
		
		System.gc();
		
		
		// true ends with "end", which resets fail count and level; false saves the time first and
		// ends with "yohet", keeping currentLevel so startGame resumes there with the saved time.
		if(mode == true){
			endGame("end");
		}else{
			FontManager.getInstance().records.set("time", Double.toString(timeCalculator()));
			endGame("yohet");
		}
		
		

		
		startGame("start");

		
		// startGame only builds the canvas, so restarting also runs it on a new thread and makes
		// it the current display.
		Thread gameThread = new Thread(game);
		gameThread.start();
		Display.getDisplay(Moron_Detector.this).setCurrent(game);
		
	}
	
	public double timeCalculator(){				
		double time = game.score;		
		if(game.bonusDigit!=0){
			time += ( game.bonusDigit/10.0 );
		}
		return time;
	}
	
	public int scoreCalculator(){
		// Base from which elapsed seconds are subtracted; past 1000 seconds the time term turns
		// negative.
		int time = 1000;
		
		// less elapsed time and higher levels give more points
		int score = (int) ((time - timeCalculator()) * 50);
		
		// Example: time 100.5 at level 3 gives (1000 - 100.5) * 50 = 44975 plus 3000; if level 3
		// is the last level and failCount is 1, the bonus adds 10000 + 2 * 5000, for 67975 in all.
		score += game.game.level * 1000;
		
		// bonus for reaching the last level, larger with fewer failures
		if((game.game.level == LevelManager.getInstance().lastLevelId) && ((GameScreen.failCount!=3))){
			score += 10000 + (3 - GameScreen.failCount)*5000;
		}
				
		return score;
	}
	
	public void initializeSubmitScoreScreen(){
		//set score system		
		FontManager.getInstance().records.set("score", Integer.toString(scoreCalculator()));
		
		// A missing or unreadable best score lands in the catch, which stores the current score as
		// the new best.
		try{
			if(Integer.parseInt(FontManager.getInstance().records.get("score:mytop")) < scoreCalculator() ){
				FontManager.getInstance().records.set("score:mytop", Integer.toString(scoreCalculator()));
			}
			
		}catch(Exception e){
			FontManager.getInstance().records.set("score:mytop", Integer.toString(scoreCalculator()));			
		}
					
		
		System.out.println("FAILCOUNT : " + Integer.toString(GameScreen.failCount) + " level : " + game.game.level + " score: " + scoreCalculator());	
		
		game.game.releaseImages();	
		
		openPauseMenu();
		
		FontManager.getInstance().records.remove("score");
		FontManager.getInstance().records.remove("time");
		game.score=0;	
		FontManager.getInstance().setFont(new FontLoader(this, "TOP:T0"));
		
		GameScreen.failCount = 0;
		currentLevel = 1;
		
		// endGame comes last because scoreCalculator and releaseImages read game, which endGame
		// sets to null.
		endGame("yohet");	
		
	}

	public void getTime(){
		double second = Double.parseDouble(FontManager.getInstance().records.get("time"));			
		// Example: "42.5" gives 42 seconds and, from 425.0 % 10, a bonus digit of 5; only the
		// first decimal survives.
		double miliseconds = (second * 10 ) % 10;	
		
		game.score = (int) second;
		game.bonusDigit = (int) miliseconds;			
	}
	

	/**
	 * Tears down the running game. Flags are cleared and sound is stopped first, and the short
	 * sleeps give other threads time to see them before timers, images and layers are released;
	 * game is null afterwards, so nothing may use it until startGame("start") or
	 * startGame("continue") builds a new one.
	 */
	protected final void endGame(String tag) {
		
		running = false;	
		GameCanvas.active = false;
		
		GameScreen.gameRunning = false;
		GameScreen.exiting = true;
		
		SoundManager.getInstance().pendingIndex = -1;
		SoundManager.getInstance().playing = false;
		SoundManager.getInstance().running = false;
		
		try {
			Thread.sleep(80);			
		} catch (InterruptedException localInterruptedException1) {
		}
		
		// Both the inner game's and the canvas's timers are stopped and dropped before images are
		// released.
		game.game.timer.cancel();
		game.game.timer = null;
		
		game.timer.cancel();
		game.timer = null;
		
		game.game.releaseImages();
	
		  if(FontManager.getInstance().settings.get("M2-sound").equals("ON")){	
				try{
					SoundManager.getInstance().releasePlayers();
				}catch(NullPointerException e1){
					System.out.println("silecek ses yok - destroy");
				}				
			}
		
		try {
			Thread.sleep(50);			
		} catch (InterruptedException localInterruptedException1) {
		}

						
		GameScreen.clearLevel(game.game.level, game.game.stepIndex,false);		
		
		

		for(int i = 0; i < game.digitSprites.length;i++){
			game.digitSprites[i] = null;
		}
		for(int i = 0; i < game.digitImages.length;i++){
			game.digitImages[i] = null;
		}

		GameCanvas.overlayImage = null;
		game.dotImage = null;
		
		// Layers are removed from the highest index down, so each removal leaves the indices still
		// to visit unchanged.
		for(int i = GameCanvas.layers.getSize() -1 ; i >= 0;i--){
			GameCanvas.layers.remove(GameCanvas.layers.getLayerAt(i));
		}
		
		LevelManager.getInstance().checkpoints.removeAllElements();
		LevelManager.getInstance().checkpoints = null;
		GameCanvas.playerSprite = null;
		game.playerImage = null;
				
		for(int j=1;j<GameCanvas.stages.size();j++){			
			for(int i = 1;i < ((Level)GameCanvas.stages.elementAt(j-1)).screens.size();i++){
				for(int f = 1;f < ((Screen)((Level)GameCanvas.stages.elementAt(j-1)).screens.elementAt(i-1)).frames.size();f++){
					((SpriteFrame)((Screen)((Level)GameCanvas.stages.elementAt(j-1)).screens.elementAt(i-1)).frames.elementAt(f)).sprite = null;
					((SpriteFrame)((Screen)((Level)GameCanvas.stages.elementAt(j-1)).screens.elementAt(i-1)).frames.elementAt(f)).image = null;
				}

				
				((Screen)((Level)GameCanvas.stages.elementAt(j-1)).screens.elementAt(i-1)).frames.removeAllElements();
				
				((Screen)((Level)GameCanvas.stages.elementAt(j-1)).screens.elementAt(i-1)).frames = null;
				((Screen)((Level)GameCanvas.stages.elementAt(j-1)).screens.elementAt(i-1)).checkpoint = false;

				
			}
			
			((Level)GameCanvas.stages.elementAt(j-1)).screens.removeAllElements();
			((Level)GameCanvas.stages.elementAt(j-1)).screens = null;
			
			
		}
		KeyMap.getInstance().setCanvas(null);
		// From here GameCanvas.stages and layers are null, so LevelManager's loadLevels and
		// loadScreenAssets would throw until both are assigned again.
		GameCanvas.stages = null;
		GameCanvas.layers = null;
		
		game.timer = null;
		game.graphics = null;
		game = null;
		
		
		// Only "end" resets the fail count and level; "yohet" keeps them for the next startGame.
		if(tag.equals("end")){
			GameScreen.failCount = 0;
			currentLevel = 1;
		}
		
	
		
		FontManager.getInstance().setFont(new FontLoader(this, "clearti"));
		FontManager.getInstance().loadFont();

		// Any tag other than "end" or "yohet" leaves gameDisplay pointing at the discarded canvas.
		if (tag.equals("end") || tag.equals("yohet")) {
			gameDisplay = null;
		}

		Runtime.getRuntime().gc();

	}

	static boolean running = true;

}

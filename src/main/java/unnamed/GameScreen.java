/*
 * Plays through the puzzle steps held in GameCanvas.stages, addressed by 1-based level and step
 * numbers. loadLevel sets up a step and schedules its timers. While paintEnabled is true, update
 * tests the player sprite against the step's frames and calls checkSuccess or onFail; checkSuccess
 * calls advance, which clears the step and loads the next. onFail and the win branch turn
 * paintEnabled off, and update then reads the restart and checkpoint buttons or ends the game
 * through EndScreen. The timer tasks run on the Timer thread and share the solved, idle, failed
 * and penalized flags.
 */
package unnamed;

import java.io.IOException;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameScreen {

	static boolean gameRunning;

	static boolean exiting;

	/**
	 * Taken at the start of advance; the pause there lasts as long as advance has run since.
	 */
	private long startTime;

	/**
	 * 1-based index into GameCanvas.stages.
	 */
	int level;

	/**
	 * 1-based index into the current level's screens.
	 */
	int stepIndex;

	/**
	 * Shared by the success, delay and fail tasks of every step this instance loads.
	 */
	Timer timer;

	/**
	 * Latest fail task, kept so cancelFailTask can stop it; replaced on each load that has a fail
	 * delay.
	 */
	FailTimerTask failTask;

	/**
	 * FailTimerTask does not fail a solved step.
	 */
	boolean solved;

	boolean hasCheckpoint;

	/**
	 * True when the loaded step has no fail delay; FailTimerTask then does nothing.
	 */
	boolean idle;

	/**
	 * Set by onFail and not cleared here; SuccessTimerTask skips checkSuccess once it is set.
	 */
	boolean failed;

	/**
	 * Static, so fails add up across instances; the third fail switches update to its end branch.
	 */
	static int failCount = 0;

	/**
	 * Level the checkpoint button restarts from, set by onFail; -1 until the first fail.
	 */
	private int meterValue = -1;

	/**
	 * True while a step is playable; false makes update handle the fail or win screen instead.
	 */
	static boolean paintEnabled;

	boolean delayed;

	/**
	 * True from loading a step with a success delay until its SuccessTimerTask runs.
	 */
	boolean flashing;

	/**
	 * True while a fail timer is pending; cleared when it is cancelled or runs.
	 */
	boolean penalized;

	Image backgroundImage, meterImage;

	private Image restartImage, checkpointImage, lightsImage, winLightsImage;

	Sprite winSprite;

	Sprite lightsSprite;

	boolean finished;

	Sprite restartSprite;

	/**
	 * Fail-screen buttons tested against the player sprite in update; null after releaseImages,
	 * which update checks before using the checkpoint button.
	 */
	Sprite checkpointSprite;

	private Moron_Detector app;

	/**
	 * Marks the given level and step as current, then loads that step with its timers.
	 */
	public GameScreen(int level, int stepIndex, Moron_Detector app) {

		this.app = app;
		this.level = level;
		this.stepIndex = stepIndex;
		gameRunning = true;
		solved = false;
		delayed = false;
		flashing = false;
		penalized = false;
		timer = new Timer();
		hasCheckpoint = false;
		paintEnabled = true;

		((Level) GameCanvas.stages.elementAt(level - 1)).unlocked = true;
		((Screen) ((Level) GameCanvas.stages.elementAt(level - 1)).screens
				.elementAt(stepIndex - 1)).current = true;

		loadLevel(level, stepIndex, false);
	}

	/**
	 * Clears the solved step and moves on: to the next step of the same level, or to step 1 of the
	 * next level when this was the last step. The old step is unmarked before the new one is
	 * marked.
	 */
	public final void advance() {
		startTime = System.currentTimeMillis();
		GameCanvas.active = false;
		// The solved step's fail timer must not fire in the next step.
		cancelFailTask();
		clearLevel(level, stepIndex, false);
		((Level) GameCanvas.stages.elementAt(level - 1)).unlocked = false;
		((Screen) ((Level) GameCanvas.stages.elementAt(level - 1)).screens
				.elementAt(stepIndex - 1)).current = false;
		// With 3 screens, step 2 moves to step 3, while step 3 moves to step 1 of the next level.
		if (((Level) GameCanvas.stages.elementAt(level - 1)).screens.size() > stepIndex) {
			((Level) GameCanvas.stages.elementAt(level - 1)).unlocked = true;
			stepIndex++;
			((Screen) ((Level) GameCanvas.stages.elementAt(level - 1)).screens
					.elementAt(stepIndex - 1)).current = true;

		} else {
			level++;
			stepIndex = 1;
			((Level) GameCanvas.stages.elementAt(level - 1)).unlocked = true;
			((Screen) ((Level) GameCanvas.stages.elementAt(level - 1)).screens
					.elementAt(stepIndex - 1)).current = true;
		}
		try {
			// Sleeps for the milliseconds spent since startTime, that is, the time the clearing
			// and marking above took.
			Thread.sleep(System.currentTimeMillis() - startTime);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		loadLevel(level, stepIndex, false);
	}

	/**
	 * TimerTask.cancel on a task that already ran or was cancelled just returns false, so repeated
	 * calls do no harm.
	 */
	private void cancelFailTask() {
		if (failTask != null) {
			failTask.cancel();
			penalized = false;
		}
	}

	public final int getLevel() {
		return level;
	}

	public final int getStepIndex() {
		return stepIndex;
	}

	/**
	 * Tears down a step: removes every layer above index 0 and drops each frame's sprite and
	 * image. With flag false the frames and expected list are also emptied; with flag true the
	 * frame objects stay. A NullPointerException stops the rest of the cleanup and is only logged.
	 */
	public static void clearLevel(int levelNo, int stepNo, boolean flag) {
		try {
			Screen screen = (Screen) ((Level) GameCanvas.stages.elementAt(levelNo - 1)).screens.elementAt(stepNo - 1);

			// the bottom layer (index 0) is kept
			for (int i = GameCanvas.layers.getSize() - 1; i > 0; i--) {
				// Removing from the top down keeps the indices of the layers still to remove
				// valid.
				GameCanvas.layers.remove(GameCanvas.layers.getLayerAt(i));
			}

			for (int i = (screen.frames.size() - 1); i >= 0; i--) {
				((SpriteFrame) screen.frames.elementAt(i)).sprite = null;
				((SpriteFrame) screen.frames.elementAt(i)).image = null;
			}
			if (!flag) {
				screen.frames.removeAllElements();
			}

			if (!flag && screen.expected != null && !(screen.expected.isEmpty())) {
				screen.expected.removeAllElements();
			}
		} catch (NullPointerException e) {
			System.out.println("screen cleanerda null pointer yemek");
		}
	}

	/**
	 * Makes the given step current: loads the checkpoint overlay if needed and the screen assets,
	 * and with flag false starts the step's success and fail timers. It ends by enabling painting
	 * and GameCanvas.active so update handles the step.
	 */
	public final void loadLevel(int level, int stepIndex, boolean flag) {
		this.level = level;
		this.stepIndex = stepIndex;

		System.gc();

		Screen step = (Screen) ((Level) GameCanvas.stages.elementAt(level - 1)).screens.elementAt(stepIndex - 1);
		if (step.checkpoint) {
			try {
				// If loading fails, hasCheckpoint and the overlay keep their previous values.
				GameCanvas.overlayImage = Image.createImage("/sprites/checkpoint.png");
				hasCheckpoint = true;
			} catch (IOException e) {
			}
		} else {
			hasCheckpoint = false;
			GameCanvas.overlayImage = null;
		}

		solved = false;

		try {
			LevelManager.loadScreenAssets(LevelManager.getStartScreen(LevelManager.getUnlockedLevel(level)));
		} catch (NullPointerException e) {
		}

		if (!flag) {
			// During the success delay the step is timing, and update fails it if any of its
			// frames is clickable.
			if (step.successDelay != 0.0D) {
				step.timing = true;
				flashing = true;
				idle = false;

				if (com.jarbull.jbf.FontManager.getInstance().settings.get("M2-sound").equals("ON")) {
					// Frame 1 must exist; its sound, if named, plays as timing starts.
					if ((((SpriteFrame) step.frames.elementAt(1)).soundName != null)
							&& (!((SpriteFrame) step.frames.elementAt(1)).soundName.equals(""))) {
						try {
							SoundManager.getInstance().playSound(1);

						} catch (Exception exception) {
						}
					}
				}
				// The delay is in seconds and truncated before scaling: 2.7 becomes 2, then 2000
				// ms.
				timer.schedule(new SuccessTimerTask(this, step), (int) step.successDelay * 1000);
			}
			if (step.failDelay != 0.0D) {
				idle = false;
				penalized = true;
				failTask = new FailTimerTask(this);
				timer.schedule(failTask, (int) step.failDelay * 1000);
			} else {
				// No fail task is scheduled here, and idle records that.
				idle = true;
			}
		}
		paintEnabled = true;
		GameCanvas.active = true;
	}

	/**
	 * Below lastLevelId, a step with a delay waits for a DelayTimerTask; without one it is marked
	 * solved and advanced, whether or not it has a fail delay. On the last screen of the last
	 * stage it loads the win images and turns painting off. At other steps from lastLevelId on, it
	 * does nothing.
	 */
	public final void checkSuccess() {

		if (level < LevelManager.getInstance().lastLevelId) {

			Screen step = (Screen) ((Level) GameCanvas.stages.elementAt(level - 1)).screens.elementAt(stepIndex - 1);
			if (step.delay != 0.0d) {
				step.timing = true;
				delayed = true;
				timer.schedule(new DelayTimerTask(this, step), (int) step.delay * 1000);
			} else if ((step.delay == 0.0d) && (step.failDelay == 0.0d)) {
				if (step.delay == 0.0d) {
					solved = true;
					System.out.println("    SUCCESSSS!!!!!");
					advance();
				} else if (step.failDelay == 0.0d) {
					idle = true;
				}
			} else {
				solved = true;
				System.out.println("    SUCCESSSS!!!!!");
				advance();
			}

		} else if ((level == ((Level) GameCanvas.stages.lastElement()).levelId)
				&& (stepIndex == ((Screen) ((Level) GameCanvas.stages.lastElement()).screens.lastElement()).id)) {
			// final screen
			try {
				solved = true;
				meterImage = Image.createImage("/screens/moronmetre-8.png");
				winLightsImage = Image.createImage("/screens/moronlights-win.png");
				backgroundImage = Image.createImage("/sprites/background-black.jpg");
				winSprite = new Sprite(winLightsImage, GameCanvas.screenWidth, GameCanvas.screenHeight);
				winSprite.setPosition(GameCanvas.offsetX, GameCanvas.offsetY);
				// With painting off, update leaves step handling and takes the branch matching
				// level and failCount.
				paintEnabled = false;

				clearLevel(level, stepIndex, false);
				((Level) GameCanvas.stages.elementAt(level - 1)).unlocked = false;
				((Screen) ((Level) GameCanvas.stages.elementAt(level - 1)).screens
						.elementAt(stepIndex - 1)).current = false;

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles a failed step: buzz and vibration if enabled, then it cancels the fail timer, clears
	 * the step and counts the fail. Before the third fail it loads the restart and checkpoint
	 * buttons; on the third it sets app.currentLevel to 1 and drops the menu images. It then picks
	 * the meter image and checkpoint level, resets stepIndex and turns painting off, so the next
	 * update reads the buttons.
	 */
	public final void onFail() {
		if (com.jarbull.jbf.FontManager.getInstance().settings.get("M2-sound").equals("ON")) {

			try {
				String[] sound = { "/sounds/buzz.wav" };
				SoundManager.getInstance().createPlayers(sound, "audio/x-wav", 1);
				SoundManager.getInstance().playSound(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (com.jarbull.jbf.FontManager.getInstance().settings.get("M2-vibration").equals("ON")) {
			Display.getDisplay(app).vibrate(150);
		}

		solved = false;
		GameCanvas.active = false;
		failed = true;
		// A failed step's fail timer must not fail it again.
		cancelFailTask();
		try {
			Thread.sleep(50);
		} catch (InterruptedException e2) {
		}

		clearLevel(level, stepIndex, false);
		((Level) GameCanvas.stages.elementAt(level - 1)).unlocked = false;
		((Screen) ((Level) GameCanvas.stages.elementAt(level - 1)).screens.elementAt(stepIndex - 1)).current = false;

		try {
			failCount++;
			if (failCount != 3) {
				try {
					checkpointImage = Image.createImage("/screens/checkpoint_button.png");
					restartImage = Image.createImage("/screens/restart_button.png");
					backgroundImage = Image.createImage("/sprites/background-black.jpg");
					lightsImage = Image.createImage("/screens/moronlights.png");

				} catch (IOException e) {
				}
				lightsSprite = new Sprite(lightsImage, GameCanvas.screenWidth, GameCanvas.screenHeight);
				lightsSprite.setPosition(GameCanvas.offsetX, GameCanvas.offsetY);
				restartSprite = new Sprite(restartImage);
				// Buttons sit at fixed offsets from the canvas origin: restart at (17, 13),
				// checkpoint at (17, 160).
				restartSprite.setPosition(GameCanvas.offsetX + 17, GameCanvas.offsetY + 13);
				checkpointSprite = new Sprite(checkpointImage);
				checkpointSprite.setPosition(GameCanvas.offsetX + 17, GameCanvas.offsetY + 160);
			} else {
				System.out.println("fail count 3");
				app.currentLevel = 1;

				releaseImages();
			}
			Vector checkpoints = LevelManager.getInstance().checkpoints;
			// Picks the meter image from the thresholds of the first six checkpoint screens,
			// ascending. meterValue is the lower bound of the matched band, later used as the
			// checkpoint level, e.g. thresholds 5,10,... and level 7 gives meter 2 and checkpoint
			// level 5.
			if (level <= ((Screen) checkpoints.elementAt(0)).threshold) {
				// meter 1
				meterImage = Image.createImage("/screens/moronmetre-1.png");
				// Below the first threshold the checkpoint level is level 1.
				meterValue = 1;

			} else if (level > ((Screen) checkpoints.elementAt(0)).threshold
					&& ((Screen) checkpoints.elementAt(1)).threshold >= level) {
				meterImage = Image.createImage("/screens/moronmetre-2.png");
				meterValue = ((Screen) checkpoints.elementAt(0)).threshold;

			} else if (level > ((Screen) checkpoints.elementAt(1)).threshold
					&& ((Screen) checkpoints.elementAt(2)).threshold >= level) {
				meterImage = Image.createImage("/screens/moronmetre-3.png");
				meterValue = ((Screen) checkpoints.elementAt(1)).threshold;

			} else if (level > ((Screen) checkpoints.elementAt(2)).threshold
					&& ((Screen) checkpoints.elementAt(3)).threshold >= level) {
				meterImage = Image.createImage("/screens/moronmetre-4.png");
				meterValue = ((Screen) checkpoints.elementAt(2)).threshold;

			} else if (level > ((Screen) checkpoints.elementAt(3)).threshold
					&& ((Screen) checkpoints.elementAt(4)).threshold >= level) {
				meterImage = Image.createImage("/screens/moronmetre-5.png");
				meterValue = ((Screen) checkpoints.elementAt(3)).threshold;

			} else if (level > ((Screen) checkpoints.elementAt(4)).threshold
					&& ((Screen) checkpoints.elementAt(5)).threshold >= level) {
				meterImage = Image.createImage("/screens/moronmetre-6.png");
				meterValue = ((Screen) checkpoints.elementAt(4)).threshold;

			} else if (level > ((Screen) checkpoints.elementAt(5)).threshold && failCount < 3) {
				meterImage = Image.createImage("/screens/moronmetre-7.png");
				meterValue = ((Screen) checkpoints.elementAt(5)).threshold;
			}

			// On the third fail this image replaces any meter chosen above, and the checkpoint
			// level returns to 1.
			if (failCount == 3) {
				meterImage = Image.createImage("/screens/moron-ekran.jpg");
				meterValue = 1;
			}
			// The checkpoint button in update reads this as index 0 before setting it again.
			stepIndex = 1;
			if (com.jarbull.jbf.FontManager.getInstance().settings.get("M2-sound").equals("ON")) {

				try {
					String[] sound = { "/sounds/alarm.wav" };
					SoundManager.getInstance().createPlayers(sound, "audio/x-wav", 1);
					SoundManager.getInstance().playSound(0);
				} catch (Exception e) {

					e.printStackTrace();
				}

			}

			System.out.println("load fail or finish 3");

			// Painting off with GameCanvas.active on sends the next update to the button branch.
			paintEnabled = false;
			GameCanvas.active = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println("    Fail!!!!!");
	}

	/**
	 * While painting is on, it checks the current step against the player sprite. Otherwise it
	 * handles the fail screen's buttons, or it ends the game after the third fail or at the last
	 * level, handing off to EndScreen.
	 */
	public final void update() {
		if (paintEnabled) {
			int collided = 0;
			Screen screen = (Screen) ((Level) GameCanvas.stages.elementAt(level - 1)).screens.elementAt(stepIndex - 1);

			// Frames are checked in order; the first non-background frame touching the player is
			// handled and the loop stops. A background or untouched frame adds to collided.
			if (!screen.timing) {

				for (int i = 0; i < screen.frames.size(); i++) {
					SpriteFrame frame = (SpriteFrame) screen.frames.elementAt(i);
					if (frame.label.equalsIgnoreCase("question")) {
						frame.sprite.setVisible(false);
					}
					if (!frame.label.equalsIgnoreCase("background")) {
						if (frame.sprite.collidesWith(GameCanvas.playerSprite, true)) {
							frame.selected = true;
						} else {
							frame.selected = false;
						}
					} else if (frame.label.equalsIgnoreCase("background")) {
						frame.selected = false;
					}

					if (frame.selected && !frame.label.equalsIgnoreCase("background")) {
						// Both types handle a right answer alike: it must be hit clickCount times,
						// and a wrong answer fails the step.
						if (screen.type.equalsIgnoreCase("one_answer") || screen.type.equalsIgnoreCase("many_answers_one_answer_enough")) {
							if (frame.clickable) {
								if (frame.soundName != null && !frame.soundName.equals("")) {
									Screen.playClick(i);
								}
								if (frame.answer) {

									frame.count++;
									frame.selected = false;
									System.out.println("CURRENT CLicks "+frame.count+", "+frame.clickCount);
									// With the click count the frame needs, the step is checked
									// for success.
									if (frame.count == frame.clickCount) {
										// E.g. clickCount 2 needs two hits; the second resets the
										// counter and triggers the check.
										frame.count = 0;
										checkSuccess();
									}
								} else {
									onFail();
								}
							}
						} else if (screen.type.equalsIgnoreCase("many_answers_with_order")) {
							if (frame.clickable) {
								if (frame.soundName != null && !frame.soundName.equals("")) {
									Screen.playClick(i);
								}
								if (frame.answer) {
									frame.count++;
									frame.selected = false;

									// Zero marks a frame without an order number. expected holds
									// the required order as Integers, and a mismatch with its
									// head fails the step.
									if (frame.count == frame.clickCount && frame.order != 0) {
										// Example: expected [1, 2]. Completing order 2 first fails
										// the step, while completing order 1 removes and hides it,
										// leaving [2].
										if (((Integer) screen.expected.firstElement()).intValue() == frame.order) {
											screen.expected.removeElementAt(0);
											frame.sprite.setVisible(false);
											if (screen.expected.isEmpty()) {
												frame.count = 0;
												checkSuccess();
											}
										} else if (((Integer) screen.expected.firstElement()).intValue() != frame.order
												&& frame.order != 0) {
											onFail();
										}
									} else if (frame.count > frame.clickCount) {
										// Clicks past clickCount fail the step; a frame with order
										// 0 does nothing at clickCount, so its next click fails.
										onFail();
									}
								} else {
									onFail();
								}
							}

						} else if (screen.type.equalsIgnoreCase("many_answers_with_same_order")) {
							if (frame.clickable) {
								if (frame.soundName != null && !frame.soundName.equals("")) {
									Screen.playClick(i);
								}
								if (frame.answer) {
									frame.count++;
									frame.selected = false;

									if (frame.count == frame.clickCount && frame.order != 0) {
										// Here expected holds the frames themselves, so they may
										// be completed in any order.
										screen.expected.removeElement(frame);
										frame.sprite.setVisible(false);
										if (screen.expected.isEmpty()) {
											frame.count = 0;
											try {
												Thread.sleep(50);
											} catch (InterruptedException e) {
											}
											checkSuccess();
										}
									} else if (frame.count > frame.clickCount) {
										onFail();
									}
								} else {
									onFail();
								}
							}

						}
						// Only the first touched frame is handled per call.
						break;
					} else if ((frame.label.equalsIgnoreCase("background")) && (!frame.selected)) {
						collided++;
					} else {
						collided++;
					}
					// collided reaches the frame count only on the last pass with no frame
					// touched; frame 0, if a clickable background, then decides by its answer
					// flag.
					if (collided == screen.frames.size()) {
						if (frame.soundName != null && !frame.soundName.equals("")) {
							Screen.playClick(0);
						}
						if ((((SpriteFrame) screen.frames.elementAt(0)).label.equalsIgnoreCase("background"))
								&& (((SpriteFrame) screen.frames.elementAt(0)).answer)
								&& (((SpriteFrame) screen.frames.elementAt(0)).clickable)) {
							checkSuccess();
						} else if ((((SpriteFrame) screen.frames.elementAt(0)).label.equalsIgnoreCase("background"))
								&& (!((SpriteFrame) screen.frames.elementAt(0)).answer)
								&& (((SpriteFrame) screen.frames.elementAt(0)).clickable)) {
							onFail();
						}
					}
				}
			} else {
				// While timing, any clickable frame in the step fails it, whether or not the
				// player touches it.
				for (int i = 0; i < (screen.frames.size()); i++) {
					if (((SpriteFrame) screen.frames.elementAt(i)).clickable) {
						onFail();
						break;
					}
				}
			}
			return;
		} else if (level < LevelManager.getInstance().lastLevelId && failCount < 3) {
			// Fail-screen branch, reached after onFail below three fails.
			System.out.println("ilk if");
			if (GameCanvas.playerSprite.collidesWith(restartSprite, false)) {
				System.out.println("ikinci if");
				// Within the first checkpoint band, restarting returns to level 1 and records the
				// elapsed time; EndScreen with false then restarts the game.
				if (level <= ((Screen) LevelManager.getInstance().checkpoints.elementAt(0)).threshold) {
					app.currentLevel = 1;
					stepIndex = 1;
					com.jarbull.jbf.FontManager.getInstance().records.set("time", Double.toString(app.timeCalculator()));

				}
				releaseImages();
				new EndScreen(app, false);

			} else if (level > ((Screen) LevelManager.getInstance().checkpoints.elementAt(0)).threshold
					&& checkpointSprite != null) {
				// Restarts from the checkpoint level chosen in onFail. For example, meterValue 5
				// marks stage index 4 and its first step, because onFail reset stepIndex to 1.
				if (GameCanvas.playerSprite.collidesWith(checkpointSprite, false)) {
					((Level) GameCanvas.stages.elementAt(meterValue - 1)).unlocked = true;
					((Screen) ((Level) GameCanvas.stages.elementAt(meterValue - 1)).screens
							.elementAt(stepIndex - 1)).current = true;
					stepIndex = 1;
					app.currentLevel = meterValue;
					releaseImages();
					new EndScreen(app, false);

				}
			}
		} else if (failCount == 3 || level == LevelManager.getInstance().lastLevelId) {
			// End branch: records the time and opens score submission through EndScreen with true.
			System.out.println(" MORON MORON MORON MORON");
			com.jarbull.jbf.FontManager.getInstance().records.set("time", Double.toString(app.timeCalculator()));
			paintEnabled = false;
			finished = true;
			releaseImages();

			new EndScreen(app, true);
		}
		System.out.println("collision checkten c\u0131kti");
	}

	/**
	 * Drops every reference to the fail and win screen sprites and images; called before each
	 * EndScreen.
	 */
	public final void releaseImages() {
		try {
			checkpointSprite = null;
			restartSprite = null;
			lightsSprite = null;
			winSprite = null;

			checkpointImage = null;
			restartImage = null;
			lightsImage = null;
			winLightsImage = null;
			backgroundImage = null;
			meterImage = null;
		} catch (NullPointerException e) {

		}
	}
}

/*
 * Loads the shipped level files into GameCanvas.stages the way the game does, and checks their
 * steps, answers, timings and checkpoints. It then plays the levels in the emulated MIDlet with
 * taps at fixed points. Each test starts at the main menu with the levels freshly loaded. The
 * failure tests check both the end screen and the level at which play restarts.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The shipped levels, read as the game reads them, and played through.
 */
public class LevelsTest {

	@Before
	public void menu() throws Exception {
		Emu.menu();
		// A finished game leaves stages null, as scoreMenu() waits for, so an empty Vector is set
		// before loading.
		GameCanvas.stages = new Vector();
		LevelManager.getInstance().loadLevels();
	}

	private static Screen screen(int level, int step) {
		// Levels and steps are counted from 1 here, while Vector elements are counted from 0.
		return (Screen) ((Level) GameCanvas.stages.elementAt(level - 1)).screens.elementAt(step - 1);
	}

	private static SpriteFrame frame(int level, int step, int i) {
		return (SpriteFrame) screen(level, step).frames.elementAt(i);
	}

	@Test
	public void loadLevelsReadsTheShippedLevels() {
		assertEquals(10, GameCanvas.stages.size());
		assertEquals(10, LevelManager.getInstance().lastLevelId);
		Vector checkpoints = LevelManager.getInstance().checkpoints;
		// A checkpoint's threshold is its level's id, so the checkpoints lie in levels 2 to 6 and
		// 8.
		int[] thresholds = { 2, 3, 4, 5, 6, 8 };
		assertEquals(thresholds.length, checkpoints.size());
		for (int i = 0; i < thresholds.length; i++)
			assertEquals(thresholds[i], ((Screen) checkpoints.elementAt(i)).threshold);
	}

	@Test
	public void screensCarryTheirAnswersAndTimings() {
		assertEquals(2, ((Level) GameCanvas.stages.elementAt(0)).screens.size());
		assertEquals("many_answers_one_answer_enough", screen(1, 2).type);
		assertEquals("background", frame(1, 1, 0).label);
		assertTrue(frame(1, 1, 1).answer && !frame(1, 1, 2).answer);
		assertEquals("click.wav", frame(1, 1, 1).soundName);
		// Level 2's step expects frames 1, 2 and 3 in that order, stored as Integers.
		Vector order = screen(2, 1).expected;
		assertEquals(3, order.size());
		for (int i = 0; i < 3; i++)
			assertEquals(i + 1, ((Integer) order.elementAt(i)).intValue());
		assertEquals(2, screen(3, 1).expected.size());
		// Level 3's step holds the frames themselves as its expected answers.
		assertTrue(screen(3, 1).expected.contains(frame(3, 1, 2)));
		assertTrue(frame(4, 1, 0).answer && frame(4, 1, 0).clickable);
		assertEquals(3, frame(5, 1, 1).clickCount);
		assertEquals(2.0, screen(6, 1).successDelay, 0);
		assertEquals(3.0, screen(7, 1).failDelay, 0);
		assertEquals(2.0, screen(8, 1).delay, 0);
		// Level 9 has no timings, so each of the three is zero.
		assertEquals(0.0, screen(9, 1).successDelay + screen(9, 1).failDelay + screen(9, 1).delay, 0);
	}

	@Test
	public void splitKeepsEmptyPieces() {
		// Empty pieces between separators and after the last one are kept.
		assertArrayEquals(new String[] { "a", "", "b", "" }, IoUtil.split("a,,b,", ','));
		assertArrayEquals(new String[] { "ab" }, IoUtil.split("ab", ','));
	}

	@Test
	public void xmlTagsGiveTheirTextOrNothing() {
		assertEquals("x", XmlTags.extractTag("<a>x</a><a>y</a>", "a"));
		// An unclosed tag gives an empty string.
		assertEquals("", XmlTags.extractTag("<a>x", "a"));
		assertEquals(12, XmlTags.extractIntTag("<n>12</n>", "n"));
		// A non-number or a missing tag reads as 0.
		assertEquals(0, XmlTags.extractIntTag("<n>x</n>", "n"));
		assertEquals(0, XmlTags.extractIntTag("", "n"));
	}

	@Test
	public void everyLevelPlaysThroughToTheWinScreen() throws Exception {
		Emu.choose("Start");
		GameCanvas game = Emu.game();
		// answers step by step: one answer, one of two, in order, any order, the background, three
		// clicks, none until time_to_wait ends, one in time, one then a wait, one, one
		int[][] taps = { { 50, 230 }, { 120, 230 }, { 50, 230, 120, 230, 190, 230 }, { 120, 230, 50, 230 }, { 200, 100 },
				{ 50, 230, 50, 230, 50, 230 }, {}, { 50, 230 }, { 50, 230 }, { 50, 230 }, { 50, 230 } };
		for (int step = 0; step < taps.length; step++) {
			// The position as one number: for example, level 2 step 1 is 21. It shows when a step
			// has been left.
			int at = game.game.level * 10 + game.game.stepIndex;
			for (int t = 0; t < taps[step].length; t += 2)
				Emu.tap(taps[step][t], taps[step][t + 1]);
			// Waits up to five seconds for the step to change or for the game to be solved.
			for (int wait = 0; wait < 100 && at == game.game.level * 10 + game.game.stepIndex && !game.game.solved; wait++)
				Thread.sleep(50);
			// None of the answers along the way counts as wrong.
			assertEquals(0, GameScreen.failCount);
		}
		assertTrue(game.game.solved);
		assertFalse(GameScreen.paintEnabled);
		assertEquals(0, GameScreen.failCount);
		// A menu titled with the score is built without Continue, so Start is followed by
		// Settings.
		assertFalse(scoreMenu().getString(1).equals("Continue"));
	}

	/**
	 * A tap on the game's last screen ends it: the menu shows the score, kept as the personal top.
	 */
	private static List scoreMenu() throws Exception {
		// A tap at the centre of the canvas leaves the last screen.
		Emu.tap(120, 160);
		List menu = (List) Emu.await(List.class, null);
		assertEquals("Score: " + Emu.records().get("score:mytop"), menu.getTitle());
		// the game is torn down after the menu shows
		for (int wait = 0; wait < 100 && GameCanvas.stages != null; wait++)
			Thread.sleep(50);
		// The extra wait lets the teardown finish before the next test.
		Thread.sleep(300);
		return menu;
	}

	@Test
	public void thirdFailureShowsTheEndScreen() throws Exception {
		Emu.play(1, 2, "0");
		// Two failures are already counted, so the wrong tap at (190, 230) makes the third.
		GameScreen.failCount = 2;
		Emu.tap(190, 230);
		assertEquals(3, GameScreen.failCount);
		scoreMenu();
	}

	@Test
	public void failureBandsRestartAtTheirCheckpoint() throws Exception {
		// level failed, checkpoint level of its meter band
		int[][] bands = { { 3, 2 }, { 4, 3 }, { 5, 4 }, { 6, 5 }, { 7, 6 }, { 9, 8 } };
		for (int i = 0; i < bands.length; i++) {
			GameCanvas game = Emu.play(bands[i][0], 1, "0");
			// onFail() shows the checkpoint sprite, and a tap inside it restarts play at the
			// checkpoint of the level's band.
			game.game.onFail();
			Emu.tap(game.game.checkpointSprite.getX() + 10, game.game.checkpointSprite.getY() + 10);
			// Waits up to five seconds for the old canvas to leave and a new GameCanvas to show.
			for (int wait = 0; wait < 100 && (Emu.current() == game || !(Emu.current() instanceof GameCanvas)); wait++)
				Thread.sleep(50);
			assertEquals(bands[i][1], Emu.game().game.level);
		}
	}
}

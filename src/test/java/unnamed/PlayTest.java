package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Plays levels through GameCanvas and GameScreen as the MIDlet joins them. Taps at (50,230),
 * (120,230) and (190,230) land on elements A, B and C; (200,100) is empty.
 */
public class PlayTest {

	@Before
	public void menu() throws Exception {
		Emu.menu();
	}

	@Test
	public void cursorMovesWithArrowsJumpsToTapsAndClicksWithFire() throws Exception {
		Emu.choose("Start");
		GameCanvas game = Emu.game();
		int x = GameCanvas.playerSprite.getX();
		Emu.key(game.getKeyCode(Canvas.LEFT), 200);
		int moved = x - GameCanvas.playerSprite.getX();
		// Holding LEFT for 200 ms moves the cursor in steps of 7 px, and how many steps depends on
		// timing.
		assertTrue(moved > 0 && moved % 7 == 0);
		// Over element A, so FIRE answers step 1 and moves on to step 2.
		GameCanvas.playerSprite.setPosition(44, 224);
		Emu.key(game.getKeyCode(Canvas.FIRE));
		assertEquals(2, game.game.stepIndex);
		GameCanvas.playerSprite.setPosition(114, 224);
		// Key 5 clicks like FIRE: B is one of the two answers on step 2, so level 2 begins.
		Emu.key(Canvas.KEY_NUM5);
		assertEquals(2, game.game.level);
		// the screen is 5 px wider and higher on each side than the game area
		Emu.tap(200, 100);
		// Both axes lose 11 px from the tap: 200 to 189 and 100 to 89.
		assertEquals(189, GameCanvas.playerSprite.getX());
		assertEquals(89, GameCanvas.playerSprite.getY());
	}

	@Test
	public void clockCountsTenthsOnlyWhileTheGameIsLive() throws Exception {
		GameCanvas game = Emu.play(1, 2, "9.8");
		Thread.sleep(1000);
		// From 9.8, a second of tenths gives about 10.8, and score holds the whole part. The clock
		// must then stand still while paused.
		assertEquals(10, game.score);
		Emu.key(-6);
		int paused = game.score * 10 + game.bonusDigit;
		Thread.sleep(400);
		assertEquals(paused, game.score * 10 + game.bonusDigit);
	}

	@Test
	public void wrongAnswersFail() throws Exception {
		// level, step, then taps: wrong element, empty space on a clickable background, a wrong
		// element among several answers, order 2 before 1, a non-answer among same-order answers,
		// an element where the background is the answer, a click before time_to_wait ends, a
		// click while time_to_wait_after_click runs
		int[][] cases = { { 1, 1, 120, 230 }, { 1, 1, 200, 100 }, { 1, 2, 190, 230 }, { 2, 1, 120, 230 }, { 3, 1, 190, 230 },
				{ 4, 1, 50, 230 }, { 6, 1, 50, 230 }, { 8, 1, 50, 230, 50, 230 } };
		for (int i = 0; i < cases.length; i++) {
			GameCanvas game = Emu.play(cases[i][0], cases[i][1], "0");
			for (int t = 2; t < cases[i].length; t += 2)
				Emu.tap(cases[i][t], cases[i][t + 1]);
			// Exactly one failure each time, so every play starts the count from zero.
			assertEquals("case " + i, 1, GameScreen.failCount);
			assertFalse(GameScreen.paintEnabled);
		}
	}

	@Test
	public void timeToClickFailsWithoutAnAnswerAndOnlyOnce() throws Exception {
		Emu.play(7, 1, "0");
		// Level 7 gives 3 s to click (failDelay 3.0), so there is no failure at 2.5 s and one by
		// 3.5 s.
		Thread.sleep(2500);
		assertEquals(0, GameScreen.failCount);
		Thread.sleep(1000);
		assertEquals(1, GameScreen.failCount);
		// a wrong answer before the time is up
		Emu.play(7, 1, "0");
		Emu.tap(120, 230);
		Thread.sleep(3500);
		// The wrong tap fails at once, and the time running out must not add a second failure.
		assertEquals(1, GameScreen.failCount);
	}

	@Test
	public void checkpointStepShowsTheOverlay() throws Exception {
		GameCanvas game = Emu.play(1, 2, "0");
		assertFalse(game.game.hasCheckpoint);
		Emu.tap(50, 230);
		assertTrue(game.game.hasCheckpoint);
		assertTrue(GameCanvas.overlayImage != null);
	}

	@Test
	public void pauseKeysOpenThePauseMenu() throws Exception {
		int[] keys = { -6, -7, Canvas.KEY_NUM9 };
		for (int i = 0; i < keys.length; i++) {
			Emu.play(1, 2, "0");
			Emu.key(keys[i]);
			Emu.await(List.class, "Pause");
		}
	}

	@Test
	public void keyMapTurnsKeysIntoActions() throws Exception {
		KeyMap map = KeyMap.getInstance();
		Canvas game = Emu.play(1, 2, "0");
		assertEquals(-201, map.getAction(-6));
		assertEquals(-202, map.getAction(-7));
		assertEquals(200, map.getAction(Canvas.KEY_NUM0));
		assertEquals(209, map.getAction(Canvas.KEY_NUM9));
		assertEquals(225, map.getAction(game.getKeyCode(Canvas.FIRE)));
		assertEquals(0, map.getAction(game.getKeyCode(Canvas.UP)));
	}
}

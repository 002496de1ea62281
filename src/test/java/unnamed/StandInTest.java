/*
 * Runs ScoreSubmitter against a server process from Emu.server() and checks the record store, then
 * checks SoundManager's errors and the alarm played on the silent stub player. The class is its
 * own ResultListener, so each submission leaves its outcome in result.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;

/**
 * ScoreSubmitter against the stand-in score server, and SoundManager on the stand-in sound device.
 */
public class StandInTest implements ResultListener {

	private String result;

	public void onResult(String result) {
		this.result = result;
	}

	@Before
	public void menu() throws Exception {
		Emu.menu();
	}

	/**
	 * Runs the submitter on the test thread, not as a new thread, with the stored name and best
	 * score it reads.
	 */
	private void submit(String name, String top) {
		Emu.records().set("score:myname", name);
		Emu.records().set("score:mytop", top);
		new ScoreSubmitter(this).run();
	}

	@Test
	public void scoreSubmitterStoresTheBestScoresTheServerReturns() throws Exception {
		Process server = Emu.server();
		try {
			submit("dee", "500");
			assertEquals("top:success", result);
			submit("eve", "600");
			// dee's later 100 must not replace her 500, so the list stays ordered by each name's
			// best.
			submit("dee", "100");
			assertEquals("eve 600", Emu.records().get("score:top1"));
			assertEquals("dee 500", Emu.records().get("score:top2"));
		} finally {
			server.destroy();
			server.waitFor();
		}
		// With the server stopped the request gets no answer, so the listener gets top:error.
		submit("dee", "700");
		assertEquals("top:error", result);
	}

	@Test
	public void playSoundRefusesMissingPlayersAndIndexes() {
		SoundManager sounds = SoundManager.getInstance();
		sounds.createPlayers(new String[] { "/sounds/click.wav" }, "audio/x-wav", 1);
		assertPlayerError("Index is out of bounds.", 1);
		sounds.releasePlayers();
		assertPlayerError("Player is not ready.", 0);
	}

	private static void assertPlayerError(String message, int index) {
		try {
			SoundManager.getInstance().playSound(index);
		} catch (Exception e) {
			assertTrue(e instanceof PlayerException);
			assertEquals(message, e.getMessage());
			return;
		}
		// Reached only when playSound returned normally.
		throw new AssertionError("no error");
	}

	@Test
	public void failurePlaysTheBuzzThenTheAlarmUntilItsEnd() throws Exception {
		Emu.play(1, 2, "0");
		Emu.tap(190, 230);
		Player alarm = Emu.player(0);
		assertEquals(Player.STARTED, alarm.getState());
		assertEquals(500000, alarm.getDuration());
		Thread.sleep(800);
		assertEquals(Player.CLOSED, alarm.getState());
	}
}

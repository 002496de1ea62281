/*
 * Drives the one emulated MIDlet through Emu and checks the screens it shows, the game's state,
 * and the values in the settings and records stores. Every test starts at the main menu. The
 * MIDlet and its stores are shared by all tests, so tests that change sound or volume set them
 * back for the tests that follow.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.media.control.VolumeControl;

import org.junit.Before;
import org.junit.Test;

import com.jarbull.jbf.FontLoader;
import com.jarbull.jbf.FontManager;
import com.jarbull.jbf.Store;

/**
 * The start, menus, pause, settings, saved values and fonts, through JBMIDlet and Moron_Detector.
 */
public class FrameworkTest {

	private static Store settings() {
		return FontManager.getInstance().settings;
	}

	/**
	 * Returns to the main menu from whatever screen the previous test left.
	 */
	@Before
	public void menu() throws Exception {
		Emu.menu();
	}

	@Test
	public void startShowsTheSoundPromptOverTheMenu() throws Exception {
		assertTrue(Emu.first instanceof SoundPrompt);
		// key 3 answers no, the left soft key yes; a tap in the right corner no, in the left yes
		int[] answers = { Canvas.KEY_NUM3, -6, 230, 10 };
		// The M2-sound value expected after the answer with the same index.
		String[] sound = { "OFF", "ON", "OFF", "ON" };
		for (int i = 0; i < answers.length; i++) {
			// Opens the prompt again over the menu, as startApp() does once.
			Emu.midlet.run();
			SoundPrompt prompt = (SoundPrompt) Emu.await(SoundPrompt.class, null);
			// The first two answers are keys; the last two are taps at y 310.
			if (i < 2)
				Emu.key(answers[i]);
			else
				prompt.pointerPressed(answers[i], 310);
			Emu.await(List.class, "Menu");
			assertEquals(sound[i], settings().get("M2-sound"));
		}
	}

	@Test
	public void startBuildsAndRunsTheGame() throws Exception {
		// LOW is set before Start so the players are made at that volume. Setting HIGH afterwards
		// leaves the made player at 33.
		settings().set("M2-volume", "LOW");
		Emu.choose("Start");
		GameCanvas game = Emu.game();
		settings().set("M2-volume", "HIGH");
		assertEquals(33, ((VolumeControl) Emu.player(1).getControl("VolumeControl")).getLevel());
		assertEquals(1, game.game.level);
		assertEquals(1, game.game.stepIndex);
		assertTrue(SoundManager.getInstance().running);
		// The timer task counts tenths only while GameCanvas.active is set, so this shows that
		// frames are running.
		Thread.sleep(1000);
		assertTrue(game.bonusDigit > 0);
	}

	@Test
	public void pauseSavesTheGameForResumeRestartAndMainMenu() throws Exception {
		// Continues at level 2, step 1, with 12.3 seconds on the clock.
		GameCanvas game = Emu.play(2, 1, "12.3");
		// The left soft key brings up the Pause list, and pausing has already saved the level,
		// step and time.
		Emu.key(-6);
		Emu.await(List.class, "Pause");
		assertEquals("2", Emu.records().get("level"));
		assertEquals("1", Emu.records().get("screen"));
		double time = Double.parseDouble(Emu.records().get("time"));
		// The clock ran on while the game played, so the saved time is at least 12.3 and under 13.
		assertTrue(time >= 12.3 && time < 13);
		Emu.choose("Resume");
		assertSame(game, Emu.game());
		// score counts seconds and bonusDigit counts tenths, so 12.3 s gives 123, with one tenth
		// allowed either way.
		assertEquals((int) (time * 10), game.score * 10 + game.bonusDigit, 1);
		// the ordered answers still count after Resume
		Emu.tap(50, 230);
		Emu.tap(120, 230);
		Emu.tap(190, 230);
		// Three taps from left to right at y 230 solve level 2's ordered step and move the game to
		// level 3.
		assertEquals(3, game.game.level);
		assertEquals(0, GameScreen.failCount);
		Emu.key(-6);
		Emu.await(List.class, "Pause");
		Emu.choose("Restart");
		// Restart builds a new canvas, so the test waits up to five seconds for the old one to go.
		for (int wait = 0; wait < 100 && Emu.current() == game; wait++)
			Thread.sleep(50);
		assertNotSame(game, Emu.game());
		assertEquals(1, Emu.game().game.level);
		assertEquals(0, Emu.game().score);
		Emu.key(-6);
		Emu.await(List.class, "Pause");
		Emu.choose("Main menu");
		// A saved time remains after Main menu, so Continue comes second, after Start.
		assertEquals("Continue", ((List) Emu.await(List.class, "Menu")).getString(1));
	}

	@Test
	public void continueRebuildsTheSavedPositionAndClock() throws Exception {
		GameCanvas game = Emu.play(1, 2, "5.5");
		assertEquals(2, game.game.stepIndex);
		// 5.5 s reads as 55 tenths.
		assertEquals(55, game.score * 10 + game.bonusDigit, 1);
		assertTrue(SoundManager.getInstance().running);
	}

	@Test
	public void settingsAreKeptAndReadByTheGame() throws Exception {
		Emu.choose("Settings");
		Form form = (Form) Emu.await(Form.class, "Settings");
		((ChoiceGroup) form.get(0)).setSelectedIndex(1, true);
		((ChoiceGroup) form.get(1)).setSelectedIndex(2, true);
		Emu.back("Settings");
		// A new Store reads the record back, so these checks cover what was written, not the map
		// in memory.
		Store kept = new Store("settings");
		assertEquals("OFF", kept.get("M2-sound"));
		assertEquals("LOW", kept.get("M2-volume"));
		// Vibration keeps its default, ON.
		assertEquals("ON", kept.get("M2-vibration"));
		Emu.choose("Start");
		Emu.game();
		// With sound OFF, the game does not start SoundManager's loop.
		assertTrue(!SoundManager.getInstance().running);
		settings().set("M2-sound", "ON");
		settings().set("M2-volume", "HIGH");
	}

	@Test
	public void savedValuesSurviveANewStore() {
		Emu.records().set("k", "v");
		assertEquals("v", new Store("records").get("k"));
		Emu.records().remove("k");
		// remove() also rewrites the record, so a fresh read no longer has the key.
		assertNull(new Store("records").get("k"));
	}

	@Test
	public void topScoresShowTheOwnTopAndTheServersList() throws Exception {
		Emu.records().set("score:mytop", "900");
		Emu.records().set("score:top1", "ann 9");
		Emu.records().set("score:top2", "bob 8");
		// topScores() reads score:topN for as long as it is set, so removing top3 ends the list
		// after two.
		Emu.records().remove("score:top3");
		Emu.choose("Top scores");
		Form form = (Form) Emu.await(Form.class, "Top scores");
		// One line for the player's own top plus two list lines.
		assertEquals(3, form.size());
		assertEquals("2. bob 8\n", ((StringItem) form.get(2)).getText());
		Emu.back("Top scores");
		Emu.records().remove("score:mytop");
		Emu.choose("Top scores");
		// Without score:mytop, only the two list lines remain.
		assertEquals(2, ((Form) Emu.await(Form.class, "Top scores")).size());
	}

	@Test
	public void submitScoreShowsTheListOrTheError() throws Exception {
		// Starts the local score server and returns once it has printed its first line.
		Process server = Emu.server();
		try {
			Emu.records().set("score:mytop", "700");
			submit("cid");
			Emu.await(Form.class, "Top scores");
			// The server's answer is kept as score:top1, the name and then the score.
			assertEquals("cid 700", Emu.records().get("score:top1"));
		} finally {
			// The server is stopped before the second submit, so that submit reaches no server and
			// gets the Error alert.
			server.destroy();
			server.waitFor();
		}
		Emu.back("Top scores");
		submit("cid");
		assertEquals("Error", Emu.await(Alert.class, null).getTitle());
	}

	private static void submit(String name) throws Exception {
		Emu.choose("Submit score");
		TextBox box = (TextBox) Emu.await(TextBox.class, null);
		box.setString(name);
		Emu.midlet.commandAction(new Command("OK", Command.OK, 1), box);
		// Waits up to five seconds for an alert. A success shows a form instead, which the caller
		// then awaits.
		for (int wait = 0; wait < 100 && !(Emu.current() instanceof Alert); wait++)
			Thread.sleep(50);
	}

	@Test
	public void fontsRenderWithTheLoadedSet() {
		FontManager.getInstance().setFont(new FontLoader(this, "clearti"));
		FontManager.getInstance().loadFont();
		// renderText looks the font up by name in the set loaded last.
		assertEquals(24, FontManager.getInstance().renderText("4.2", "font-rakam").getWidth());
		assertEquals(140, FontManager.getInstance().renderText("ENABLE SOUNDS?", "10x10").getWidth());
	}

	@Test
	public void bitmapFontKeysGlyphsByHexCodeAndEntities() {
		// the test table: "41" 2 wide, "42" 2 wide and 2 high, "065" 3 wide, "3F" 5 wide; the
		// others 1 high
		BitmapFont font = new BitmapFont("/clearti/10x10.png", "/font.txt");
		assertEquals(2, font.render("A").getWidth());
		// A hex entity gives the same glyph as the character A.
		assertEquals(2, font.render("&#x41").getWidth());
		assertEquals(3, font.render("&#065").getWidth());
		// Widths add along the string: 2 for A and 3 for &#065 leave 5 for Z.
		assertEquals(10, font.render("A&#065Z").getWidth());
		assertEquals(4, font.render("AB").getWidth());
		// The image is as high as its tallest glyph, which is B's 2.
		assertEquals(2, font.render("BA").getHeight());
	}
}

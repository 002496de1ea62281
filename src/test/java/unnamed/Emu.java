package unnamed;

import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.media.Player;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.jarbull.jbf.FontManager;
import com.jarbull.jbf.Store;

/**
 * Runs the MIDlet once, in MicroEmulator's Headless mode in this JVM, and drives it as a user
 * would: keys through the display, menu items chosen, taps on the game canvas. Its screen is
 * 250x330, so the 240x320 game area is centred 5 px in from each edge.
 */
final class Emu {

	static Moron_Detector midlet;
	/**
	 * What the MIDlet showed first.
	 */
	static Displayable first;

	static synchronized Moron_Detector midlet() throws Exception {
		if (midlet == null) {
			// --usesystemclassloader loads the MIDlet in the test's class loader, so the tests
			// share its statics such as FontManager; --rms memory keeps saved values only for this
			// JVM.
			Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "--resizableDevice", "250", "330",
					"--propertiesjad", "src/test/resources/suite.jad", "unnamed.Moron_Detector" });
			midlet = (Moron_Detector) MIDletBridge.getCurrentMIDlet();
			// Captured once, as the MIDlet is started once per JVM.
			first = await(SoundPrompt.class, null);
		}
		return midlet;
	}

	static Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	/**
	 * Waits up to five seconds for a screen of that type and, when given, that title.
	 */
	static Displayable await(Class type, String title) throws InterruptedException {
		// 100 tries of 50 ms make the five seconds.
		for (int i = 0; i < 100; i++) {
			Displayable d = current();
			if (type.isInstance(d) && (title == null || title.equals(d.getTitle())))
				return d;
			Thread.sleep(50);
		}
		fail("no " + type.getName() + " " + title + ", but " + current());
		return null;
	}

	static GameCanvas game() throws InterruptedException {
		return (GameCanvas) await(GameCanvas.class, null);
	}

	/**
	 * SoundManager's player for that sound, from its private players.
	 */
	static Player player(int sound) throws Exception {
		Field field = SoundManager.class.getDeclaredField("players");
		field.setAccessible(true);
		return ((Player[][]) field.get(SoundManager.getInstance()))[sound][0];
	}

	static Store records() {
		return FontManager.getInstance().records;
	}

	/**
	 * The main menu: the sound prompt is answered "yes", a running game is left through the pause
	 * menu, a form or alert through a Back command, and a menu with a score in its title is built anew.
	 */
	static List menu() throws Exception {
		midlet();
		// 49 is KEY_NUM1.
		if (current() instanceof SoundPrompt)
			key(49);
		if (current() instanceof GameCanvas)
			midlet.openPauseMenu();
		// Back reaches commandAction's last branch, which builds the main menu.
		if (current() instanceof Form || current() instanceof Alert)
			midlet.commandAction(new Command("Back", Command.BACK, 1), current());
		String title = await(List.class, null).getTitle();
		if (title.equals("Pause")) {
			choose("Main menu");
		} else if (!title.equals("Menu")) {
			choose("Top scores");
			back("Top scores");
		}
		return (List) await(List.class, "Menu");
	}

	static void choose(String item) {
		List list = (List) current();
		for (int i = 0; i < list.size(); i++) {
			if (list.getString(i).equals(item)) {
				list.setSelectedIndex(i, true);
				// Calls commandAction on this thread, as a selection on the display would.
				midlet.commandAction(List.SELECT_COMMAND, list);
				return;
			}
		}
		fail("no " + item + " in " + list.getTitle());
	}

	/**
	 * Leaves the form of that title with its Back command, for the main menu built anew.
	 */
	static void back(String form) throws Exception {
		midlet.commandAction(new Command("Back", Command.BACK, 1), await(Form.class, form));
		await(List.class, "Menu");
	}

	/**
	 * Continues a game at that level and step with that clock, from the main menu.
	 */
	static GameCanvas play(int level, int step, String time) throws Exception {
		menu();
		// The top-scores round trip rebuilds the menu so Continue appears for the time just saved.
		records().set("level", Integer.toString(level));
		records().set("screen", Integer.toString(step));
		records().set("time", time);
		choose("Top scores");
		back("Top scores");
		choose("Continue");
		return game();
	}

	/**
	 * Presses and, after that many milliseconds, releases a key.
	 */
	static void key(int code, long held) throws InterruptedException {
		DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		display.keyPressed(code);
		Thread.sleep(held);
		display.keyReleased(code);
		// The wait after release gives the event thread time to act.
		Thread.sleep(300);
	}

	static void key(int code) throws InterruptedException {
		key(code, 50);
	}

	/**
	 * A tap on the game canvas, after the 75 ms in which the canvas ignores input.
	 */
	static void tap(int x, int y) throws InterruptedException {
		Thread.sleep(80);
		game().pointerPressed(x, y);
	}

	/**
	 * Starts the stand-in score server as a user does, and waits until it listens.
	 */
	static Process server() throws Exception {
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ScoreServer.java", "8080")
				.redirectErrorStream(true).start();
		// Blocks until the server prints its first line, taken as the sign that it listens.
		new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		return server;
	}
}

package com.jarbull.jbf;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import unnamed.ResultListener;
import unnamed.ScoreSubmitter;
import unnamed.SoundPrompt;

/**
 * The program's start and menus. The game fills the hooks: startGame(tag) builds the game screen
 * gameDisplay ("start", "continue"), pauseGame() pauses it, resumeGame(tag) resumes it ("none",
 * "restartgame") and endGame(tag) ends it ("end", "yohet").
 */
public abstract class JBMIDlet extends MIDlet implements CommandListener, ResultListener, Runnable {

	protected Displayable gameDisplay;

	private boolean started;
	private List menu;
	private List pause;
	private TextBox name;
	private Form settings;
	private final Command back = new Command("Back", Command.BACK, 1);
	private final Command ok = new Command("OK", Command.OK, 1);

	protected abstract void startGame(String tag);

	protected abstract void pauseGame();

	protected abstract void resumeGame(String tag);

	protected abstract void endGame(String tag);

	/**
	 * The first start shows the main menu with the sound prompt over it; a resume from the
	 * system's pause leaves the screen as it was.
	 */
	protected void startApp() {
		if (started)
			return;
		started = true;
		// Set before anything else, as getDeviceInfo() hands this MIDlet to DeviceInfo to read the
		// application properties.
		FontManager.getInstance().midlet = this;
		// setFont only queues the set; loadFont makes it current, and renderText needs that before
		// any text is drawn.
		FontManager.getInstance().setFont(new FontLoader(this, "clearti"));
		FontManager.getInstance().loadFont();
		showMenu(null);
		// The menu shows on the event thread; the prompt is made there after it, to return to it.
		Display.getDisplay(this).callSerially(this);
	}

	/**
	 * Opens the sound prompt over the main menu.
	 */
	public void run() {
		new SoundPrompt(this).showPrompt();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	/**
	 * Saves the game through pauseGame() and offers Resume, Restart and Main menu; once a game has
	 * ended and its score is stored, shows the main menu with the score instead.
	 */
	public void openPauseMenu() {
		pauseGame();
		String score = FontManager.getInstance().records.get("score");
		if (score != null) {
			showMenu("Score: " + score);
			return;
		}
		// Rebuilt on each pause; commandAction tells it by identity and picks by index: 0 Resume,
		// 1 Restart, any other Main menu.
		pause = new List("Pause", List.IMPLICIT);
		pause.append("Resume", null);
		pause.append("Restart", null);
		pause.append("Main menu", null);
		pause.setCommandListener(this);
		show(pause);
	}

	private void showMenu(String title) {
		show(buildMenu(title));
	}

	/**
	 * Continue is offered while a saved time exists and no game has just ended.
	 */
	private List buildMenu(String title) {
		// commandAction compares against this field, so every main menu shown has to come from
		// here.
		menu = new List(title == null ? "Menu" : title, List.IMPLICIT);
		menu.append("Start", null);
		if (title == null && FontManager.getInstance().records.get("time") != null)
			menu.append("Continue", null);
		menu.append("Settings", null);
		menu.append("Top scores", null);
		menu.append("Submit score", null);
		menu.append("Exit", null);
		menu.setCommandListener(this);
		return menu;
	}

	private void showSettings() {
		settings = new Form("Settings");
		for (int i = 0; i < FontManager.SETTINGS.length; i++) {
			// substring(3) drops the "M2-" prefix: "M2-sound" is labelled "sound".
			ChoiceGroup group = new ChoiceGroup(FontManager.SETTINGS[i][0].substring(3), Choice.EXCLUSIVE);
			// Value j sits at group index j - 1 because entry 0 is the key; a stored value not
			// listed leaves the first item selected.
			for (int j = 1; j < FontManager.SETTINGS[i].length; j++) {
				group.append(FontManager.SETTINGS[i][j], null);
				if (FontManager.SETTINGS[i][j].equals(FontManager.getInstance().settings.get(FontManager.SETTINGS[i][0])))
					group.setSelectedIndex(j - 1, true);
			}
			settings.append(group);
		}
		settings.addCommand(back);
		settings.setCommandListener(this);
		show(settings);
	}

	private Form topScores() {
		Store records = FontManager.getInstance().records;
		Form form = new Form("Top scores");
		if (records.get("score:mytop") != null)
			form.append("Mine: " + records.get("score:mytop") + "\n");
		// Entries top1, top2, ... are read until the first missing one, so a gap hides all later
		// entries.
		for (int i = 1; records.get("score:top" + i) != null; i++)
			form.append(i + ". " + records.get("score:top" + i) + "\n");
		form.addCommand(back);
		form.setCommandListener(this);
		return form;
	}

	private void play() {
		// gameDisplay must be a Runnable; each start runs it on a new thread.
		new Thread((Runnable) gameDisplay).start();
		show(gameDisplay);
	}

	private void show(Displayable displayable) {
		Display.getDisplay(this).setCurrent(displayable);
	}

	public void commandAction(Command command, Displayable displayable) {
		if (displayable == menu) {
			// Chosen by label, not index, because Continue is present only sometimes.
			String item = menu.getString(menu.getSelectedIndex());
			if (item.equals("Start")) {
				startGame("start");
				play();
			} else if (item.equals("Continue")) {
				startGame("continue");
				play();
			} else if (item.equals("Settings")) {
				showSettings();
			} else if (item.equals("Top scores")) {
				show(topScores());
			} else if (item.equals("Submit score")) {
				name = new TextBox("Your name", FontManager.getInstance().records.get("score:myname"), 20, TextField.ANY);
				name.addCommand(ok);
				name.addCommand(back);
				name.setCommandListener(this);
				show(name);
			} else if (item.equals("Exit")) {
				notifyDestroyed();
			}
		} else if (displayable == pause) {
			int item = pause.getSelectedIndex();
			if (item == 0) {
				resumeGame("none");
				show(gameDisplay);
			} else if (item == 1) {
				// Nothing is shown here; the screen after a restart comes from resumeGame.
				resumeGame("restartgame");
			} else {
				endGame("end");
				showMenu(null);
			}
		} else if (displayable == name && command.getCommandType() == Command.OK) {
			// Saved first, so the next Submit score box offers the same name.
			FontManager.getInstance().records.set("score:myname", name.getString());
			show(new Form("Sending score..."));
			// started behind that queued show, so that the error alert, shown at once, comes after it
			Display.getDisplay(this).callSerially(new Runnable() {
				public void run() {
					new ScoreSubmitter(JBMIDlet.this).start();
				}
			});
		} else {
			// Any other command, such as Back from settings or top scores, returns to the main
			// menu; leaving settings stores each group's choice first.
			if (displayable == settings) {
				for (int i = 0; i < FontManager.SETTINGS.length; i++) {
					// Items sit in SETTINGS order, so item i is setting i.
					ChoiceGroup group = (ChoiceGroup) settings.get(i);
					FontManager.getInstance().settings.set(FontManager.SETTINGS[i][0], group.getString(group.getSelectedIndex()));
				}
			}
			showMenu(null);
		}
	}

	/**
	 * Shows the returned list, or the error.
	 */
	public void onResult(String result) {
		if (result.equals("top:success")) {
			show(topScores());
		} else {
			// The alert returns to a fresh main menu, not to the sending form shown before it.
			Display.getDisplay(this).setCurrent(new Alert("Error", "No score server answered", null, AlertType.ERROR), buildMenu(null));
		}
	}
}

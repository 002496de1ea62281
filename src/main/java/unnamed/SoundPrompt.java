/*
 * Full-screen yes/no prompt that asks whether to enable sounds and stores the answer in the
 * "M2-sound" setting as "ON" or "OFF". showPrompt displays it and starts a thread that polls a
 * done flag; a mapped key or a tap in a bottom corner sets the choice and that flag. The thread
 * then detaches the canvas from KeyMap and restores the displayable that was current when the
 * prompt was constructed. waitForExit blocks its caller until that has happened.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import com.jarbull.jbf.FontManager;

public final class SoundPrompt extends Canvas implements Runnable {

	// ***************************************************
	// media variables
	// ***************************************************
	private MIDlet midlet;
	/**
	 * Captured in the constructor, not in showPrompt, and restored when the prompt ends.
	 */
	private Displayable previous;

	// ***************************************************
	// thread variables
	// ***************************************************
	private Thread thread;
	private boolean done = false;
	
	/**
	 * 1 for yes, 0 for no; stays 0 until an answer arrives.
	 */
	private byte choice;

	// ***************************************************
	// image variables
	// ***************************************************
	private final Image title;
	private final Image yesImage;
	private final Image noImage;
	
	public SoundPrompt(MIDlet paramMidlet) {

		midlet = paramMidlet;
		previous = Display.getDisplay(midlet).getCurrent();
		
		setFullScreenMode(true);

		title = FontManager.getInstance().renderText("ENABLE SOUNDS?", "10x10");

		KeyMap.getInstance().setCanvas(this);
		
		// On the "blackberry" platform the labels name different keys; the actions themselves come
		// from KeyMap in keyPressed.
		if(KeyMap.getInstance().getPlatform().equals("blackberry")) {
			yesImage = FontManager.getInstance().renderText("YES (q)", "10x10");
			noImage = FontManager.getInstance().renderText("NO (p)", "10x10");
		} else {	
			yesImage = FontManager.getInstance().renderText("YES (1)", "10x10");
			noImage = FontManager.getInstance().renderText("NO (3)", "10x10");
		}
	}

	public final byte getChoice() {

		return choice;

	}

	public final void showPrompt() {

		Display.getDisplay(midlet).setCurrent(this);
		thread = new Thread(this);
		thread.start();

	}

	/**
	 * Must follow showPrompt, which creates the thread this joins.
	 */
	public final void waitForExit() {

		try {

			thread.join();

		} catch (InterruptedException ie) {
			ie.printStackTrace();
		}
	}
	
	// *********************************************
	// Key pressed listener
	// *********************************************
	protected final void keyPressed(int keyCode) { 

			int action = KeyMap.getInstance().getAction(keyCode);

			// Unmapped actions match no case and leave the prompt open.
			switch (action) {

			// PLAYER signed "no" input
			case -202:
			case 203:

				choice = 0;
				FontManager.getInstance().settings.set("M2-sound", "OFF");
				done = true;
				break;

			// PLAYER signed "yes" input
			case -201:
			case 201:

				choice = 1;
				FontManager.getInstance().settings.set("M2-sound", "ON");
				done = true;
				break;
			}
	}

	protected final void pointerPressed(int x, int y) {
		
		// The 50-pixel corners match where paint anchors the labels: on a 240x320 screen, a tap at
		// (10, 300) has x < 50 and y > 270, so it answers yes.
		if(x < 50 && y > getHeight() - 50) {
			choice = 1;
			FontManager.getInstance().settings.set("M2-sound", "ON");
			done = true;
		} else if(x > getWidth() - 50 && y > getHeight() - 50) {
			choice = 0;
			FontManager.getInstance().settings.set("M2-sound", "OFF");
			done = true;
		} else {
			return;
		}
	}

	protected final void paint(Graphics g) {

		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());

		g.drawImage(title, getWidth() / 2, getHeight() / 2, Graphics.VCENTER
				| Graphics.HCENTER);
		
		g.drawImage(yesImage, 0, getHeight(), Graphics.BOTTOM
				| Graphics.LEFT);
		g.drawImage(noImage, getWidth(), getHeight(), Graphics.BOTTOM
				| Graphics.RIGHT);

	}

	public final void run() {

		// Polls every 250 ms, so the screen switch can lag the answer by up to that long.
		while (!done) {
			try {
				Thread.sleep(250);
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
		}

		KeyMap.getInstance().setCanvas(null);
		Display.getDisplay(midlet).setCurrent(previous);
	}
}

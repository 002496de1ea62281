package com.jarbull.jbf;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * Base of the game's canvases: key events are not suppressed, and running tells a canvas thread
 * to go on.
 */
public abstract class BaseCanvas extends GameCanvas {

	protected boolean running;

	private boolean flushing;

	protected BaseCanvas() {
		// false keeps key events delivered to keyPressed(); true would suppress the game keys
		// there.
		super(false);
	}

	/**
	 * The game's paint() draws a frame and flushes it, and MicroEmulator's flushGraphics() paints
	 * through paint(): a flush within a flush is skipped, so the two do not call each other
	 * without end.
	 */
	public void flushGraphics() {
		if (flushing)
			return;
		flushing = true;
		try {
			super.flushGraphics();
		} finally {
			flushing = false;
		}
	}
}

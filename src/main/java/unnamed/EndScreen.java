/*
 * Shows a black full-screen "Loading..." canvas, then on its own thread hands control back to the
 * app. After a 200 ms pause and a repaint, it either restarts the game or opens score submission,
 * as submitScore chooses. Constructing it starts all of this, because the constructor makes the
 * canvas current and starts the thread.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class EndScreen extends com.jarbull.jbf.BaseCanvas implements Runnable {
	private Moron_Detector app;

	/**
	 * True sends run() to the score submission screen; false restarts the game.
	 */
	private boolean submitScore;

	public EndScreen(Moron_Detector app, boolean submitScore)  {
		System.out.println("game end screeeeeern");
		setFullScreenMode(true);
		this.app = app;
		this.submitScore = submitScore;
		Display.getDisplay(app).setCurrent(this);

		Thread thread = new Thread(this);
		thread.start();
	}

	public final void paint(Graphics g) {
		g.setColor(0x00000000);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0xFFFFFFFF);
		g.drawString("Loading...", getWidth() / 2, getHeight() / 2, Graphics.BASELINE | Graphics.HCENTER);
	}

	public final void run() {
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		repaint();
		if (!submitScore) {
			app.restartGame(false);
		} else {
			System.out.println("submit score");
			app.initializeSubmitScoreScreen();
		}
		System.gc();
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {

			e.printStackTrace();
		}
	}
}

package unnamed;

import java.util.TimerTask;

final class GameTimerTask extends TimerTask {
	private final GameCanvas canvas;

	GameTimerTask(final GameCanvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * Counts tenths in bonusDigit and whole seconds in score, only while frames run.
	 */
	public final void run() {
		if (GameCanvas.active) {
			canvas.bonusDigit++;
			// Ten ticks carry into score: 4 s and 9 tenths plus one tick give 5 s and 0 tenths.
			if (canvas.bonusDigit == 10) {
				canvas.bonusDigit = 0;
				canvas.score++;
			}
		}
	}
}

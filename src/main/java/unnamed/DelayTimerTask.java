package unnamed;

import java.util.TimerTask;

final class DelayTimerTask extends TimerTask {

	private final Screen step;
	private final GameScreen screen;

	DelayTimerTask(final GameScreen screen, final Screen step) {
		this.screen = screen;
		this.step = step;
	}

	/**
	 * Ends the wait after a right answer; the step is solved and left unless it failed meanwhile.
	 */
	public final void run() {
		step.timing = false;
		screen.delayed = false;
		// cancel() stops further runs, so even a repeating schedule fires once.
		cancel();
		if (!screen.failed) {
			screen.solved = true;
			screen.advance();
		}
	}
}

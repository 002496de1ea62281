/*
 * Timer task that, when the success delay ends, checks the step's success unless its screen has
 * failed, then ends the step's timing and flashing.
 */
package unnamed;

import java.util.TimerTask;

final class SuccessTimerTask extends TimerTask { 

	private final Screen step;
	private final GameScreen screen;

	SuccessTimerTask(final GameScreen screen, final Screen step) {
		this.screen = screen;
		this.step = step;
	}
	
	public final void run() {
		if (!screen.failed) {
			screen.checkSuccess();
		}
		step.timing = false;
		cancel();
		screen.flashing = false;
	}
}

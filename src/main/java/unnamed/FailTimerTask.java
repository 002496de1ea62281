/*
 * Timer task that fails its screen's step when the fail delay ends, unless the step is solved or
 * idle, then clears penalized.
 */
package unnamed;

import java.util.TimerTask;

final class FailTimerTask extends TimerTask {
	private final GameScreen screen;

    FailTimerTask(final GameScreen screen) {
    	this.screen = screen;
    }

    public final void run() {
    	if (!screen.solved && !screen.idle) {
	        screen.onFail();
    	}
        cancel();
        screen.penalized = false;
    }
}

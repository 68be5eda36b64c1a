package us.tallerio.ckf.findihere;

import java.util.Timer;
import java.util.TimerTask;

import us.tallerio.ckf.ble.device.IHereDevice;

/**
 * Sends the immediate alert to the device again and again until stopped.
 */
class FindAction {

    private TimerTask timerTask;
    private final Timer timer = new Timer();
    private final IHereDevice device;

    public FindAction(IHereDevice device) {
        this.device = device;
    }

    /**
     * Cancels any earlier task, so only one repeating alert runs. The first alert fires at once
     * (delay 0), then every 10,000 ms.
     */
    public void start() {
        if (timerTask != null) {
            cancel();
        }

        timerTask = new TimerTask() {
            @Override
            public void run() {
                device.toggleImmediateAlert(true);
            }
        };

        timer.schedule(timerTask, 0, 10 * 1000);
    }

    /**
     * Sends the alert-off command only if a task was running. cancel() stops the task without
     * telling the device. A stopped action is not started again, so its timer thread ends here.
     */
    public void stop() {
        timer.cancel();
        if (timerTask == null) {
            return;
        }

        timerTask.cancel();
        timerTask = null;
        timer.purge();

        device.toggleImmediateAlert(false);
    }

    public void cancel() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }
}

/*
 * Sends observers the elapsed recording time about every half second while a recording runs, then
 * one notification with no argument when it stops. A background HandlerThread runs the polling
 * loop, and each notification is posted to the main looper, so observers are called on the main
 * thread. register must run before startRecording, and stopRecording sets a flag that the loop
 * reads.
 */
package us.tallerio.ckf.ui.voicerecorder;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import java.util.Observable;
import java.util.Observer;

import us.tallerio.ckf.IHereUtil;
import us.tallerio.ckf.function.VoiceRecordingFunction;

public class RecorderObservable extends Observable {

    private HandlerThread thread;
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Cleared by startRecording and set by stopRecording; the loop checks it before each tick.
     */
    private boolean canceled;

    public void register(Observer observer) {
        addObserver(observer);

        // Each register call starts a new thread and quits the one before. startRecording needs
        // register to have run first, since it uses this thread's looper.
        if (thread != null) {
            thread.quitSafely();
        }
        thread = new HandlerThread("RecorderPresenter", Process.THREAD_PRIORITY_URGENT_DISPLAY);
        thread.start();
    }

    public void unregister() {
        if (thread != null) {
            thread.quitSafely();
            thread = null;
        }
        // Drops pending tick and end posts so no observer is called after unregister.
        mMainHandler.removeCallbacksAndMessages(null);
        deleteObservers();
    }

    public void startRecording() {

        canceled = false;

        final Handler handler = new Handler(thread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Each pass posts one update and then sleeps 500 ms, so after a stop the loop ends
                // within one sleep and posts the end notification. An interrupt is printed and the
                // loop continues.
                while (!canceled) {
                    notifyRecordTime();
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                notifyRecordEnd();
                handler.removeCallbacksAndMessages(null);
            }
        });
    }

    public void stopRecording() {
        canceled = true;
    }

    private void notifyRecordTime() {

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                long startTime = VoiceRecordingFunction.getInstance().getStartTime();
                long now = System.currentTimeMillis();
                CharSequence length = computeRecordLength(startTime, now);

                // Observable.notifyObservers does nothing unless setChanged has been called first.
                setChanged();
                notifyObservers(length);
            }
        });
    }

    private void notifyRecordEnd() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                setChanged();
                // The null argument marks the end of the recording.
                notifyObservers();
            }
        });
    }

    private CharSequence computeRecordLength(long startTime, long endTime) {
        // Integer division truncates to whole seconds, so 61999 ms becomes 61.
        long recordingSecond = (endTime - startTime) / 1000;

        return IHereUtil.convertSecondToText(recordingSecond);
    }
}

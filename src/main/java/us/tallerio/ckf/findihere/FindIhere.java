/*
 * Keeps one find session per device address and a delayed separation alert. find toggles a
 * session: start stores a FindAction in mFindActions and runs it, stop halts it and removes the
 * entry, so a key being present means the device is being found; both report the new state to the
 * observers registered for that address. onConnectionStateChanged ends any session on disconnect
 * and, when the device's settings ask for it, posts a message that shows the separation
 * notification 7 seconds later on the main thread. A reconnect before then removes the message and
 * hides the notification.
 */
package us.tallerio.ckf.findihere;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import us.tallerio.context.AppContextHolder;
import us.tallerio.ckf.ble.device.IHereDevice;
import us.tallerio.ckf.device.BleDeviceSettingItem;
import us.tallerio.ckf.device.DeviceSettings;
import us.tallerio.ckf.notification.NotificationTool;
import us.tallerio.ckf.tracking.impl.AmplitudeTracker;
import us.tallerio.ckf.tracking.impl.logic.IhereDeviceSeparationEvent;

public class FindIhere {
    /**
     * Wait before the separation notification fires, in milliseconds: 7 * 1000 = 7000.
     */
    private static final long DELAY_SEPARATION = 7 * 1000;
    private final Map<String, FindAction> mFindActions = new HashMap<>();
    private final Map<String, HashSet<Observer>> mObservers = new HashMap<>();
    /**
     * Built on the main looper, so separation messages are handled on the main thread; creating
     * the singleton needs AppContextHolder.context to be set already.
     */
    private SeparationHandler mainHandler = new SeparationHandler(AppContextHolder.context.getMainLooper());

    private FindIhere() {
    }

    public static FindIhere getInstance() {
        return FindIhereHolder.instance;
    }

    private synchronized void start(IHereDevice device) {
        String address = device.getAddress();
        FindAction action = new FindAction(device);
        mFindActions.put(address, action);
        action.start();

        HashSet<Observer> observers = mObservers.get(address);
        if (observers != null) {
            for (Observer observer : observers) {
                observer.onFind(true);
                timber.log.Timber.i("onFind: %s", true);
            }
        }
    }

    /**
     * When no session exists, a fresh FindAction is made only to be stopped; its stop returns
     * without an alert-off command because no task ran, yet observers still receive onFind(false).
     */
    private synchronized void stop(IHereDevice device) {
        String address = device.getAddress();
        FindAction action = mFindActions.get(address);
        if (action == null) {
            action = new FindAction(device);
        }
        action.stop();

        HashSet<Observer> observers = mObservers.get(address);
        if (observers != null) {
            for (Observer observer : observers) {
                if (observer == null) {
                    continue;
                }
                observer.onFind(false);
                timber.log.Timber.i("onFind: %s", false);
            }
        }

        mFindActions.remove(address);
    }

    public synchronized void registerObserver(String address, Observer observer) {
        if (address == null || observer == null) {
            return;
        }

        // A new observer gets the current state at once, then later changes; registering the same
        // observer again leaves the HashSet unchanged.
        observer.onFind(mFindActions.containsKey(address));

        HashSet<Observer> observers = mObservers.get(address);
        if (observers == null) {
            observers = new HashSet<>();
        }
        observers.add(observer);
        mObservers.put(address, observers);
    }

    /**
     * Sets left empty stay in mObservers; a null address finds no set, since registerObserver
     * never stores one.
     */
    public synchronized void unregister(String address, Observer observer) {
        if (observer == null) {
            return;
        }
        HashSet<Observer> observers = mObservers.get(address);
        if (observers != null) {
            observers.remove(observer);
        }
    }

    /**
     * A second call for the same address while a session runs stops it. This check runs outside
     * the lock; start and stop take the lock themselves.
     */
    public void find(IHereDevice device) {
        if (mFindActions.containsKey(device.getAddress())) {
            stop(device);
        } else {
            start(device);
        }
    }

    public boolean isFinding(String address) {
        return mFindActions.containsKey(address);
    }

    private void stopSeparationNotification(String address) {
        // Cancels a pending message with what 1 whose obj is this address, before it fires.
        mainHandler.removeMessages(1, address);
        NotificationTool.getInstance().hideSeparation(address);
    }

    private void scheduleSeparationNotification(String address) {
        Message message = mainHandler.obtainMessage();
        message.what = 1;
        message.obj = address;
        mainHandler.sendMessageDelayed(message, DELAY_SEPARATION);
    }

    /**
     * Reconnect cancels the pending alert and clears the scheduled flag; disconnect stops any
     * session and schedules at most one alert, since the flag stays set until the next connect. A
     * missing settings item skips both the flag and the alert.
     */
    public void onConnectionStateChanged(IHereDevice device, boolean connected) {
        BleDeviceSettingItem item = DeviceSettings.getInstance().getItem(device.getAddress());
        if (connected) {
            stopSeparationNotification(device.getAddress());
            if (item != null) {
                item.setSeparationAlarmScheduled(false);
            }
        } else {
            stop(device);
            if (item != null && item.isSeparationAlarmOn() && !item.isSeparationAlarmScheduled()) {
                scheduleSeparationNotification(device.getAddress());
                item.setSeparationAlarmScheduled(true);
            }
        }
    }

    public interface Observer {
        void onFind(boolean finding);
    }

    private static class SeparationHandler extends Handler {
        public SeparationHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message 1 carries the device address; handling it records a separation event and
            // shows the notification.
            if (msg.what == 1) {
                String address = (String) msg.obj;
                if (address == null) {
                    return;
                }
                AmplitudeTracker.getInstance().event(new IhereDeviceSeparationEvent(address));
                NotificationTool.getInstance().showSeparation(address);
            }
        }
    }

    /**
     * The singleton is created on the first getInstance call, through class initialisation of this
     * holder.
     */
    private static class FindIhereHolder {
        private static final FindIhere instance = new FindIhere();
    }
}

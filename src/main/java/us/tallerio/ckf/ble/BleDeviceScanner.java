/*
 * Wraps Bluetooth LE scanning behind one start/stop pair that works with both the pre-Lollipop
 * adapter API and the Lollipop BluetoothLeScanner API. Both platform callbacks post each result to
 * a main-thread Handler. The Handler forwards it to the caller's BleScanCallback only while
 * scanning is still true and the weakly held callback still exists. start refuses a second scan
 * while one is running. stop records the scan duration, stops the platform scan, drops pending
 * posts and calls onScanStopped. Starts, start failures and stops are each sent to the analytics
 * tracker.
 */
package us.tallerio.ckf.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import timber.log.Timber;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;

import us.tallerio.ckf.tracking.impl.AmplitudeTracker;
import us.tallerio.ckf.tracking.impl.logic.BluetoothStartScanEvent;
import us.tallerio.ckf.tracking.impl.logic.BluetoothStartScanFailEvent;
import us.tallerio.ckf.tracking.impl.logic.BluetoothStopScanEvent;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BleDeviceScanner {

    private Handler mHandler;
    private BluetoothAdapter mAdapter;
    private ScanCallback mScanCallback;

    public BleDeviceScanner(Context context) {
        // Bound to the main looper, so discovery callbacks reach the caller on the main thread.
        mHandler = new Handler(context.getMainLooper());
        BluetoothManager btManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mAdapter = btManager.getAdapter();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mScanCallback = new ScanCallback() {
                @Override
                public void onScanResult(final int callbackType, final android.bluetooth.le.ScanResult result) {
                    super.onScanResult(callbackType, result);
                    // Only CALLBACK_TYPE_ALL_MATCHES results are forwarded; other callback types
                    // are dropped with an error log.
                    if (callbackType != ScanSettings.CALLBACK_TYPE_ALL_MATCHES) {
                        Timber.e("Callback not set!");
                        return;
                    }
                    // scanning is checked here to avoid posting after a stop, and again inside the
                    // Runnable because stop can run between the post and its execution.
                    if (scanning) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (scanning && mCallback.get() != null) {
                                    mCallback.get().onDeviceDiscovered(result.getDevice(), result.getRssi(),
                                            result.getScanRecord() != null ? result.getScanRecord().getBytes() : null);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onBatchScanResults(List<android.bluetooth.le.ScanResult> results) {
                    super.onBatchScanResults(results);
                }

                @Override
                public void onScanFailed(int errorCode) {
                    super.onScanFailed(errorCode);
                    // The scan did not start after all.
                    scanning = false;
                    AmplitudeTracker.getInstance().event(new BluetoothStartScanFailEvent());
                }
            };
        }
    }

    /**
     * Written by start, stop and onScanFailed, and read inside the platform callbacks and the
     * posted Runnables.
     */
    private boolean scanning = false;
    /**
     * Wall-clock start time that stop subtracts from; a scan started at 1000 and stopped at 4500
     * reports 3500 ms.
     */
    private long startScanTimestamp = 0;

    public boolean isBluetoothEnabled() {
        return mAdapter.isEnabled();
    }

    public boolean start(BleScanCallback callback) {
        // A null serviceUuid means no UUID filter on the pre-Lollipop path; the Lollipop path
        // never uses serviceUuid.
        return start(null, callback);
    }

    public boolean start(final UUID[] serviceUuid, BleScanCallback callback) {
        // Returns true once the scan is running or, on Lollipop, requested; every refusal or
        // failure returns false and leaves scanning false.
        if (callback == null) {
            Timber.e("Null call back, refuse to scan!");
            return false;
        }
        if (scanning) {
            Timber.e("scanning");
            return false;
        }
        // Held weakly so the scanner does not keep the caller alive; discovery and stop
        // notifications are skipped once it is collected.
        mCallback = new WeakReference<>(callback);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // startLeScan reports failure by returning false, and then nothing is marked as
            // scanning.
            if (!mAdapter.startLeScan(serviceUuid, mLeScanCallback)) {
                AmplitudeTracker.getInstance().event(new BluetoothStartScanFailEvent());
                return false;
            }
        } else {
            BluetoothLeScanner scanner = mAdapter.getBluetoothLeScanner();
            // getBluetoothLeScanner returns null when the adapter is off, so the scan cannot be
            // requested.
            if (scanner == null) {
                AmplitudeTracker.getInstance().event(new BluetoothStartScanFailEvent());
                return false;
            }
            // startScan has no return value and reports failure through onScanFailed, so this path
            // counts as started until onScanFailed says otherwise.
            scanner.startScan(mScanCallback);
        }
        // From here a second start returns false until stop or onScanFailed clears the flag.
        scanning = true;
        callback.onScanStarted(mAdapter);
        startScanTimestamp = System.currentTimeMillis();

        AmplitudeTracker.getInstance().event(new BluetoothStartScanEvent());
        return true;
    }


    public void stop() {
        // Drops every posted discovery Runnable so no result arrives after stop, even when
        // scanning was already false.
        mHandler.removeCallbacksAndMessages(null);
        // When no scan is running, stop only clears the Handler queue; it tracks no event and does
        // not call onScanStopped.
        if (scanning) {
            long duration = System.currentTimeMillis() - startScanTimestamp;
            AmplitudeTracker.getInstance().event(new BluetoothStopScanEvent(duration));

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                mAdapter.stopLeScan(mLeScanCallback);
            } else {
                BluetoothLeScanner scanner = mAdapter.getBluetoothLeScanner();
                if (scanner != null) {
                    scanner.stopScan(mScanCallback);
                }
            }
            scanning = false;
            // mCallback is non-null here, because scanning can only be true after start has
            // assigned it.
            if (mCallback.get() != null) {
                mCallback.get().onScanStopped(mAdapter);
            }
        }
    }

    private WeakReference<BleScanCallback> mCallback;
    /**
     * Pre-Lollipop result callback; it applies the same forwarding rule as the Lollipop
     * ScanCallback.
     */
    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            // mCallback is null only before the first successful call to start.
            if (mCallback == null) {
                Timber.e("Callback not set!");
                return;
            }
            if (scanning) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (scanning && mCallback.get() != null) {
                            mCallback.get().onDeviceDiscovered(device, rssi, scanRecord);
                        }
                    }
                });
            }
        }
    };

    public interface BleScanCallback {
        void onDeviceDiscovered(BluetoothDevice device, int rssi, byte[] scanRecord);

        void onScanStarted(BluetoothAdapter adapter);

        void onScanStopped(BluetoothAdapter adapter);
    }


    /**
     * Immutable holder bundling the three values that onDeviceDiscovered receives.
     */
    public static class ScanResult {

        public final BluetoothDevice bluetoothDevice;
        public final int rssi;
        public final byte[] scanRecord;

        public ScanResult(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
            this.bluetoothDevice = bluetoothDevice;
            this.rssi = rssi;
            this.scanRecord = scanRecord;
        }
    }
}

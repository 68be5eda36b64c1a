/*
 * Handles Bluetooth adapter broadcasts. When the state extra is STATE_ON, it starts the BLE
 * communication service. For every intent that carries a state, it posts a BluetoothAdapterEvent
 * with that state on the default EventBus.
 */
package us.tallerio.ckf.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.greenrobot.event.EventBus;

import timber.log.Timber;

import us.tallerio.ckf.ble.event.BluetoothAdapterEvent;

public class SystemBluetoothStateReceiver extends BroadcastReceiver {

    /**
     * The default for a missing extra; no adapter state uses it.
     */
    private static final int STATE_INVALID = Integer.MIN_VALUE;

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.i(intent.getAction());

        // Intents without EXTRA_STATE yield STATE_INVALID, so they neither start the service nor
        // post an event.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, STATE_INVALID);
        if (BluetoothAdapter.STATE_ON == state) {
            BleCommunicationService.start();
        }
        if (state != STATE_INVALID) {
            EventBus.getDefault().post(new BluetoothAdapterEvent(state));
        }
    }
}

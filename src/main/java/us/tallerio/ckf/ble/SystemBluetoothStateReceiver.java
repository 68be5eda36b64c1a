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
     * Equals Integer.MIN_VALUE. It is the default for a missing extra and no adapter state uses
     * it.
     */
    private static final int STATE_INVALID = -Integer.MAX_VALUE - 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.i(intent.getAction());

        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, STATE_INVALID);
        // Turning Bluetooth on starts the service. Every valid state, on or off, is still passed
        // on as a BluetoothAdapterEvent.
        if (BluetoothAdapter.STATE_ON == state) {
            BleCommunicationService.start();
        }
        if (state != STATE_INVALID) {
            EventBus.getDefault().post(new BluetoothAdapterEvent(state));
        }
    }
}

/*
 * Shows a screen that stays up while Bluetooth is off. It blocks Back, offers a button that asks
 * the system to enable Bluetooth, and closes itself once an event bus message reports the adapter
 * as on. It is registered on the default EventBus from onCreate to onDestroy, so adapter events
 * reach it only during that span.
 */
package us.tallerio.ckf.ui.disconnected;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;

import butterknife.ButterKnife;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import us.tallerio.ckf.R;
import us.tallerio.ckf.ble.event.BluetoothAdapterEvent;

public class BluetoothDisabledActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.shape_window_background);
        setContentView(R.layout.activity_bluetooth_disabled);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Back is blocked until Bluetooth is turned on
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown for this screen.
        return false;
    }

    @OnClick(R.id.activity_bluetooth)
    public void turnOnBluetooth() {
        // The enable request is started without waiting for a result, so closing depends only on
        // the adapter event below.
        startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
    }

    /**
     * EventBus delivers onEventMainThread calls on the main thread, so finish() runs on the UI
     * thread; adapter states other than on leave the screen open.
     */
    public void onEventMainThread(BluetoothAdapterEvent event) {
        if (BluetoothAdapter.STATE_ON == event.state) {
            finish();
        }
    }
}

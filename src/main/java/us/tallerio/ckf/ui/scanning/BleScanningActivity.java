package us.tallerio.ckf.ui.scanning;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.ble.core.BleService;

import de.greenrobot.event.EventBus;

import us.tallerio.ckf.R;
import us.tallerio.ckf.ble.BleCommunicationService;
import us.tallerio.ckf.ble.BleDeviceScanner;
import us.tallerio.ckf.ble.event.BleStateEvent;
import us.tallerio.ckf.device.DeviceSettings;
import us.tallerio.ckf.tracking.event.Page;
import us.tallerio.ckf.tracking.impl.pv.IherePage;
import us.tallerio.ckf.ui.BaseActivity;
import us.tallerio.ckf.ui.Navigator;

/**
 * Lists the tags in range that are not saved yet, scanning only while shown. A tapped tag is
 * connected through BleConnectingDialogFragment; once it is connected and saved, the main screen
 * opens with it.
 */
public class BleScanningActivity extends BaseActivity implements BleDeviceScanner.BleScanCallback,
        BleConnectingDialogFragment.ConnectingDialogCallback {

    private static final String TAG_CONNECTING = "connecting";
    private static final String STATE_CONNECTING_ADDRESS = "connectingAddress";

    private BleDeviceScanner scanner;
    private ScanResultAdapter adapter;
    private View progressView;
    /**
     * The address being connected while the dialog shows; null while scanning.
     */
    private String connectingAddress;

    public static Intent getStartingIntent(Context context) {
        return new Intent(context, BleScanningActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_scanning);
        setTitle(R.string.scanning_title);
        if (savedInstanceState != null) {
            connectingAddress = savedInstanceState.getString(STATE_CONNECTING_ADDRESS);
        }

        progressView = findViewById(R.id.scanning_progress);
        ListView listView = (ListView) findViewById(R.id.scanning_list);
        listView.setEmptyView(findViewById(R.id.scanning_empty));
        adapter = new ScanResultAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                connect(adapter.getItem(position).bluetoothDevice.getAddress());
            }
        });

        scanner = new BleDeviceScanner(this);
        EventBus.getDefault().register(this);
    }

    /**
     * With Bluetooth off the screen sends the user to turn it on, as the main screen does, and
     * scans once it is back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!scanner.isBluetoothEnabled()) {
            Navigator.getInstance().toBluetoothDisabled(this);
        } else if (connectingAddress == null) {
            scanner.start(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        scanner.stop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_CONNECTING_ADDRESS, connectingAddress);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void connect(String address) {
        scanner.stop();
        connectingAddress = address;
        BleConnectingDialogFragment.getInstance(address).show(getFragmentManager(), TAG_CONNECTING);
    }

    @Override
    public void onDeviceDiscovered(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (DeviceSettings.getInstance().hasItem(device.getAddress())) {
            return;
        }
        adapter.put(new BleDeviceScanner.ScanResult(device, rssi, scanRecord));
    }

    /**
     * Each scan lists afresh what is in range now.
     */
    @Override
    public void onScanStarted(BluetoothAdapter adapter) {
        this.adapter.clear();
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScanStopped(BluetoothAdapter adapter) {
        progressView.setVisibility(View.INVISIBLE);
    }

    /**
     * The tag counts as added once it is connected, operable and saved.
     */
    public void onEventMainThread(BleStateEvent event) {
        if (!event.connected || !event.address.equals(connectingAddress)
                || !DeviceSettings.getInstance().hasItem(event.address)) {
            return;
        }
        BleConnectingDialogFragment dialog =
                (BleConnectingDialogFragment) getFragmentManager().findFragmentByTag(TAG_CONNECTING);
        // The connect may end while the screen is stopped; it closes either way.
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
        connectingAddress = null;
        Navigator.getInstance().toMain(this, true);
        finish();
    }

    /**
     * A tag that connected but never became operable was already saved on connect: it is removed
     * again, as the tag settings screen removes one, and dropped from the pool, which closes its
     * connection. Then scanning starts again.
     */
    @Override
    public void onConnectTimeOut() {
        Toast.makeText(this, R.string.scanning_connect_failed, Toast.LENGTH_LONG).show();
        BleService service = BleCommunicationService.getBleService();
        if (service != null && connectingAddress != null) {
            DeviceSettings.getInstance().removeItem(connectingAddress);
            service.getDevicePool().removeDevice(connectingAddress);
        }
        connectingAddress = null;
        scanner.start(this);
    }

    @Override
    protected Page newPageView() {
        return new IherePage("scanning");
    }

    /**
     * One row per address: a tag seen again updates its row.
     */
    private static class ScanResultAdapter extends ArrayAdapter<BleDeviceScanner.ScanResult> {

        ScanResultAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_2, android.R.id.text1);
        }

        void put(BleDeviceScanner.ScanResult result) {
            for (int i = 0; i < getCount(); i++) {
                if (getItem(i).bluetoothDevice.equals(result.bluetoothDevice)) {
                    remove(getItem(i));
                    insert(result, i);
                    return;
                }
            }
            add(result);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            BleDeviceScanner.ScanResult result = getItem(position);
            String name = result.bluetoothDevice.getName();
            ((TextView) view.findViewById(android.R.id.text1))
                    .setText(name != null ? name : getContext().getString(R.string.scanning_unnamed));
            ((TextView) view.findViewById(android.R.id.text2)).setText(getContext().getString(
                    R.string.scanning_item_format, result.bluetoothDevice.getAddress(), result.rssi));
            return view;
        }
    }
}

/*
 * Screen that runs a firmware update for one Bluetooth address passed in the start intent. On
 * creation it swaps the pool entry for that address to an OTADevice and connects it. Bus events
 * then drive the UI: progress events move the bar, and a not-supported event marks the device and
 * posts a finish event itself. The finish event records the outcome and reconnects the device. A
 * later connected BleStateEvent for the same address closes the screen, but only after the finish
 * event has set otaFinish.
 */
package us.tallerio.ckf.ui.otau;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ble.core.BleService;
import app.device.BleDevice;
import app.device.DeviceRegistry;

import de.greenrobot.event.EventBus;

import app.log.Logger;

import us.tallerio.ckf.R;
import us.tallerio.ckf.ble.BleCommunicationService;
import us.tallerio.ckf.ble.event.BleStateEvent;
import us.tallerio.ckf.device.BleDeviceSettingItem;
import us.tallerio.ckf.device.DeviceSettings;
import us.tallerio.ckf.ota.OTADevice;
import us.tallerio.ckf.ota.OTAState;
import us.tallerio.ckf.toast.ToastTool;
import us.tallerio.ckf.tracking.event.Page;
import us.tallerio.ckf.tracking.impl.AmplitudeTracker;
import us.tallerio.ckf.tracking.impl.logic.OTAFailureEvent;
import us.tallerio.ckf.tracking.impl.logic.OTANotSupportEvent;
import us.tallerio.ckf.tracking.impl.logic.OTASuccessEvent;
import us.tallerio.ckf.tracking.impl.pv.IherePage;
import us.tallerio.ckf.ui.BaseActivity;

public class OtauActivity extends BaseActivity {


    private static final String ARG_ADDRESS = "ARG_ADDRESS";


    @BindView(R.id.otau_progress_text)
    TextView progressTextView;
    @BindView(R.id.otau_progress)
    ProgressBar progressBar;
    @BindView(R.id.otau_debug_log)
    TextView debugLog;


    private BleService bleService;
    /**
     * Set only by the finish handler; until then the BleStateEvent handler ignores connection
     * changes.
     */
    private boolean otaFinish = false;
    /**
     * Set when the device reports no OTA support, so the finish handler skips its own toast and
     * tracking.
     */
    private boolean notSupport = false;


    public static Intent getStartIntent(Context context, String address) {
        Intent intent = new Intent(context, OtauActivity.class);
        intent.putExtra(ARG_ADDRESS, address);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the device is built, so no event from the connection started below is
        // missed; unregistered in onDestroy.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_otau);
        ButterKnife.bind(this);

        this.bleService = BleCommunicationService.getBleService();
        debugLog.setMovementMethod(new ScrollingMovementMethod());
        // Does nothing if there is no BLE service, no intent or no address, in which case no OTA
        // events follow.
        buildDevice();
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    private void buildDevice() {
        if (bleService == null) {
            return;
        }

        if (getIntent() == null) {
            return;
        }
        String address = getIntent().getStringExtra(ARG_ADDRESS);


        if (TextUtils.isEmpty(address)) {
            return;
        }


        DeviceRegistry<BleDevice> devicePool = bleService.getDevicePool();
        // The old pool entry is dropped so the OTADevice added below takes its address slot.
        devicePool.removeDevice(address);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);


        OTADevice otaDevice = new OTADevice(bleService.getConnectionManager(), device, this);
        devicePool.addDevice(address, otaDevice);
        otaDevice.connectSafely();
        otaFinish = false;
    }


    private void updateLog(CharSequence message) {
        StringBuilder stringBuilder = new StringBuilder(debugLog.getText())
            .append(message)
            .append("\n");

        debugLog.setText(stringBuilder);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    /**
     * Plain onEvent handlers run on the thread that posted the event.
     */
    public void onEvent(OTAProgressEvent otaProgressEvent) {
        int percentage = otaProgressEvent.computeProgress();

        if (percentage != 0)
            updateProgress(percentage);

    }

    public void onEvent(OTADebugStateEvent otaDebugStateEvent) {
    }


    public void onEvent(OTAFinishEvent otaFinishEvent) {

        if (bleService == null) {
            return;
        }

        // A device left in boot mode is marked as still needing OTA; otherwise the flag is
        // cleared.
        BleDeviceSettingItem item = DeviceSettings.getInstance().getItem(otaFinishEvent.address);
        item.setNeedOTA(otaFinishEvent.alreadyInBootMode);
        DeviceSettings.getInstance().modifyItem(item);

        DeviceRegistry<BleDevice> devicePool = bleService.getDevicePool();

        if (otaFinishEvent.alreadyInBootMode) {
            // Boot mode: the existing pool entry is reused, with an OTADevice reset to
            // STATE_DEFAULT before reconnecting.
            final BleDevice bleDevice = devicePool.get(otaFinishEvent.address);
            if (bleDevice != null) {
                if (bleDevice instanceof OTADevice) {
                    ((OTADevice) bleDevice).setOtaState(OTAState.STATE_DEFAULT);
                }

                bleDevice.connectSafely();
            }
        }
        else {
            // The OTADevice entry is removed first, so getOrCreateDevice looks the address up
            // afresh instead of returning it.
            devicePool.removeDevice(otaFinishEvent.address);
            BleDevice normalBleDevice = devicePool.getOrCreateDevice(otaFinishEvent.address);
            normalBleDevice.connectSafely();
        }


        otaFinish = true;

        // The not-supported path has already shown its toast and tracked its event.
        if (notSupport) {
            return;
        }

        ToastTool.OTAState(otaFinishEvent.success);
        if (otaFinishEvent.success) {
            AmplitudeTracker.getInstance().event(new OTASuccessEvent());
        }
        else {
            AmplitudeTracker.getInstance().event(new OTAFailureEvent(otaFinishEvent.alreadyInBootMode));
        }

    }


    public void onEvent(BleStateEvent bleStateEvent) {

        if (!otaFinish) {
            Logger.log("ota have not finish ");
            updateLog("ota have not finish ");
            return;
        }

        if (getIntent() == null) {
            Logger.log("ota device address intent is null!");
            updateLog("ota device address intent is null!");
            return;
        }

        String address = getIntent().getStringExtra(ARG_ADDRESS);

        // Events for any other address are ignored, and so are disconnect events.
        if (bleStateEvent.address.equals(address)) {

            if (bleStateEvent.connected) {
                updateLog("reconnect event ~~~ will finish activity");
                updateProgress(100);
                // the activity only closes once the OTA has finished and the device reconnected
                finish();
            }
        }
    }


    /**
     * Runs on the main thread, and so does the finish handler reached through the post in
     * alertNotSupportOTA.
     */
    public void onEventMainThread(SupportOTAEvent supportOTAEvent) {
        if (!supportOTAEvent.support) {
            // Set first: the finish event posted below is handled before alertNotSupportOTA returns.
            notSupport = true;
            alertNotSupportOTA(supportOTAEvent.address);
            AmplitudeTracker.getInstance().event(new OTANotSupportEvent());
            ToastTool.OTANotSupport();
        }
    }

    private void alertNotSupportOTA(String address) {
        BleDeviceSettingItem item = DeviceSettings.getInstance().getItem(address);
        item.setSupportOTA(false);
        DeviceSettings.getInstance().modifyItem(item);
        // Reuses the normal finish path with success and boot mode both false, so the device is
        // reconnected as a normal device.
        EventBus.getDefault().post(new OTAFinishEvent(address, false, false));
    }


    /**
     * Expects a value from 0 to 100, formatted into the percentage label.
     */
    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
        progressTextView.setText(getString(R.string.format_percentage, progress));
    }


    @Override
    protected Page newPageView() {
        return new IherePage("ota");
    }

    /**
     * Super is not called, so the back key leaves this screen open.
     */
    @Override
    public void onBackPressed() {

    }
}

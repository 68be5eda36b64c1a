package us.tallerio.ckf.ui.scanning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import us.tallerio.ckf.R;
import us.tallerio.ckf.ble.BleCommunicationService;
import us.tallerio.ckf.ble.BleDeviceScanner;
import us.tallerio.ckf.ble.ss.FunctionSelectorStore;
import us.tallerio.ckf.device.BleDeviceSettingItem;
import us.tallerio.ckf.device.DeviceSettings;
import us.tallerio.ckf.device.SelectedDevice;
import us.tallerio.ckf.function.IHereFunctionSelector;
import us.tallerio.ckf.pref.Pref;
import us.tallerio.ckf.testing.StandInTag;
import us.tallerio.ckf.ui.main.MainActivity;
import us.tallerio.context.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BleScanningActivityTest {

    private static final String NEW_TAG = "C0:FF:EE:00:00:0A";
    private static final String SAVED_TAG = "C0:FF:EE:00:00:0B";

    private Application app;
    private ServiceController<BleCommunicationService> service;
    private ActivityController<BleScanningActivity> screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // As IHereApplication.onCreate does.
        AppContextHolder.context = app;
        Pref.getInstance().init(app);
        DeviceSettings.getInstance().load(app);
        FunctionSelectorStore.getInstance().register(IHereFunctionSelector.getInstance());
        // The system hands the bound service to BleCommunicationService.bind, as MainActivity calls it.
        service = Robolectric.buildService(BleCommunicationService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BleCommunicationService.class), service.get().onBind(null));
        BleCommunicationService.bind(app);
        settle(Duration.ZERO);
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        service.destroy();
        for (String address : DeviceSettings.getInstance().getAllAddresses()) {
            DeviceSettings.getInstance().removeItem(address);
        }
        StandInTag.uninstallAll();
    }

    private BleScanningActivity openScreen() {
        screen = Robolectric.buildActivity(BleScanningActivity.class,
                BleScanningActivity.getStartingIntent(app)).setup();
        return screen.get();
    }

    private ListView list() {
        return (ListView) screen.get().findViewById(R.id.scanning_list);
    }

    private String listedAddress(int position) {
        return ((BleDeviceScanner.ScanResult) list().getItemAtPosition(position)).bluetoothDevice.getAddress();
    }

    @Test
    public void tappedTagIsConnectedSavedAndShownOnTheMainScreen() {
        BleScanningActivity activity = openScreen();
        StandInTag tag = StandInTag.install(NEW_TAG, "iHere");
        settle(Duration.ofMillis(100));
        assertEquals(1, list().getCount());
        assertEquals(NEW_TAG, listedAddress(0));

        shadowOf(list()).performItemClick(0);
        await(activity::isFinishing);

        assertTrue(tag.isConnected());
        assertEquals("iHere 1", DeviceSettings.getInstance().getItem(NEW_TAG).getName());
        assertEquals(NEW_TAG, SelectedDevice.getInstance().get().getAddress());
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("MainActivity.newAdd", false));
    }

    @Test
    public void timeoutTellsTheUserLetsTheTagGoAndScansAgain() {
        openScreen();
        StandInTag tag = StandInTag.install(NEW_TAG, "iHere");
        settle(Duration.ofMillis(100));
        tag.inRange(false);

        shadowOf(list()).performItemClick(0);
        settle(Duration.ofSeconds(21));

        assertEquals(app.getString(R.string.scanning_connect_failed), ShadowToast.getTextOfLatestToast());
        assertNull(BleCommunicationService.getBleService().getDevicePool().get(NEW_TAG));
        assertEquals(0, list().getCount());
        tag.inRange(true);
        settle(Duration.ofSeconds(2));
        assertFalse(tag.isConnected());
        assertFalse(DeviceSettings.getInstance().hasItem(NEW_TAG));
        assertEquals(1, list().getCount());
    }

    @Test
    public void savedTagIsNotListed() {
        DeviceSettings.getInstance().addItemIfNew(new BleDeviceSettingItem(SAVED_TAG, "Keys", 1L));
        openScreen();
        StandInTag.install(SAVED_TAG, "iHere");
        StandInTag.install(NEW_TAG, "iHere");
        settle(Duration.ofMillis(100));

        assertEquals(1, list().getCount());
        assertEquals(NEW_TAG, listedAddress(0));
    }

    /** Runs every looper (advancing the clock) until the condition holds. */
    private static void await(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            settle(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void settle(Duration duration) {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}

package us.tallerio.ckf.ui.scanning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.tallerio.ckf.AppHost.await;
import static us.tallerio.ckf.AppHost.settle;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import us.tallerio.ckf.AppHost;
import us.tallerio.ckf.R;
import us.tallerio.ckf.ble.BleCommunicationService;
import us.tallerio.ckf.ble.BleDeviceScanner;
import us.tallerio.ckf.device.BleDeviceSettingItem;
import us.tallerio.ckf.device.DeviceSettings;
import us.tallerio.ckf.device.SelectedDevice;
import us.tallerio.ckf.testing.StandInTag;
import us.tallerio.ckf.ui.guide.GuideActivity;
import us.tallerio.ckf.ui.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class BleScanningActivityTest {

    /**
     * NEW_TAG is never saved before a test. SAVED_TAG is saved by the first test before scanning,
     * so it is in range but must not be listed.
     */
    private static final String NEW_TAG = "C0:FF:EE:00:00:0A";
    private static final String SAVED_TAG = "C0:FF:EE:00:00:0B";

    private Application app;
    /**
     * Kept so that tearDown can destroy the service after each test.
     */
    private ServiceController<BleCommunicationService> service;
    /**
     * Set only by openScreen, and tearDown reads it, so every test must open the scanning screen
     * or tearDown throws.
     */
    private ActivityController<BleScanningActivity> screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        AppHost.setAdapter(true);
        // The system hands the bound service to BleCommunicationService.bind, as MainActivity calls it.
        service = Robolectric.buildService(BleCommunicationService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BleCommunicationService.class), service.get().onBind(null));
        BleCommunicationService.bind(app);
        settle(Duration.ZERO);
    }

    @After
    public void tearDown() {
        // The first test leaves the screen paused but not destroyed. The guard runs the remaining
        // lifecycle steps only on a screen that has not yet been destroyed.
        if (!screen.get().isDestroyed()) {
            screen.pause().stop().destroy();
        }
        service.destroy();
        // DeviceSettings is a singleton that outlives the test, so every saved address is removed
        // here, including the one saved on connect.
        for (String address : DeviceSettings.getInstance().getAllAddresses()) {
            DeviceSettings.getInstance().removeItem(address);
        }
        // Only tags that a test installed exist, hence the null check. Taking them out of range
        // keeps a later scan from listing them.
        for (String address : new String[]{NEW_TAG, SAVED_TAG}) {
            if (StandInTag.get(address) != null) {
                StandInTag.get(address).inRange(false);
            }
        }
    }

    /**
     * setup() runs the activity through create, start and resume. The controller is kept so that
     * list(), listedAddress and tearDown all reach this same screen.
     */
    private BleScanningActivity openScreen(Intent intent) {
        screen = Robolectric.buildActivity(BleScanningActivity.class, intent).setup();
        return screen.get();
    }

    private BleScanningActivity openScreen() {
        return openScreen(BleScanningActivity.getStartingIntent(app));
    }

    private ListView list() {
        return (ListView) screen.get().findViewById(R.id.scanning_list);
    }

    /**
     * Items of the scanning list are BleDeviceScanner.ScanResult objects; this reads the Bluetooth
     * address of the one at the given position.
     */
    private String listedAddress(int position) {
        return ((BleDeviceScanner.ScanResult) list().getItemAtPosition(position)).bluetoothDevice.getAddress();
    }

    @Test
    public void newTagIsConnectedSavedAndSelectedOnTheMainScreen() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(GuideActivity.SHOW_GUIDE, false).commit();
        // Saved under the name "Keys" so that the main menu has a tag ahead of the add row at
        // position 1, and so that SAVED_TAG is left out of the scan list below.
        DeviceSettings.getInstance().addItemIfNew(new BleDeviceSettingItem(SAVED_TAG, "Keys", 1L));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Lets the main screen bind its menu rows, so that findViewHolderForAdapterPosition below
        // finds a holder to click.
        settle(Duration.ofMillis(100));
        // The "add" row of the tag menu goes to scanning through Navigator.toScanning.
        RecyclerView tags = (RecyclerView) main.get().findViewById(R.id.main_deviceList);
        tags.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Robolectric records a started intent rather than opening the screen, so the scanning
        // screen is built by hand from that intent.
        Intent scanning = shadowOf(main.get()).getNextStartedActivity();
        // Pausing main, then opening scanning, then stopping main follows the order the system
        // uses when one activity covers another.
        main.pause();
        BleScanningActivity activity = openScreen(scanning);
        main.stop();
        StandInTag.install(SAVED_TAG, "iHere");
        StandInTag tag = StandInTag.install(NEW_TAG, "iHere");
        settle(Duration.ofMillis(100));
        // Both tags are in range, but only NEW_TAG is listed because SAVED_TAG is already saved.
        assertEquals(1, list().getCount());
        assertEquals(NEW_TAG, listedAddress(0));

        shadowOf(list()).performItemClick(0);
        // Picking the row starts the connect. await keeps running, within a bound of 200, until
        // the scanning screen is finishing.
        await(200, activity::isFinishing);
        // MainActivity is singleTask: the system hands it the intent the scanning screen started.
        Intent back = shadowOf(activity).getNextStartedActivity();
        // The scanning screen pauses first. MainActivity then gets the intent through onNewIntent
        // and comes back through restart and resume, as a singleTask activity brought forward
        // does.
        screen.pause();
        main.newIntent(back).restart().resume();
        // Runs the main screen's animations on before the position of main_mainContent is checked.
        drawFrames(main.get());

        assertTrue(tag.isConnected());
        assertEquals(NEW_TAG, SelectedDevice.getInstance().get().getAddress());
        assertEquals("iHere 2", main.get().getTitle().toString());
        assertEquals(3, tags.getAdapter().getItemCount());
        assertTrue(main.get().findViewById(R.id.main_mainContent).getLeft() > 0);
        // tearDown only handles screen and the service, so MainActivity is destroyed here.
        main.pause().stop().destroy();
    }

    @Test
    public void timeoutTellsTheUserLetsTheTagGoAndScansAgain() {
        openScreen();
        StandInTag tag = StandInTag.install(NEW_TAG, "iHere");
        // Gives the scan time to find the tag, so that row 0 exists to click.
        settle(Duration.ofMillis(100));

        // The tag connects (and is saved on connect), then drops out before it is operable.
        shadowOf(list()).performItemClick(0);
        // Waits until the saved entry appears, which marks the connect as made.
        await(200, () -> DeviceSettings.getInstance().hasItem(NEW_TAG));
        tag.inRange(false);
        // Advances 21 seconds with the tag gone, far enough for the screen to give up, as the
        // toast check below requires.
        settle(Duration.ofSeconds(21));

        assertEquals(app.getString(R.string.scanning_connect_failed), ShadowToast.getTextOfLatestToast());
        // The failed tag is dropped from the service's device pool and from the scan list.
        assertNull(BleCommunicationService.getBleService().getDevicePool().get(NEW_TAG));
        assertEquals(0, list().getCount());
        // Back in range, two seconds let a new scan list the tag again. It is neither reconnected
        // nor kept saved, because the entry made on connect is removed on failure.
        tag.inRange(true);
        settle(Duration.ofSeconds(2));
        assertFalse(tag.isConnected());
        assertFalse(DeviceSettings.getInstance().hasItem(NEW_TAG));
        assertEquals(1, list().getCount());
    }


    /** The frames the system draws; drawing runs the views' scroll animations a step on. */
    private static void drawFrames(Activity activity) {
        // The canvas is sized from the laid-out decor view; a width or height of zero would make
        // createBitmap throw.
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Sixty steps of 16 ms each give the animations 960 ms of clock, with one draw per step.
        for (int i = 0; i < 60; i++) {
            settle(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

}

/*
 * Drives the device settings screen in Robolectric against a BLE tag installed at one fixed
 * address. setUp wires the app singletons the way the application does, adds a settings item for
 * the address and registers a subscriber that collects settings-change and OTA events from the
 * default EventBus. Tests that need the tag start and bind BleCommunicationService through
 * startService, then open the screen and check both the saved settings item and what the tag
 * received. The OTA tests go through startUpdate, which relies on an old firmware making the
 * screen start OtauActivity.
 */
package us.tallerio.ckf.ui.devicedetail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.tallerio.ckf.AppHost.await;
import static us.tallerio.ckf.AppHost.settle;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.inputmethod.EditorInfo;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.csr.uenergy.ota.model.OtaUpdateManager;
import com.kbeanie.imagechooser.api.ImageChooserManager;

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
import org.robolectric.fakes.RoboMenuItem;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;
import us.tallerio.ckf.AppHost;
import us.tallerio.ckf.R;
import us.tallerio.ckf.ble.BleCommunicationService;
import us.tallerio.ckf.ble.device.IHereDevice;
import us.tallerio.ckf.ble.ss.FunctionSelectorStore;
import us.tallerio.ckf.device.BleDeviceSettingItem;
import us.tallerio.ckf.device.DeviceSettings;
import us.tallerio.ckf.device.DeviceSettingsChangedEvent;
import us.tallerio.ckf.function.IHereFunctionSelector;
import us.tallerio.ckf.pref.Pref;
import us.tallerio.ckf.testing.StandInTag;
import us.tallerio.ckf.ui.otau.OTAFinishEvent;
import us.tallerio.ckf.ui.otau.OTAProgressEvent;
import us.tallerio.ckf.ui.otau.OtauActivity;
import us.tallerio.context.AppContextHolder;
import us.tallerio.context.ResourceUtil;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditDeviceActivityTest {

    /**
     * The address of the tag every test works with; unknownAddressClosesTheScreen uses a different
     * one on purpose.
     */
    private static final String ADDRESS = "C0:FF:EE:00:00:08";

    private Application app;
    private StandInTag tag;
    /**
     * Only set by startService; tearDown destroys it when a test started the service.
     */
    private ServiceController<BleCommunicationService> service;
    private final Events subscriber = new Events();
    /**
     * An alias of the subscriber's list, so tests read posted events without going through the
     * subscriber.
     */
    private final List<Object> events = subscriber.posted;

    /**
     * EventBus finds these handlers by their onEvent name and parameter type; posts may come from
     * other threads, hence the thread-safe list.
     */
    public static class Events {
        final List<Object> posted = new CopyOnWriteArrayList<>();

        public void onEvent(DeviceSettingsChangedEvent event) {
            posted.add(event);
        }

        public void onEvent(OTAFinishEvent event) {
            posted.add(event);
        }

        public void onEvent(OTAProgressEvent event) {
            // Progress events are stored as their computed progress value, which
            // olderFirmwareIsUpdated compares against plain integers.
            posted.add(event.computeProgress());
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        AppHost.setAdapter(true);
        // As IHereApplication.onCreate does.
        AppContextHolder.context = app;
        Pref.getInstance().init(app);
        DeviceSettings.getInstance().load(app);
        FunctionSelectorStore.getInstance().register(IHereFunctionSelector.getInstance());

        // The tag is installed before any service starts, so the service finds it when it
        // connects.
        tag = StandInTag.install(ADDRESS, "iHere");
        // The settings are a singleton that outlives each test's files.
        DeviceSettings.getInstance().removeItem(ADDRESS);
        DeviceSettings.getInstance().addItemIfNew(new BleDeviceSettingItem(ADDRESS, "Keys", 1L));
        EventBus.getDefault().register(subscriber);
    }

    @After
    public void tearDown() {
        // The default bus outlives the test; unregistering stops this test's list from collecting
        // the next test's events.
        EventBus.getDefault().unregister(subscriber);
        if (service != null) {
            service.destroy();
        }
    }

    /** Starts and binds the BLE service as the main screen does, and waits until the tag is operable. */
    private void startService() {
        BleCommunicationService.start();
        // start() only records a service intent in the shadow; the controller then creates the
        // service from that intent and runs its start command.
        Intent intent = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(BleCommunicationService.class, intent).create().startCommand(0, 1);
        // The binder has to be registered before bind(app), or the bind call would have no service
        // to connect to.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleCommunicationService.class),
                service.get().onBind(intent));
        BleCommunicationService.bind(app);
        await(600, () -> device() != null && device().isOperable());
    }

    private IHereDevice device() {
        Object device = service.get().getDevicePool().get(ADDRESS);
        // Null while the pool has no entry for the address or holds another device type, so the
        // await conditions stay false instead of failing.
        return device instanceof IHereDevice ? (IHereDevice) device : null;
    }

    private BleDeviceSettingItem item() {
        return DeviceSettings.getInstance().getItem(ADDRESS);
    }

    private EditDeviceActivity open() {
        return Robolectric.buildActivity(EditDeviceActivity.class, EditDeviceActivity.getStartIntent(app, ADDRESS)).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }



    @Test
    public void nameIsSavedOnEveryWayOut() {
        startService();
        String[] names = {"Bag", "Car", "Bike", "Wallet"};
        // Each pass uses a different exit: 0 the keyboard's done action, 1 the done menu item, 2
        // the home button, 3 the back key.
        for (int way = 0; way < names.length; way++) {
            EditDeviceActivity screen = open();
            screen.mNameEditText.setText(names[way]);
            if (way == 0) {
                screen.mNameEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
            } else if (way == 1) {
                screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
            } else if (way == 2) {
                screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            } else {
                screen.onBackPressed();
            }
            assertTrue(screen.isFinishing());
            assertEquals(names[way], item().getName());
            // The main screen's title and tag list follow this event.
            DeviceSettingsChangedEvent changed = (DeviceSettingsChangedEvent) events.get(events.size() - 1);
            assertEquals(DeviceSettingsChangedEvent.CHANGE, changed.type);
        }
    }

    @Test
    public void avatarIsABuiltInPictureOrAPhoto() throws IOException {
        EditDeviceActivity screen = open();
        screen.findViewById(R.id.device_settings_avatar).performClick();
        settle(Duration.ZERO);
        // The avatar picker is shown as a dialog fragment with the tag "abc".
        DialogFragment dialog = (DialogFragment) screen.getFragmentManager().findFragmentByTag("abc");
        dialog.getDialog().findViewById(R.id.default_avatar_box).performClick();
        screen.onBackPressed();
        assertTrue(item().isUseDefaultAvatar());
        // With the built-in picture chosen, the image file is the URI of the drawable resource,
        // not a file in storage.
        assertEquals(ResourceUtil.getResourceUri(app, R.drawable.layer_default_avatar_box), item().getImageFile(app));

        // A photo picked from the gallery is copied into the app's files.
        screen = open();
        screen.chooseFromPhoto();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The content resolver hands back bytes 1, 2, 3 for the picked URI, so the saved file can
        // be compared with them.
        shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        settle(Duration.ZERO);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertFalse(item().isUseDefaultAvatar());
        // The saved file holds the same bytes as the picked photo, so the image was copied rather
        // than kept as a reference to the gallery URI.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(item().getImageFile(app).getPath()).toPath()));

        // A photo taken with the camera: the chooser hands the captured file back to the screen.
        screen = open();
        File captured = new File(app.getExternalFilesDir(null), "capture.jpg");
        try (FileOutputStream out = new FileOutputStream(captured)) {
            out.write(new byte[]{4, 5});
        }
        // The chooser is built on the screen with the screen as listener, then given the captured
        // file's path and submitted with the same request code and no result data.
        ImageChooserManager camera = new ImageChooserManager(screen, 294, "tmp", true);
        camera.setImageChooserListener(screen);
        camera.reinitialize(captured.getPath());
        camera.submit(294, null);
        settle(Duration.ZERO);
        screen.onBackPressed();
        assertArrayEquals(new byte[]{4, 5}, Files.readAllBytes(new File(item().getImageFile(app).getPath()).toPath()));
    }

    @Test
    public void separationAlarmSwitchWritesTheTag() {
        startService();
        EditDeviceActivity screen = open();
        screen.findViewById(R.id.device_settings_separationAlarm).performClick();
        assertTrue(screen.mSeparationAlarmSwitch.isChecked());
        screen.onBackPressed();
        assertTrue(item().isSeparationAlarmOn());
        // Turning the alarm on is expected to reach the tag itself, read back as link loss level
        // 2.
        await(600, () -> tag.linkLossLevel() == 2);
    }

    @Test
    public void batteryAndFirmwareAreShown() {
        // The values are set before the service starts, so they are what the connection reads from
        // the tag.
        tag.batteryLevel(42);
        tag.firmware("FWV0930");
        startService();
        EditDeviceActivity screen = open();
        await(600, () -> text(screen, R.id.device_settings_battery).equals("42%")
                && text(screen, R.id.device_settings_firmware).equals("FWV0930"));
        // This firmware needs no update, so opening the screen starts no other activity.
        assertFalse(item().isNeedOTA());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Out of range, the stored values are shown.
        tag.inRange(false);
        await(600, () -> !device().isOperable());
        EditDeviceActivity offline = open();
        assertEquals("42%", text(offline, R.id.device_settings_battery));
        assertEquals("FWV0930", text(offline, R.id.device_settings_firmware));
    }

    @Test
    public void tagIsRemovedAfterConfirming() {
        startService();
        EditDeviceActivity screen = open();
        screen.findViewById(R.id.device_settings_remove).performClick();
        settle(Duration.ZERO);
        DialogFragment confirm = confirmDialog(screen);
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle(Duration.ZERO);
        assertTrue(DeviceSettings.getInstance().hasItem(ADDRESS));

        screen.findViewById(R.id.device_settings_remove).performClick();
        settle(Duration.ZERO);
        ((AlertDialog) confirmDialog(screen).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(Duration.ZERO);
        assertFalse(DeviceSettings.getInstance().hasItem(ADDRESS));
        assertTrue(((DeviceSettingsChangedEvent) events.get(events.size() - 1)).isRemove());
        // Confirming also drops the device from the service's pool and closes the screen.
        assertNull(service.get().getDevicePool().get(ADDRESS));
        assertTrue(screen.isFinishing());
    }

    private static DialogFragment confirmDialog(Activity screen) {
        for (Fragment fragment : screen.getFragmentManager().getFragments()) {
            // Only a dialog that is still showing counts, so a dismissed fragment still in the
            // manager is not picked.
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog().isShowing()) {
                return (DialogFragment) fragment;
            }
        }
        throw new AssertionError("no dialog");
    }

    @Test
    public void unknownAddressClosesTheScreen() {
        ActivityController<EditDeviceActivity> controller = Robolectric.buildActivity(EditDeviceActivity.class,
                EditDeviceActivity.getStartIntent(app, "C0:FF:EE:00:00:99")).create();
        assertTrue(controller.get().isFinishing());
    }

    /** Opens the tag's settings; its firmware is read and the update screen is started. */
    private OtauActivity startUpdate() {
        // This firmware makes the item need OTA, and the screen then starts OtauActivity on its
        // own.
        tag.firmware("FWV0812");
        startService();
        open();
        await(600, () -> item().isNeedOTA());
        // The OTA screen must be the first activity started from the app.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, OtauActivity.class), intent.getComponent());
        return Robolectric.buildActivity(OtauActivity.class, intent).setup().get();
    }

    @Test
    public void olderFirmwareIsUpdated() throws IOException {
        tag.ota(6);
        // A busy tag answers the first OTA version read with status 137; the app asks again.
        tag.busyOnce(StandInTag.OTA_VERSION);
        OtauActivity screen = startUpdate();
        await(600, screen::isFinishing);

        // Progress through the transfer of each chunk, then 100 once the tag is back.
        assertTrue(events.containsAll(List.of(1, 3, 6, 10, 54, 99)));
        assertEquals(100, ((ProgressBar) screen.findViewById(R.id.otau_progress)).getProgress());
        byte[] image = tag.image();
        assertArrayEquals(OtaUpdateManager.getInstance().getImageData(), image);
        byte[] asset = app.getAssets().open("iHere3_5_update_FWV0930_OTA.img").readAllBytes();
        // The update asset must appear at the end of what the tag received.
        assertArrayEquals(asset, java.util.Arrays.copyOfRange(image, image.length - asset.length, image.length));
        assertFalse(tag.inBootLoader());
        assertFalse(item().isNeedOTA());
        assertTrue(device().isOperable());
    }

    @Test
    public void tagWithoutOtaSupportIsMarked() {
        tag.ota(5);
        OtauActivity screen = startUpdate();
        await(600, screen::isFinishing);
        assertFalse(item().isSupportOTA());
        assertEquals(0, tag.image().length);
        assertTrue(device().isOperable());

        // Its settings no longer start the update.
        while (shadowOf(app).getNextStartedActivity() != null) {
            continue;
        }
        open();
        // The wait gives the screen time to start the update if it still would.
        settle(Duration.ofSeconds(3));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void updateThatFailsInTheBootLoaderKeepsTheTagMarked() {
        tag.ota(6);
        // A boot loader version the OTA library cannot take.
        tag.csKey(2, new byte[]{1, 0, 0});
        OtauActivity screen = startUpdate();
        await(600, () -> events.stream().anyMatch(e -> e instanceof OTAFinishEvent));
        OTAFinishEvent finish = (OTAFinishEvent) events.stream().filter(e -> e instanceof OTAFinishEvent).findFirst().get();
        // The failure is reported with the tag already in boot mode, and the tag stays in its boot
        // loader.
        assertFalse(finish.success);
        assertTrue(finish.alreadyInBootMode);
        assertTrue(tag.inBootLoader());
        // The item still needs OTA, so the update is offered again, and the OTA screen stays open.
        assertTrue(item().isNeedOTA());
        assertFalse(screen.isFinishing());
        assertNotNull(screen);
    }
}

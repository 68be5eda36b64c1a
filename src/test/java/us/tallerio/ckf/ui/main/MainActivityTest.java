/*
 * Exercises MainActivity for a returning user. startReturning boots the host, saves one tag named
 * "Keys" that is in range, turns the guide off and launches. Each test then drives the screen
 * through clicks, menu items, EventBus posts, Bluetooth switches and tag range changes. It checks
 * views, the window title and the intents recorded in host.started. Screens named in
 * host.notOpened are checked only through those intents.
 */
package us.tallerio.ckf.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import timber.log.Timber;
import us.tallerio.ckf.AppHost;
import us.tallerio.ckf.R;
import us.tallerio.ckf.ble.BleCommunicationService;
import us.tallerio.ckf.device.BleDeviceSettingItem;
import us.tallerio.ckf.device.DeviceSettings;
import us.tallerio.ckf.function.IHereFunctionSelector;
import us.tallerio.ckf.notification.ForegroundNotificationEvent;
import us.tallerio.ckf.testing.StandInTag;
import us.tallerio.ckf.ui.disconnected.BluetoothDisabledActivity;
import us.tallerio.ckf.ui.find.SwipeRadarView;
import us.tallerio.ckf.ui.guide.GuideActivity;
import us.tallerio.ckf.ui.help.HelpActivity;
import us.tallerio.ckf.widget.UiVisibility;
import us.tallerio.context.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {

    /**
     * A second tag address that is saved in one test but never installed as a StandInTag.
     */
    private static final String SECOND_TAG = "C0:FF:EE:00:00:02";
    private static final String SCANNING = "us.tallerio.ckf.ui.scanning.BleScanningActivity";

    private final AppHost host = new AppHost();
    /**
     * Installed by startReturning; tests change its range and read its connected and ringing
     * states.
     */
    private StandInTag tag;

    /** A user who has seen the guide and saved one tag ("Keys"), which is in range. */
    private MainActivity startReturning(boolean bluetoothOn) {
        // With bluetoothOn false, the launch ends on BluetoothDisabledActivity, as
        // bluetoothOffShowsItsScreenUntilTheAdapterIsOn checks.
        host.bootSystem(bluetoothOn);
        host.notOpened.addAll(Arrays.asList(SCANNING, "us.tallerio.ckf.ui.devicedetail.EditDeviceActivity",
                "us.tallerio.ckf.ui.carfinder.CarFinderActivity"));
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putBoolean(GuideActivity.SHOW_GUIDE, false).apply();
        tag = StandInTag.install(AppHost.TAG_ADDRESS, "iHere");
        DeviceSettings.getInstance().addItemIfNew(new BleDeviceSettingItem(AppHost.TAG_ADDRESS, "Keys", 1L));
        host.launch();
        // Returns null when the launch left no activity, as happens when permissions are refused;
        // otherwise the first entry of the stack is cast to the main screen.
        return host.stack.isEmpty() ? null : (MainActivity) host.stack.get(0).get();
    }

    private void await(BooleanSupplier condition) {
        // Same 100-round polling as the lost-page helper, but with no extra follow() once the
        // condition holds.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            host.follow();
        }
        assertTrue(condition.getAsBoolean());
    }

    @After
    public void tearDown() {
        host.closeAll();
    }

    @Test
    public void startInitialisesTheAppAndConnectsTheSavedTag() {
        MainActivity main = startReturning(true);

        // The main screen is on top, and start has set AppContextHolder.context to the app and
        // turned UiVisibility on.
        assertSame(main, host.top());
        assertSame(host.app, AppContextHolder.context);
        assertTrue(UiVisibility.get());
        await(tag::isConnected);
        assertNotNull(BleCommunicationService.getBleService());
        assertFalse(main.isFinishing());
        assertEquals("Keys", main.getTitle().toString());
        // The line logged through Timber must reach ShadowLog, which shows a Timber tree writing
        // to the Android log was planted during start.
        Timber.i("planted at start");
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> "planted at start".equals(log.msg)));
    }

    @Test
    public void refusedPermissionsCloseTheMainScreen() {
        // Refusing permissions leaves host.stack empty, so startReturning returns null and the
        // result is ignored.
        host.grantPermissions = false;
        startReturning(true);

        assertTrue(host.stack.isEmpty());
    }

    @Test
    public void mainScreenShowsTabsMenuTagsHelpAndBanners() {
        MainActivity main = startReturning(true);
        assertEquals(Arrays.asList("Find", "Click"), AppHost.texts(main.findViewById(R.id.main_slidingTab)));
        assertEquals("Version 1.8.2", ((TextView) main.findViewById(R.id.main_version)).getText().toString());

        // Home opens the drawer, which slides the main content right so its left edge exceeds 0.
        shadowOf(main).clickMenuItem(android.R.id.home);
        host.follow();
        assertTrue(main.findViewById(R.id.main_mainContent).getLeft() > 0);

        ViewSwitcher findPages = main.findViewById(R.id.find_switch);
        await(() -> findPages.getCurrentView().getId() == R.id.find_find);
        // Saving a second tag makes "Bag" the title. With no StandInTag installed at SECOND_TAG,
        // the find switcher turns to the lost page.
        DeviceSettings.getInstance().addItemIfNew(new BleDeviceSettingItem(SECOND_TAG, "Bag", 2L));
        host.follow();
        assertEquals("Bag", main.getTitle().toString());
        await(() -> findPages.getCurrentView().getId() == R.id.find_lost);
        RecyclerView list = main.findViewById(R.id.main_deviceList);
        // The drawer list shows the saved tags in the order they were saved, then a row for adding
        // one.
        assertEquals(Arrays.asList("Keys", "Bag", "Add an iHere"), AppHost.texts(list));
        // Tapping Keys' image selects it again, brings back the find page and closes the drawer,
        // leaving the content at left 0.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.list_item_device_img).performClick();
        host.follow();
        assertEquals("Keys", main.getTitle().toString());
        await(() -> findPages.getCurrentView().getId() == R.id.find_find);
        assertEquals(0, main.findViewById(R.id.main_mainContent).getLeft());

        shadowOf(main).clickMenuItem(R.id.action_device_settings);
        host.follow();
        Intent settings = host.started.get(host.started.size() - 1);
        assertEquals("us.tallerio.ckf.ui.devicedetail.EditDeviceActivity", settings.getComponent().getClassName());

        // A call-phone ON event adds the call_phone_is_on text somewhere under the main content,
        // and the OFF event removes it again.
        EventBus.getDefault().post(new ForegroundNotificationEvent(ForegroundNotificationEvent.TYPE_CALL_PHONE_ON));
        host.follow();
        String calling = main.getString(R.string.call_phone_is_on);
        assertTrue(AppHost.texts(main.findViewById(R.id.main_mainContent)).contains(calling));
        EventBus.getDefault().post(new ForegroundNotificationEvent(ForegroundNotificationEvent.TYPE_CALL_PHONE_OFF));
        host.follow();
        assertFalse(AppHost.texts(main.findViewById(R.id.main_mainContent)).contains(calling));

        main.findViewById(R.id.main_help).performClick();
        host.follow();
        assertTrue(host.top() instanceof HelpActivity);
    }

    @Test
    public void findButtonRingsTheTagAndTheLostPageFollowsTheConnection() {
        MainActivity main = startReturning(true);
        TextView findButton = main.findViewById(R.id.find_findBtn);
        SwipeRadarView radar = main.findViewById(R.id.find_radar);
        await(findButton::isEnabled);

        // The first click rings the tag, labels the button Stop and starts the radar swiping; the
        // second click undoes all three.
        findButton.performClick();
        await(tag::isRinging);
        assertEquals("Stop", findButton.getText().toString());
        await(radar::isSwiping);
        findButton.performClick();
        await(() -> !tag.isRinging());
        assertEquals("Find", findButton.getText().toString());
        await(() -> !radar.isSwiping());

        // Range changes alone switch between the lost and find pages, with no location fix
        // involved.
        tag.inRange(false);
        ViewSwitcher pages = main.findViewById(R.id.find_switch);
        await(() -> pages.getCurrentView().getId() == R.id.find_lost);
        tag.inRange(true);
        await(() -> pages.getCurrentView().getId() == R.id.find_find);
    }

    @Test
    public void clickTileSetsTheButtonFunctionAndOpensItsScreen() {
        MainActivity main = startReturning(true);
        // The sliding tab layout's first child is the tab strip, and its child 1 is the Click tab.
        ViewGroup tabStrip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_slidingTab)).getChildAt(0);
        tabStrip.getChildAt(1).performClick();
        host.follow();
        ViewGroup tiles = main.findViewById(R.id.list_function_find);
        assertTrue(tiles.isShown());
        // The tiles come in this order, so index 2 is Car Finder.
        assertEquals(Arrays.asList("Call Phone", "Camera Shutter", "Car Finder", "Voice Recorder"), AppHost.texts(tiles));

        View carFinder = tiles.getChildAt(2);
        // The click stores TYPE_CAR_FINDER as the app function, switches the icon to its highlight
        // drawable and opens CarFinderActivity.
        carFinder.performClick();
        host.follow();
        assertEquals(IHereFunctionSelector.TYPE_CAR_FINDER, IHereFunctionSelector.getInstance().getAppSetFunctionType());
        ImageView icon = carFinder.findViewById(R.id.icon_item_functions);
        assertEquals(R.drawable.click_carfinder_highlight, shadowOf(icon.getDrawable()).getCreatedFromResId());
        Intent opened = host.started.get(host.started.size() - 1);
        assertEquals("us.tallerio.ckf.ui.carfinder.CarFinderActivity", opened.getComponent().getClassName());

        // A function with no tile of its own lights none.
        IHereFunctionSelector.getInstance().setAppFunction(IHereFunctionSelector.TYPE_NONE);
        // With TYPE_NONE set, the car finder icon returns to its normal drawable.
        host.follow();
        assertEquals(R.drawable.click_carfinder_normal, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void bluetoothOffShowsItsScreenUntilTheAdapterIsOn() {
        startReturning(false);
        assertTrue(host.top() instanceof BluetoothDisabledActivity);
        // Tapping the screen starts an ACTION_REQUEST_ENABLE intent.
        host.top().findViewById(R.id.activity_bluetooth).performClick();
        host.follow();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, host.started.get(host.started.size() - 1).getAction());

        // Switching the adapter swaps the top activity in both directions with no further input.
        host.switchBluetooth(true);
        assertTrue(host.top() instanceof MainActivity);
        host.switchBluetooth(false);
        assertTrue(host.top() instanceof BluetoothDisabledActivity);
    }

    @Test
    public void removingTheLastTagLeadsToAddingOne() {
        startReturning(true);
        // Removing the only saved tag sends the app to the scanning screen.
        DeviceSettings.getInstance().removeItem(AppHost.TAG_ADDRESS);
        host.follow();
        assertEquals(SCANNING, host.started.get(host.started.size() - 1).getComponent().getClassName());
    }
}

/*
 * Drives BleCommunicationService against a StandInTag saved in DeviceSettings. The tests cover
 * connecting, reconnecting, ringing, button presses, the separation alarm, reads, GATT
 * replacement, per-tag queue clearing and failed writes. setUp grants the Bluetooth permissions,
 * turns the adapter on, installs the tag and registers an Events subscriber on the default
 * EventBus. Each test then calls startService, which builds the service from the intent the app's
 * own start call recorded and waits until the pooled device is operable. Results are read from the
 * posted events and the tag's state, advanced with AppHost.await and settle.
 */
package us.tallerio.ckf.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.tallerio.ckf.AppHost.await;
import static us.tallerio.ckf.AppHost.fix;
import static us.tallerio.ckf.AppHost.setAdapter;
import static us.tallerio.ckf.AppHost.settle;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;
import us.tallerio.ckf.ble.device.IHereDevice;
import us.tallerio.ckf.ble.device.IHereFindButtonStateEvent;
import us.tallerio.ckf.ble.event.BleStateEvent;
import us.tallerio.ckf.ble.event.BleValueReadEvent;
import us.tallerio.ckf.device.BleDeviceSettingItem;
import us.tallerio.ckf.device.DeviceSettings;
import us.tallerio.ckf.findihere.FindIhere;
import us.tallerio.ckf.function.CarFinderFunction;
import us.tallerio.ckf.function.IHereFunctionSelector;
import us.tallerio.ckf.gatts.IHereServices;
import us.tallerio.ckf.pref.Pref;
import us.tallerio.ckf.testing.StandInTag;
import us.tallerio.location.tracking.LocationClient;

@RunWith(RobolectricTestRunner.class)
public class BleCommunicationServiceTest {

    /**
     * Must match the address given to StandInTag.install and to the saved BleDeviceSettingItem,
     * since device() looks the pool up by it.
     */
    private static final String ADDRESS = "C0:FF:EE:00:00:01";
    /** NotificationTool's id of the separation notification. */
    private static final int SEPARATION_ID = 6;

    private Application app;
    private StandInTag tag;
    /**
     * Set only in startService and destroyed in tearDown, so every test must call startService
     * before it ends.
     */
    private ServiceController<BleCommunicationService> controller;
    private final Events events = new Events();

    /**
     * EventBus delivers to these public onEvent methods by parameter type. State changes are kept
     * as strings so tests can check membership with contains regardless of order, while read
     * events are kept whole for their address, UUID and value. The copy-on-write list lets tests
     * iterate it while events keep arriving.
     */
    public static class Events {
        final List<Object> posted = new CopyOnWriteArrayList<>();

        public void onEvent(BleStateEvent event) {
            posted.add(event.connected ? "connected" : "disconnected");
        }

        public void onEvent(IHereFindButtonStateEvent event) {
            posted.add(event.operable ? "operable" : "inoperable");
        }

        public void onEvent(BleValueReadEvent event) {
            posted.add(event);
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The runtime permissions the service needs to scan and connect are granted here, so no
        // permission dialog is involved.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // setAdapter sets both the shadow adapter's state and its enabled flag to on.
        setAdapter(true);

        tag = StandInTag.install(ADDRESS, "iHere");
        DeviceSettings.getInstance().addItemIfNew(new BleDeviceSettingItem(ADDRESS, "Keys", 1L));
        // The separation alarm is off on the saved item, so only
        // separationAlarmFollowsTheTagOutOfRange, which turns it back on, can raise the
        // notification.
        DeviceSettings.getInstance().getItem(ADDRESS).setSeparationAlarmOn(false);
        // Registered before the service starts so the first inoperable, connected and operable
        // events are caught.
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        // Unregistering before destroying the service keeps anything posted during shutdown out of
        // this test's list.
        EventBus.getDefault().unregister(events);
        controller.destroy();
    }

    /** Starts the service as the app does and waits until the saved tag is operable. */
    private IHereDevice startService() {
        // start() only asks the system for the service; Robolectric records the intent instead of
        // running it. The test therefore takes the intent from the shadow application and hands it
        // to a controller that creates the service and delivers onStartCommand with flags 0 and
        // start id 1.
        BleCommunicationService.start();
        Intent intent = shadowOf(app).getNextStartedService();
        controller = Robolectric.buildService(BleCommunicationService.class, intent).create().startCommand(0, 1);
        IHereDevice device = device();
        // await runs the loopers in 100 ms steps, up to 200 steps (20 s of clock), and fails if
        // the device never becomes operable.
        await(200, device::isOperable);
        return device;
    }

    private IHereDevice device() {
        // The cast holds only if the pool's device at this address is an IHereDevice.
        return (IHereDevice) controller.get().getDevicePool().get(ADDRESS);
    }



    @Test
    public void savedTagIsConnectedAndOperable() {
        IHereDevice device = startService();

        assertTrue(tag.isConnected());
        assertTrue(device.isHasConnected());
        // With the separation alarm off in setUp the tag's link-loss level stays 0; once the alarm
        // is on it becomes 2.
        assertEquals(0, tag.linkLossLevel());
        // containsAll ignores order and repeats, so other events posted in between do not matter.
        assertTrue(events.posted.containsAll(List.of("inoperable", "connected", "operable")));
    }

    @Test
    public void reconnectsAfterLinkLossAndAfterBluetoothComesBack() {
        IHereDevice device = startService();

        // After the tag leaves range, the device must report inoperable once the disconnect has
        // been posted.
        tag.inRange(false);
        await(200, () -> events.posted.contains("disconnected"));
        assertFalse(device.isOperable());
        tag.inRange(true);
        await(200, () -> tag.isConnected() && device.isOperable());

        // Bluetooth off drops the link; on again, the receiver starts the service and it reconnects.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
        // Only the adapter's state was switched off, not its enabled flag, and no broadcast was
        // sent, so the service learns of the drop only from the link going away.
        tag.inRange(false);
        await(200, () -> !device.isHasConnected());
        tag.inRange(true);
        // Two seconds of clock with the tag back in range but the adapter off must not bring the
        // link back.
        settle(Duration.ofSeconds(2));
        assertFalse(tag.isConnected());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        // The receiver is called directly with the broadcast the system would send. Its start
        // request is only recorded, so the test checks that it was recorded and then delivers the
        // start itself to the existing service as start id 2.
        new SystemBluetoothStateReceiver().onReceive(app,
                new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        assertNotNull(shadowOf(app).getNextStartedService());
        controller.startCommand(0, 2);
        await(200, () -> tag.isConnected() && device.isOperable());
    }

    @Test
    public void ringsTheTagUntilFoundAgain() {
        IHereDevice device = startService();
        final List<Boolean> finding = new CopyOnWriteArrayList<>();
        // The expected false, true, false means the observer hears three states: one before
        // ringing, true when the first find starts it, and false when the second find stops it.
        FindIhere.getInstance().registerObserver(ADDRESS, finding::add);

        // find toggles: the first call on a device starts the ringing, the second call on the same
        // device stops it.
        FindIhere.getInstance().find(device);
        await(200, tag::isRinging);
        FindIhere.getInstance().find(device);
        await(200, () -> !tag.isRinging());

        assertEquals(List.of(false, true, false), finding);
    }

    @Test
    public void buttonRunsTheChosenFunctionOrStopsTheRinging() {
        IHereDevice device = startService();
        // GPS is enabled and LocationClient initialised before the press, so the location request
        // the car finder makes has a provider to answer it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocationClient.init(app, false);
        // The press runs whichever function Pref holds; the car finder saves a position.
        Pref.getInstance().setAppFunctionType(IHereFunctionSelector.TYPE_CAR_FINDER);

        tag.pressButton();
        // 100 ms lets the press reach the function and its request be made before the fix arrives.
        settle(Duration.ofMillis(100));
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(48.85, 2.35));
        // Exact equality works because the fix's latitude was set directly to 48.85.
        await(200, () -> CarFinderFunction.getInstance().getLastPosition() != null
                && CarFinderFunction.getInstance().getLastPosition().getLatitude() == 48.85);

        FindIhere.getInstance().find(device);
        await(200, tag::isRinging);
        // While the tag rings, the same press stops the ringing and ends finding instead of
        // running the car finder.
        tag.pressButton();
        await(200, () -> !tag.isRinging() && !FindIhere.getInstance().isFinding(ADDRESS));
    }

    @Test
    public void separationAlarmFollowsTheTagOutOfRange() {
        IHereDevice device = startService();
        BleDeviceSettingItem item = DeviceSettings.getInstance().getItem(ADDRESS);
        // The flag is set on the saved item and the link-loss alarm is written to the tag, which
        // then holds level 2.
        item.setSeparationAlarmOn(true);
        device.toggleLinkLossAlarm(true);
        await(200, () -> tag.linkLossLevel() == 2);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Back within the delay: no notification.
        tag.inRange(false);
        await(200, () -> events.posted.contains("disconnected"));
        tag.inRange(true);
        await(200, device::isOperable);
        // Eight seconds of clock after the return; no notification may exist under the address as
        // tag and SEPARATION_ID.
        settle(Duration.ofSeconds(8));
        assertNull(shadowOf(notifications).getNotification(ADDRESS, SEPARATION_ID));

        tag.inRange(false);
        await(200, () -> !device.isOperable());
        // Out of range for the same eight seconds, the separation notification must be posted.
        settle(Duration.ofSeconds(8));
        assertNotNull(shadowOf(notifications).getNotification(ADDRESS, SEPARATION_ID));
    }

    @Test
    public void batteryAndFirmwareAreRead() {
        // The values are set before startService, so the tag already has them when the device
        // connects.
        tag.batteryLevel(42);
        tag.firmware("FWV2.0.7");
        IHereDevice device = startService();

        device.readBattery();
        device.readFirmware();
        // The firmware read is awaited through the saved item. The battery result is only looked
        // for in the posted events after this wait, so it must have been posted by then.
        await(200, () -> "FWV2.0.7".equals(DeviceSettings.getInstance().getItem(ADDRESS).getFirmwareVersion()));
        BleValueReadEvent battery = null;
        // If several battery events were posted, the last one wins.
        for (Object event : events.posted) {
            if (event instanceof BleValueReadEvent
                    && ((BleValueReadEvent) event).characteristicUuid.equals(IHereServices.CHARACTERISTIC_BATTERY)) {
                battery = (BleValueReadEvent) event;
            }
        }
        assertNotNull(battery);
        // The level arrives as one raw byte, 42.
        assertArrayEquals(new byte[]{42}, battery.value);
    }

    @Test
    public void twoQuickDisconnectsCloseTheGattAndAutoConnect() {
        IHereDevice device = startService();
        // The first GATT is kept so the test can see when the device replaces it.
        android.bluetooth.BluetoothGatt first = device.getGatt();

        tag.inRange(false);
        await(200, () -> events.posted.contains("disconnected"));
        // Duration.ZERO runs every looper without moving the clock, though settle still sleeps 15
        // ms of real time.
        settle(Duration.ZERO);
        // Back, and out again before the link has lasted a second.
        tag.inRange(true);
        tag.inRange(false);
        // The second drop comes within the second of real time the device counts, so it must close
        // the old GATT and open a new one.
        await(200, () -> device.getGatt() != first);
        tag.inRange(true);
        // The new GATT must connect on its own once the tag is back.
        await(200, () -> tag.isConnected() && device.isOperable());
    }

    @Test
    public void clearTaskCancelsOnlyThatTagsRequests() {
        // A second tag with its own address and battery level lets the test tell whose requests
        // ran.
        StandInTag other = StandInTag.install("C0:FF:EE:00:00:02", "iHere");
        other.batteryLevel(77);
        DeviceSettings.getInstance().addItemIfNew(new BleDeviceSettingItem("C0:FF:EE:00:00:02", "Bag", 2L));
        IHereDevice device = startService();
        IHereDevice otherDevice = (IHereDevice) controller.get().getDevicePool().get("C0:FF:EE:00:00:02");
        // startService waits only for the first tag, so the second is awaited separately.
        await(200, otherDevice::isOperable);

        device.toggleImmediateAlert(true);
        otherDevice.readBattery();
        // The alert write is queued for the first tag and a battery read for the other. clearTask
        // on the first device must leave the other tag's read in place.
        device.clearTask();
        // The other tag's read event shows that its queue still runs after the clear.
        await(200, () -> events.posted.stream().anyMatch(e -> e instanceof BleValueReadEvent));

        assertArrayEquals(new byte[]{2}, tag.value(StandInTag.IMMEDIATE_ALERT, StandInTag.ALERT_LEVEL));
        assertArrayEquals(new byte[]{3}, tag.value(StandInTag.OLD_SERVICE, StandInTag.OLD_ALARM));
        // The first read event posted must carry the second tag's address.
        assertEquals("C0:FF:EE:00:00:02", ((BleValueReadEvent) events.posted.stream()
                .filter(e -> e instanceof BleValueReadEvent).findFirst().get()).address);
    }

    @Test
    public void aFailedWriteLetsTheNextRequestRun() {
        IHereDevice device = startService();

        // The link is gone before the phone hears of it: the write fails and the queue moves on.
        tag.inRange(false);
        // The write goes out after the tag has left but before any disconnect was posted, so it
        // fails and the level stays 0.
        device.toggleLinkLossAlarm(true);
        assertEquals(0, tag.linkLossLevel());
        await(200, () -> events.posted.contains("disconnected"));
        tag.inRange(true);
        await(200, device::isOperable);
        // A write after reconnecting must still run, which shows that the failed one did not block
        // the queue.
        device.toggleLinkLossAlarm(true);
        await(200, () -> tag.linkLossLevel() == 2);
    }
}

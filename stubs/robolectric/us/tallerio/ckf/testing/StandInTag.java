// Stand-in: a key-finder tag on Robolectric's Bluetooth shadows (advertises, connects, serves its GATT services, rings, clicks).
package us.tallerio.ckf.testing;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * One tag, found by its address. Its state is the value of each characteristic it serves (a map
 * from characteristic to bytes), so more services can be added with addCharacteristic. Gatt calls
 * reach it through StandInGattShadow (robolectric.properties names it), scans
 * through StandInScannerShadow.
 */
public class StandInTag {

    public static final UUID IMMEDIATE_ALERT = uuid16(0x1802);
    public static final UUID LINK_LOSS = uuid16(0x1803);
    public static final UUID ALERT_LEVEL = uuid16(0x2A06);
    public static final UUID BATTERY = uuid16(0x180F);
    public static final UUID BATTERY_LEVEL = uuid16(0x2A19);
    public static final UUID DEVICE_INFORMATION = uuid16(0x180A);
    public static final UUID FIRMWARE_REVISION = uuid16(0x2A28);
    public static final UUID OLD_SERVICE = uuid16(0xFFA0);
    public static final UUID OLD_ALARM = uuid16(0xFFAC);
    public static final UUID OLD_CLICK = uuid16(0xFFA8);
    public static final UUID CLICK_SERVICE = UUID.fromString("00001c00-d102-11e1-9b23-000efb0000a5");
    public static final UUID CLICK = UUID.fromString("00001c00-d102-11e1-9b23-000efb000011");
    public static final UUID CLIENT_CONFIG = uuid16(0x2902);
    public static final UUID OTA_NORMAL = otaUuid(0x1016);
    public static final UUID OTA_BOOT_LOADER = otaUuid(0x1010);
    public static final UUID OTA_VERSION = otaUuid(0x1011);
    public static final UUID OTA_CHOOSE_OS = otaUuid(0x1013);
    public static final UUID OTA_CS_KEY = otaUuid(0x1017);
    public static final UUID OTA_DATA = otaUuid(0x1014);
    public static final UUID OTA_TRANSFER_STATE = otaUuid(0x1015);

    private static final Map<String, StandInTag> TAGS = new HashMap<>();

    private final BluetoothDevice device;
    private final String name;
    private final Map<UUID, BluetoothGattService> services = new LinkedHashMap<>();
    private final Map<BluetoothGattCharacteristic, byte[]> values = new HashMap<>();
    private final List<BluetoothGatt> gatts = new ArrayList<>();
    private final Set<BluetoothGatt> waiting = new HashSet<>();
    private final Set<BluetoothGattCharacteristic> subscribed = new HashSet<>();
    private final Set<UUID> busyReads = new HashSet<>();
    private boolean inRange = true;
    /**
     * The services of the mode the tag is not in (normal or boot loader), the boot loader's keys
     * and the image written to it.
     */
    private final Map<UUID, BluetoothGattService> otherMode = new LinkedHashMap<>();
    private final Map<Integer, byte[]> csKeys = new HashMap<>();
    private final ByteArrayOutputStream image = new ByteArrayOutputStream();

    private StandInTag(BluetoothDevice device, String name) {
        this.device = device;
        this.name = name;
    }

    /**
     * Puts a tag in range of the phone, with its name, full battery and a firmware string; it
     * advertises at once when the phone's Bluetooth is on.
     */
    public static synchronized StandInTag install(String address, String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        StandInTag tag = new StandInTag(device, name);
        int write = BluetoothGattCharacteristic.PROPERTY_WRITE;
        int read = BluetoothGattCharacteristic.PROPERTY_READ;
        int notify = BluetoothGattCharacteristic.PROPERTY_NOTIFY;
        tag.addCharacteristic(IMMEDIATE_ALERT, ALERT_LEVEL, write, new byte[]{0});
        tag.addCharacteristic(LINK_LOSS, ALERT_LEVEL, write | read, new byte[]{0});
        tag.addCharacteristic(BATTERY, BATTERY_LEVEL, read | notify, new byte[]{100});
        tag.addCharacteristic(DEVICE_INFORMATION, FIRMWARE_REVISION, read, "FWV1.0.1".getBytes(StandardCharsets.US_ASCII));
        tag.addCharacteristic(OLD_SERVICE, OLD_ALARM, write, new byte[]{3});
        tag.addCharacteristic(OLD_SERVICE, OLD_CLICK, notify, new byte[]{0});
        tag.addCharacteristic(CLICK_SERVICE, CLICK, notify, new byte[]{0});
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(name);
        shadowDevice.setGattConnectionInterceptor(tag::connect);
        TAGS.put(address, tag);
        tag.advertise();
        return tag;
    }

    public static synchronized StandInTag get(String address) {
        return TAGS.get(address);
    }

    public static synchronized void uninstallAll() {
        TAGS.clear();
    }

    /**
     * Adds a characteristic (with its client configuration descriptor when it notifies) to one of
     * the tag's services, creating the service on first use.
     */
    public synchronized BluetoothGattCharacteristic addCharacteristic(UUID serviceUuid, UUID uuid, int properties, byte[] value) {
        BluetoothGattService service = services.get(serviceUuid);
        if (service == null) {
            service = new BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            services.put(serviceUuid, service);
        }
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            characteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        service.addCharacteristic(characteristic);
        values.put(characteristic, value);
        return characteristic;
    }

    public synchronized byte[] value(UUID serviceUuid, UUID uuid) {
        return values.get(services.get(serviceUuid).getCharacteristic(uuid));
    }

    public boolean isRinging() {
        return value(IMMEDIATE_ALERT, ALERT_LEVEL)[0] != 0 || value(OLD_SERVICE, OLD_ALARM)[0] == 4;
    }

    public int linkLossLevel() {
        return value(LINK_LOSS, ALERT_LEVEL)[0];
    }

    public synchronized void batteryLevel(int percent) {
        values.put(services.get(BATTERY).getCharacteristic(BATTERY_LEVEL), new byte[]{(byte) percent});
    }

    public synchronized void firmware(String version) {
        values.put(services.get(DEVICE_INFORMATION).getCharacteristic(FIRMWARE_REVISION),
                version.getBytes(StandardCharsets.US_ASCII));
    }

    public synchronized boolean isConnected() {
        for (BluetoothGatt gatt : gatts) {
            if (shadow(gatt).isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Out of range the tag drops its connections and stops advertising; back in range it advertises
     * and answers the connections the phone still asks for.
     */
    public synchronized void inRange(boolean inRange) {
        this.inRange = inRange;
        if (inRange) {
            advertise();
        }
        for (BluetoothGatt gatt : new ArrayList<>(gatts)) {
            ShadowBluetoothGatt shadow = shadow(gatt);
            if (!inRange && shadow.isConnected()) {
                shadow.notifyDisconnection(device.getAddress());
            } else if (inRange && waiting.contains(gatt) && !shadow.isClosed()) {
                connect(gatt);
            }
        }
    }

    /**
     * A click of the button: notified on the click characteristic the phone subscribed to, the
     * newer one first.
     */
    public synchronized void pressButton() {
        if (!notify(CLICK_SERVICE, CLICK, new byte[]{1})) {
            notify(OLD_SERVICE, OLD_CLICK, new byte[]{1});
        }
    }

    /**
     * Sends the value to every connected phone that subscribed to the characteristic.
     */
    public synchronized boolean notify(UUID serviceUuid, UUID uuid, byte[] value) {
        BluetoothGattCharacteristic characteristic = services.get(serviceUuid).getCharacteristic(uuid);
        values.put(characteristic, value);
        boolean sent = false;
        for (BluetoothGatt gatt : gatts) {
            if (shadow(gatt).isConnected() && subscribed.contains(characteristic)) {
                characteristic.setValue(value);
                shadow(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic, value);
                sent = true;
            }
        }
        return sent;
    }

    synchronized void connect(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadow(gatt);
        if (!gatts.contains(gatt)) {
            gatts.add(gatt);
            for (BluetoothGattService service : services.values()) {
                shadow.addDiscoverableService(service);
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    shadow.allowCharacteristicNotification(characteristic);
                }
            }
        }
        if (!inRange) {
            waiting.add(gatt);
            return;
        }
        waiting.remove(gatt);
        // Subscriptions are one set for the whole tag and each connection clears them, whereas a
        // GATT server keeps the client configuration per client, and across connections for bonded
        // clients.
        subscribed.clear();
        shadow.notifyConnection(device.getAddress());
    }

    synchronized boolean write(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        if (!shadow(gatt).isConnected() || !values.containsKey(characteristic)) {
            return false;
        }
        values.put(characteristic, Arrays.copyOf(value, value.length));
        otaWritten(characteristic, value);
        return true;
    }

    /**
     * Offers the OTA update service of the given version (6 takes updates) in normal mode, and a
     * boot loader that answers its keys and takes an image.
     */
    public synchronized void ota(int version) {
        int read = BluetoothGattCharacteristic.PROPERTY_READ;
        int write = BluetoothGattCharacteristic.PROPERTY_WRITE;
        addCharacteristic(OTA_NORMAL, OTA_VERSION, read, new byte[]{(byte) version});
        addCharacteristic(OTA_NORMAL, OTA_CHOOSE_OS, write, new byte[]{1});
        addCharacteristic(OTA_BOOT_LOADER, OTA_CHOOSE_OS, write, new byte[]{0});
        addCharacteristic(OTA_BOOT_LOADER, OTA_CS_KEY, write, new byte[]{0});
        addCharacteristic(OTA_BOOT_LOADER, OTA_DATA, read | write, new byte[0]);
        addCharacteristic(OTA_BOOT_LOADER, OTA_TRANSFER_STATE, read | write, new byte[]{0, 0});
        otherMode.put(OTA_BOOT_LOADER, services.remove(OTA_BOOT_LOADER));
        csKeys.put(1, device.getAddress().replace(":", "").getBytes(StandardCharsets.US_ASCII));
        csKeys.put(2, new byte[]{0x00, 0x25});
        csKeys.put(17, new byte[]{0x11, 0x22, 0x33, 0x44});
        csKeys.put(18, new byte[]{0x55, 0x66, 0x77, (byte) 0x88});
    }

    /**
     * Sets one of the boot loader's keys; a key it lacks reads as no bytes.
     */
    public synchronized void csKey(int key, byte[] value) {
        csKeys.put(key, value);
    }

    public synchronized byte[] image() {
        return image.toByteArray();
    }

    public synchronized boolean inBootLoader() {
        return services.containsKey(OTA_BOOT_LOADER);
    }

    private void otaWritten(BluetoothGattCharacteristic characteristic, byte[] value) {
        UUID uuid = characteristic.getUuid();
        if (uuid.equals(OTA_CHOOSE_OS) && value[0] == 0 && !inBootLoader()
                || uuid.equals(OTA_TRANSFER_STATE) && value[0] == 4) {
            // Restarts in the other mode once the write is answered.
            new Handler(Looper.getMainLooper()).post(this::restart);
        } else if (uuid.equals(OTA_CS_KEY)) {
            values.put(services.get(OTA_BOOT_LOADER).getCharacteristic(OTA_DATA),
                    csKeys.getOrDefault(new BigInteger(value).intValue(), new byte[0]));
        } else if (uuid.equals(OTA_TRANSFER_STATE) && value[0] == 2) {
            image.reset();
        } else if (uuid.equals(OTA_DATA)) {
            image.write(value, 0, value.length);
        }
    }

    private synchronized void restart() {
        for (BluetoothGatt gatt : gatts) {
            for (BluetoothGattService service : services.values()) {
                shadow(gatt).removeDiscoverableService(service);
            }
        }
        Map<UUID, BluetoothGattService> next = new LinkedHashMap<>(otherMode);
        otherMode.clear();
        otherMode.putAll(services);
        services.clear();
        services.putAll(next);
        for (BluetoothGatt gatt : gatts) {
            for (BluetoothGattService service : services.values()) {
                shadow(gatt).addDiscoverableService(service);
            }
        }
        inRange(false);
        inRange(true);
    }

    synchronized boolean write(BluetoothGatt gatt, BluetoothGattDescriptor descriptor) {
        if (!shadow(gatt).isConnected()) {
            return false;
        }
        if (Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            subscribed.add(descriptor.getCharacteristic());
        } else {
            subscribed.remove(descriptor.getCharacteristic());
        }
        return true;
    }

    /**
     * The next read of this characteristic answers status 137 (0x89) and no value, as a busy tag
     * does.
     */
    public synchronized void busyOnce(UUID uuid) {
        busyReads.add(uuid);
    }

    synchronized boolean answersBusy(BluetoothGattCharacteristic characteristic) {
        return busyReads.remove(characteristic.getUuid());
    }

    synchronized boolean read(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (!shadow(gatt).isConnected() || !values.containsKey(characteristic)) {
            return false;
        }
        characteristic.setValue(values.get(characteristic));
        return true;
    }

    /**
     * Reports every tag in range to a scan that has just started, on the main thread as Android
     * does.
     */
    static synchronized void advertiseTo(ScanCallback callback) {
        for (StandInTag tag : TAGS.values()) {
            if (tag.inRange) {
                ScanResult result = tag.scanResult();
                new Handler(Looper.getMainLooper()).post(
                        () -> callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result));
            }
        }
    }

    /**
     * Reports this tag to the scans already running.
     */
    private void advertise() {
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if (scanner == null) {
            return;
        }
        ShadowBluetoothLeScanner shadowScanner = Shadow.extract(scanner);
        for (ScanCallback callback : shadowScanner.getScanCallbacks()) {
            // Each callback is called directly on the thread that changed the tag, whereas Android
            // posts scan results to the main thread, as advertiseTo does.
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, scanResult());
        }
    }

    private ScanResult scanResult() {
        // The signal strength is always -60 here, where a real scan reports what it measured. The
        // timestamp comes from the JVM's System.nanoTime rather than the time since boot that
        // Android reports, so it does not follow Robolectric's clock.
        return new ScanResult(device, ScanRecord.parseFromBytes(advertisement()), -60, System.nanoTime());
    }

    /**
     * Flags, the link loss and immediate alert services, and the complete local name.
     */
    private byte[] advertisement() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{2, 0x01, 0x06, 5, 0x03, 0x03, 0x18, 0x02, 0x18}, 0, 9);
        byte[] nameBytes = name.getBytes(StandardCharsets.US_ASCII);
        out.write(nameBytes.length + 1);
        out.write(0x09);
        out.write(nameBytes, 0, nameBytes.length);
        return out.toByteArray();
    }

    private static ShadowBluetoothGatt shadow(BluetoothGatt gatt) {
        return Shadow.extract(gatt);
    }

    private static UUID otaUuid(int shortUuid) {
        return UUID.fromString(String.format("0000%04x-d102-11e1-9b23-00025b00a5a5", shortUuid));
    }

    private static UUID uuid16(int shortUuid) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", shortUuid));
    }
}

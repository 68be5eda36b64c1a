/*
 * Holds the Bluetooth GATT service and characteristic UUIDs and the single-byte command values
 * used with the device, plus a table of characteristics to subscribe to. subscribe looks a
 * characteristic up by UUID in that table and, if it is found, applies the stored read and/or
 * notify setup through BluetoothGatt. Only the two click characteristics are registered, both for
 * notifications only. The table is static state shared by all callers and is filled once in the
 * static initializer.
 */
package us.tallerio.ckf.gatts;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import timber.log.Timber;

import java.util.HashMap;
import java.util.UUID;

public class IHereServices {

    /**
     * Keyed by characteristic UUID; entries are added only by the static block.
     */
    private static final HashMap<UUID, Subscription> sSubscriptions = new HashMap<>();

    /**
     * Client characteristic configuration descriptor; apply writes ENABLE_NOTIFICATION_VALUE to it
     * so the peripheral sends updates.
     */
    public static final UUID ENABLE_NOTIFICATION = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public final static UUID SERVICE_ALARM = UUID.fromString("0000FFA0-0000-1000-8000-00805f9b34fb");
    public final static UUID CHARACTERISTIC_ALARM = UUID.fromString("0000FFAC-0000-1000-8000-00805f9b34fb");
    /**
     * Written to CHARACTERISTIC_ALARM; the _NEW values below pair with SERVICE_ALARM_NEW.
     */
    public static final byte[] VALUE_START_ALARM = {(byte) 0x04};
    public static final byte[] VALUE_STOP_ALARM = {(byte) 0x03};

    public final static UUID SERVICE_ALARM_NEW = UUID.fromString("00001802-0000-1000-8000-00805f9b34fb");
    public final static UUID CHARACTERISTIC_ALARM_NEW = UUID.fromString("00002A06-0000-1000-8000-00805f9b34fb");
    public static final byte[] VALUE_START_ALARM_NEW = {(byte) 0x02};
    public static final byte[] VALUE_STOP_ALARM_NEW = {(byte) 0x00};

    public static final UUID SERVICE_BATTERY = UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC_BATTERY = UUID.fromString("00002A19-0000-1000-8000-00805f9b34fb");

    public static final UUID SERVICE_DEVICE_INFORMATION = UUID.fromString("0000180A-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC_FIRMWARE = UUID.fromString("00002A28-0000-1000-8000-00805f9b34fb");

    public static final UUID SERVICE_LINK_LOSS_ALARM = UUID.fromString("00001803-0000-1000-8000-00805f9b34fb");
    /**
     * The same UUID as CHARACTERISTIC_ALARM_NEW; the service it is looked up under tells the two
     * apart.
     */
    public static final UUID CHARACTERISTIC_LINK_LOSS_ALARM = UUID.fromString("00002A06-0000-1000-8000-00805f9b34fb");
    public static final byte[] VALUE_LINK_LOSS_ALARM_ON = {(byte) 0x02};
    public static final byte[] VALUE_LINK_LOSS_ALARM_OFF = {(byte) 0x00};

    public static final UUID CHARACTERISTIC_CLICK = UUID.fromString("0000FFA8-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC_CLICK_NEW = UUID.fromString("00001C00-D102-11E1-9B23-000EFB000011");

    public static class Subscription {
        /**
         * Bit flags that can be combined with OR: type 17 (1 | 16) both reads and enables
         * notifications.
         */
        public static final int TYPE_READ = 1;
        public static final int TYPE_NOTIFY = 1 << 4;
        int type;

        Subscription(int type) {
            this.type = type;
        }

        /**
         * Read results and notifications arrive later through the GATT callback, not as return
         * values here.
         */
        public void apply(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Timber.i(characteristic.getUuid().toString());
            if ((type & TYPE_READ) == TYPE_READ) {
                gatt.readCharacteristic(characteristic);
                Timber.i("*** read: %s", characteristic.getUuid().toString());
            }
            if ((type & TYPE_NOTIFY) == TYPE_NOTIFY) {
                // Notifications need both the local setCharacteristicNotification call and the
                // descriptor write to the remote device.
                boolean subSuccess = gatt.setCharacteristicNotification(characteristic, true);
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(ENABLE_NOTIFICATION);
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                boolean writeDescriptorIsSuccess = gatt.writeDescriptor(descriptor);
                Timber.i("*** notify: %s, setNotify: %s, writeDescriptor: %s", characteristic.getUuid().toString(), subSuccess, writeDescriptorIsSuccess);
            }
        }
    }

    static {
        sSubscriptions.put(CHARACTERISTIC_CLICK, new Subscription(Subscription.TYPE_NOTIFY));
        sSubscriptions.put(CHARACTERISTIC_CLICK_NEW, new Subscription(Subscription.TYPE_NOTIFY));
    }

    /**
     * Returns false, having sent nothing, when the characteristic's UUID is not in the table.
     */
    public static boolean subscribe(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        Subscription subscription = sSubscriptions.get(characteristic.getUuid());
        if (subscription != null) {
            subscription.apply(gatt, characteristic);
            return true;
        }
        return false;
    }

}

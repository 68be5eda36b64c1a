// Stand-in: Robolectric's BluetoothGatt shadow, made to follow the stand-in tag's range and to keep what is written to it.
package us.tallerio.ckf.testing;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * A gatt of a device with no stand-in tag behaves as Robolectric's shadow does.
 */
@Implements(BluetoothGatt.class)
public class StandInGattShadow extends ShadowBluetoothGatt {

    @RealObject
    private BluetoothGatt gatt;

    private StandInTag tag() {
        return StandInTag.get(gatt.getDevice().getAddress());
    }

    @Implementation
    @Override
    protected boolean connect() {
        StandInTag tag = tag();
        if (tag == null) {
            return super.connect();
        }
        tag.connect(gatt);
        return true;
    }

    @Implementation
    @Override
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        StandInTag tag = tag();
        if (tag != null && !tag.write(gatt, characteristic, characteristic.getValue())) {
            return false;
        }
        return super.writeCharacteristic(characteristic);
    }

    @Implementation
    @Override
    protected boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        StandInTag tag = tag();
        if (tag != null && tag.answersBusy(characteristic)) {
            // The read callback runs here, inside readCharacteristic and before it returns, with
            // the characteristic's value left unchanged; on a device the answer arrives later on
            // another thread.
            getGattCallback().onCharacteristicRead(gatt, characteristic, 0x89);
            return true;
        }
        if (tag != null && !tag.read(gatt, characteristic)) {
            return false;
        }
        return super.readCharacteristic(characteristic);
    }

    @Implementation
    @Override
    protected boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
        StandInTag tag = tag();
        if (tag != null && !tag.write(gatt, descriptor)) {
            return false;
        }
        return super.writeDescriptor(descriptor);
    }
}

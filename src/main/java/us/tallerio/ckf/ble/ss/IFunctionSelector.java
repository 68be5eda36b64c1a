/*
 * Contract for a component that records devices, maps a device's measurement characteristic to a
 * function, and inspects services that GATT discovery found.
 */
package us.tallerio.ckf.ble.ss;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import us.tallerio.ckf.ble.device.IHereDevice;

/*
A function selectors's base interface
 */
public interface IFunctionSelector {

    List<String> getRecordedDevices();

    boolean selectFunction(IHereDevice device, UUID measurementCharacteristicUuid);

    boolean onBleServiceDiscovered(BluetoothGatt gatt, Collection<BluetoothGattService> serviceList);
}

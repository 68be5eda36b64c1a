/*
 * Carries one characteristic value read from a BLE device, tagged with the device address and the
 * characteristic's UUID.
 */
package us.tallerio.ckf.ble.event;

import java.util.UUID;

public class BleValueReadEvent {
    public final String address;
    public final UUID characteristicUuid;
    public final byte[] value;

    public BleValueReadEvent(String address, UUID characteristicUuid, byte[] value) {
        this.address = address;
        this.characteristicUuid = characteristicUuid;
        this.value = value;
    }
}

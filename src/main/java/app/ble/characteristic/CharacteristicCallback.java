package app.ble.characteristic;

import java.util.UUID;

/**
 * Listener bound to one GATT characteristic, identified by its service and
 * characteristic UUIDs.
 */
public interface CharacteristicCallback {

    /**
     * <p>
     * The UUID of the service that holds the characteristic.
     */
    UUID getServiceUuid();

    /**
     * <p>
     * The characteristic UUID this listener listens for.
     */
    UUID getCharacteristicUuid();

    /**
     * <p>
     * Whether the characteristic supports notifications.
     */
    boolean canNotify();

    /**
     * <p>
     * Called with a new value of the characteristic.
     */
    void onUpdateValue(byte[] bytes, int status);

    /**
     * <p>
     * Called when a write to the characteristic has completed.
     */
    void onWriteValue(int status);

}

// Stand-in: Robolectric's BluetoothManager shadow, made to report the stand-in tags' GATT connections as the system does.
package us.tallerio.ckf.testing;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothManager;

/**
 * The GATT connection state of a device with a stand-in tag is the tag's; other devices are
 * answered as Robolectric's shadow does.
 */
@Implements(BluetoothManager.class)
public class StandInBluetoothManagerShadow extends ShadowBluetoothManager {

    @Implementation
    protected int getConnectionState(BluetoothDevice device, int profile) {
        StandInTag tag = StandInTag.get(device.getAddress());
        if (tag == null || profile != BluetoothProfile.GATT) {
            return getDevicesMatchingConnectionStates(profile, new int[]{BluetoothProfile.STATE_CONNECTED})
                    .contains(device) ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED;
        }
        return tag.isConnected() ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED;
    }
}

// Stand-in: Robolectric's BluetoothDevice shadow, made to pair with a stand-in tag and tell the app so, as the system does.
package us.tallerio.ckf.testing;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * A stand-in tag accepts pairing; each bond state change is broadcast. Other devices behave as
 * Robolectric's shadow does.
 */
@Implements(BluetoothDevice.class)
public class StandInDeviceShadow extends ShadowBluetoothDevice {

    @RealObject
    private BluetoothDevice device;

    @Implementation
    @Override
    protected boolean createBond() {
        if (StandInTag.get(device.getAddress()) == null) {
            return super.createBond();
        }
        bondState(BluetoothDevice.BOND_BONDING);
        bondState(BluetoothDevice.BOND_BONDED);
        return true;
    }

    @Implementation
    @Override
    protected boolean removeBond() {
        if (StandInTag.get(device.getAddress()) == null) {
            return super.removeBond();
        }
        bondState(BluetoothDevice.BOND_NONE);
        return true;
    }

    private void bondState(int state) {
        setBondState(state);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, state));
    }
}

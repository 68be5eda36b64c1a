/*
 * Routes a device click to the single app function chosen in preferences. selectFunction first
 * lets a click end a running find session for that device; otherwise getAppSetFunction maps the
 * stored type to one of the function singletons, only for the two click characteristics, and its
 * serve runs. setAppFunction stores a new type and posts AppFunctionEvent.
 */
package us.tallerio.ckf.function;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;

import de.greenrobot.event.EventBus;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import us.tallerio.ckf.ble.device.IHereDevice;
import us.tallerio.ckf.ble.ss.IFunction;
import us.tallerio.ckf.ble.ss.IFunctionSelector;
import us.tallerio.ckf.device.DeviceSettings;
import us.tallerio.ckf.findihere.FindIhere;
import us.tallerio.ckf.gatts.IHereServices;
import us.tallerio.ckf.pref.Pref;

public class IHereFunctionSelector implements IFunctionSelector {

    /**
     * Values stored in preferences as the app function type and read back by getAppSetFunction.
     */
    public static final int TYPE_NONE = -1;
    public static final int TYPE_CAR_FINDER = 1;
    public static final int TYPE_CAMERA_SHUTTER = 2;
    public static final int TYPE_PHONE_CALL = 3;
    public static final int TYPE_VOICE_RECORDER = 4;

    private DeviceSettings mDeviceSettings;

    private IHereFunctionSelector(DeviceSettings deviceSettings) {
        mDeviceSettings = deviceSettings;
    }

    public static IHereFunctionSelector getInstance() {
        return SelectorHolder.instance;
    }

    private static class SelectorHolder {
        private static final IHereFunctionSelector instance = new IHereFunctionSelector(DeviceSettings.getInstance());
    }

    public void setSelectPerDevice(boolean perDevice) {
    }

    @Override
    public boolean selectFunction(IHereDevice device, UUID uuid) {
        // While the device is being found, the click stops the find instead of running the app
        // function, and false is returned.
        if (FindIhere.getInstance().isFinding(device.getAddress())) {
            FindIhere.getInstance().find(device);
            return false;
        }

        IFunction function = getAppSetFunction(uuid);
        timber.log.Timber.i("app function selected");
        // A null function, from a non-click UUID, gives false without serving anything.
        return function != null && function.serve(uuid);
    }

    @Override
    public boolean onBleServiceDiscovered(BluetoothGatt gatt, Collection<BluetoothGattService> services) {
        return true;
    }

    @Override
    public List<String> getRecordedDevices() {
        return mDeviceSettings.getAllAddresses();
    }

    /**
     * Returns false and posts nothing when the type equals the stored one, so AppFunctionEvent
     * fires only on a real change.
     */
    public boolean setAppFunction(int type) {
        if (type == Pref.getInstance().getAppFunctionType()) {
            return false;
        }
        Pref.getInstance().setAppFunctionType(type);
        EventBus.getDefault().post(new AppFunctionEvent());
        return true;
    }

    public IFunction getAppSetFunction(UUID uuid) {
        if (!IHereServices.CHARACTERISTIC_CLICK.equals(uuid)
                && !IHereServices.CHARACTERISTIC_CLICK_NEW.equals(uuid)) {
            return null;
        }

        int appFunctionType = Pref.getInstance().getAppFunctionType();
        switch (appFunctionType) {
            case IHereFunctionSelector.TYPE_CAMERA_SHUTTER:
                return CameraShutterFunction.getInstance();
            case IHereFunctionSelector.TYPE_CAR_FINDER:
                return CarFinderFunction.getInstance();
            case IHereFunctionSelector.TYPE_VOICE_RECORDER:
                return VoiceRecordingFunction.getInstance();
            // Phone call is the fallback: TYPE_PHONE_CALL, TYPE_NONE and any unknown stored value
            // all ring the phone.
            default:
                return PhoneCallFunction.getInstance();
        }
    }

    public int getAppSetFunctionType() {
        return Pref.getInstance().getAppFunctionType();
    }
}

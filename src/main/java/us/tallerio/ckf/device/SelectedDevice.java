/*
 * Tracks which registered device is currently selected, and stores its address in private
 * SharedPreferences so the choice survives restarts. Every selection goes through set, which
 * resolves the address via DeviceSettings, saves the address, and posts a DeviceSelectedEvent.
 * AppContextHolder.context must be set before the first getInstance call.
 */
package us.tallerio.ckf.device;

import android.content.Context;
import android.content.SharedPreferences;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import us.tallerio.context.AppContextHolder;

public class SelectedDevice {
    private static final String PREF_FILE = "us.tallerio.ihere.device.SelectedDevice";
    private static final String KEY = "selectedDeviceKey";

    private BleDeviceSettingItem settingItem;
    private final SharedPreferences sharedPreferences;

    private SelectedDevice() {
        sharedPreferences = AppContextHolder.context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    public static SelectedDevice getInstance() {
        return SelectedDeviceHolder.instance;
    }

    /**
     * Does nothing when both the argument and the current selection are null, or when the address
     * is already selected, so no event or save happens. An address that DeviceSettings does not
     * know clears the selection and returns without posting an event.
     */
    public void set(String address) {
        if (address == null && settingItem == null) return;

        if (settingItem != null)
            if (settingItem.getAddress().equals(address)) {
                return;
            }

        settingItem = DeviceSettings.getInstance().getItem(address);
        if (settingItem == null) return;

        EventBus.getDefault().post(new DeviceSelectedEvent(address));
        savePreference();
    }

    /**
     * Called only after set has confirmed settingItem is non-null.
     */
    private void savePreference() {
        sharedPreferences.edit().putString(KEY, settingItem.getAddress()).apply();
    }

    public BleDeviceSettingItem get() {
        return settingItem;
    }

    /**
     * A stored address that is no longer registered ends with nothing selected. The fallback to
     * selectDefaultAddress happens only when no address was stored.
     */
    public void load() {
        String address = sharedPreferences.getString(KEY, null);
        if (address != null) {
            set(address);
        } else {
            selectDefaultAddress();
        }
    }

    /**
     * Sorts a copy by addTimeStamp in ascending order and selects the earliest-added device. For
     * example, timestamps 300, 100 and 200 select the device added at 100. Does nothing when no
     * devices are registered.
     */
    public void selectDefaultAddress() {
        List<BleDeviceSettingItem> list = new ArrayList<>();
        list.addAll(DeviceSettings.getInstance().getAll());
        if (list.isEmpty()) {
            return;
        }
        Collections.sort(list, new Comparator<BleDeviceSettingItem>() {
            @Override
            public int compare(BleDeviceSettingItem lhs, BleDeviceSettingItem rhs) {
                return compareAddTimeStamp(lhs, rhs);
            }

            public int compareAddTimeStamp(BleDeviceSettingItem lhs, BleDeviceSettingItem rhs) {
                // Uses an explicit three-way comparison rather than subtracting the two longs,
                // which could overflow when cast to int.
                return lhs.getAddTimeStamp() < rhs.getAddTimeStamp() ? -1
                        : lhs.getAddTimeStamp() == rhs.getAddTimeStamp() ? 0 : 1;
            }
        });
        set(list.get(0).getAddress());
    }

    private static class SelectedDeviceHolder {
        private static final SelectedDevice instance = new SelectedDevice();
    }
}

/*
 * Registry of every known device's settings, keyed by address and kept as a singleton. It is
 * persisted as JSON to one storage file. load reads that file and then restores the selected
 * device. Each successful add, modify or remove rewrites the whole file and posts a
 * DeviceSettingsChangedEvent on the default EventBus. Adds and removes are also reported to the
 * tracker and update SelectedDevice. load must run before any mutating call, because save locates
 * the file through the context that load stores.
 */
package us.tallerio.ckf.device;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import timber.log.Timber;
import us.tallerio.ckf.IHereUtil;
import us.tallerio.ckf.gatts.IHereServices;
import us.tallerio.ckf.json.Jackson;
import us.tallerio.ckf.storage.StorageCenter;
import us.tallerio.ckf.tracking.impl.AmplitudeTracker;
import us.tallerio.ckf.tracking.impl.logic.IHereDeviceFirmwareEvent;
import us.tallerio.ckf.tracking.impl.logic.IhereDeviceAddedEvent;
import us.tallerio.ckf.tracking.impl.logic.IhereDeviceRemovedEvent;

public class DeviceSettings {

    /**
     * Set only by load, and used by getFile on every save.
     */
    private Context context;
    /**
     * load replaces this map with the contents parsed from the settings file.
     */
    private Map<String, BleDeviceSettingItem> mDeviceSettingItems =
            Collections.synchronizedMap(new LinkedHashMap<String, BleDeviceSettingItem>());

    private DeviceSettings() {
    }

    public static DeviceSettings getInstance() {
        return DeviceSettingsHolder.instance;
    }

    public BleDeviceSettingItem getItem(String address) {
        return mDeviceSettingItems.get(address);
    }

    /**
     * Returns an unmodifiable snapshot, so callers can iterate safely while the registry changes,
     * but they cannot change the registry through it.
     */
    public List<String> getAllAddresses() {
        return Collections.unmodifiableList(new ArrayList<>(mDeviceSettingItems.keySet()));
    }

    public List<BleDeviceSettingItem> getAll() {
        return Collections.unmodifiableList(new ArrayList<>(mDeviceSettingItems.values()));
    }

    public boolean hasItem(String address) {
        return getAllAddresses().contains(address);
    }

    /**
     * A known address is a complete no-op, with no save, no event, no tracking and no reselection.
     * The put must come before SelectedDevice.set, because set looks the address up through
     * getItem and ignores unknown addresses.
     */
    public void addItemIfNew(BleDeviceSettingItem item) {
        String address = item.getAddress();
        if (mDeviceSettingItems.containsKey(address)) {
            return;
        }
        mDeviceSettingItems.put(item.getAddress(), item);
        save();
        EventBus.getDefault().post(new DeviceSettingsChangedEvent(DeviceSettingsChangedEvent.ADD, address));
        AmplitudeTracker.getInstance().event(new IhereDeviceAddedEvent(address));

        // Defaults the selected device to the latest added one
        SelectedDevice.getInstance().set(address);
    }

    /**
     * Replaces an entry only when one already exists. For an unknown address it only logs, so it
     * cannot be used to add a device.
     */
    public void modifyItem(BleDeviceSettingItem newItem) {
        String address = newItem.getAddress();
        if (mDeviceSettingItems.containsKey(address)) {
            mDeviceSettingItems.put(address, newItem);
            save();
            EventBus.getDefault().post(new DeviceSettingsChangedEvent(DeviceSettingsChangedEvent.CHANGE, address));
        } else {
            Timber.e("Trying to modify a nonexistent device setting");
        }
    }

    /**
     * Deletes the removed device's image file, saves, and posts REMOVE. A default device is
     * reselected only if devices remain. Removing the last device leaves SelectedDevice holding
     * the removed item.
     */
    public void removeItem(String address) {
        if (!hasItem(address)) {
            return;
        }
        // hasItem has just confirmed the address, so remove returns an item here.
        mDeviceSettingItems.remove(address).removeImageFile();
        save();
        EventBus.getDefault().post(new DeviceSettingsChangedEvent(DeviceSettingsChangedEvent.REMOVE, address));
        if (!mDeviceSettingItems.isEmpty()) {
            SelectedDevice.getInstance().selectDefaultAddress();
        }
        AmplitudeTracker.getInstance().event(new IhereDeviceRemovedEvent(address));

    }

    /**
     * On an IOException, such as an unreadable file, the error is logged, the current map is kept,
     * and the selected device is not restored.
     */
    public void load(Context context) {
        this.context = context;
        File file = getFile();
        TypeReference<HashMap<String, BleDeviceSettingItem>> typeRef
                = new TypeReference<HashMap<String, BleDeviceSettingItem>>() {
        };
        try {
            mDeviceSettingItems = Jackson.getMapper().readValue(file, typeRef);
            // Logs the whole loaded registry as JSON.
            Timber.i(Jackson.getMapper().writeValueAsString(mDeviceSettingItems));
            SelectedDevice.getInstance().load();
        } catch (IOException e) {
            Timber.e("load failed");
            e.printStackTrace();
        }
    }

    private File getFile() {
        return StorageCenter.getFile(context, StorageCenter.DEVICE_SETTINGS);
    }

    /**
     * Writes the entire map each time. Failures are only logged, so the file can fall behind the
     * in-memory state.
     */
    private void save() {
        try {
            Jackson.getMapper().writeValue(getFile(), mDeviceSettingItems);
        } catch (IOException e) {
            Timber.e("save failed");
            e.printStackTrace();
        }
    }

    /**
     * Acts only on the firmware characteristic, and only for a registered address. Calling
     * modifyItem with the same instance re-stores it, saves, and posts a CHANGE event.
     */
    public void onNewDeviceInfo(String address, UUID characteristicUuid, byte[] value) {
        if (characteristicUuid.equals(IHereServices.CHARACTERISTIC_FIRMWARE)) {
            BleDeviceSettingItem item = getItem(address);
            if (item == null) return;
            String fwVersion = IHereUtil.fwVersion(value);
            item.setFirmwareVersion(fwVersion);
            modifyItem(item);
            AmplitudeTracker.getInstance().event(new IHereDeviceFirmwareEvent(item.getAddress(), fwVersion));
        }
    }

    private static class DeviceSettingsHolder {
        private static final DeviceSettings instance = new DeviceSettings();
    }
}

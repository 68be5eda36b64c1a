/*
 * Stores the persisted settings of one BLE device: name, avatar choice, firmware, battery, alarm
 * and OTA flags, and the time it was added. It also maps characteristic UUIDs to integer function
 * type codes, and getFunction resolves a code to one of four function singletons. Jackson rebuilds
 * an instance from the address, name and addTimeStamp properties, and properties outside the
 * constructor are applied afterwards. The device's image file is located by the address with its
 * colons stripped, inside the device images directory.
 */
package us.tallerio.ckf.device;

import android.content.Context;
import android.net.Uri;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import us.tallerio.ckf.ble.ss.IFunction;
import us.tallerio.ckf.function.CameraShutterFunction;
import us.tallerio.ckf.function.CarFinderFunction;
import us.tallerio.ckf.function.IHereFunctionSelector;
import us.tallerio.ckf.function.PhoneCallFunction;
import us.tallerio.ckf.function.VoiceRecordingFunction;
import us.tallerio.ckf.storage.StorageCenter;

public class BleDeviceSettingItem {

    /**
     * Maps a characteristic UUID to a type code from IHereFunctionSelector. addFunction overwrites
     * any existing code for the same UUID.
     */
    private Map<UUID, Integer> functions = new HashMap<>();
    private boolean useDefaultAvatar;
    private String defaultAvatarUriString;

    private String address;
    private String name;

    private String firmwareVersion;

    private int battery;

    private boolean separationAlarmOn = false;
    @JsonIgnore
    private boolean separationAlarmScheduled;

    /**
     * A new item, or one read from JSON without these keys, starts with needOTA false and
     * supportOTA true.
     */
    private boolean needOTA = false;
    private boolean supportOTA = true;

    /**
     * SelectedDevice sorts on this value to choose the default device, picking the smallest one.
     */
    private long addTimeStamp;

    /**
     * Only these three properties go through the constructor, so an item can exist before its
     * functions and flags are filled in.
     */
    @JsonCreator
    public BleDeviceSettingItem(@JsonProperty("address") String address, @JsonProperty("name") String name,
            @JsonProperty("addTimeStamp") long addTimeStamp) {
        this.address = address;
        this.name = name;
        this.addTimeStamp = addTimeStamp;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map<UUID, Integer> getFunctions() {
        return functions;
    }

    public void setFunctions(Map<UUID, Integer> functions) {
        this.functions = functions;
    }

    /**
     * Returns null when no code is stored for the UUID. A stored code that matches no known type
     * throws IllegalStateException from getFunctionForType.
     */
    public IFunction getFunction(UUID uuid) {
        Integer intType = functions.get(uuid);
        if (intType == null)
            return null;
        return getFunctionForType(intType);
    }

    public void addFunction(UUID uuid, int type) {
        functions.put(uuid, type);
    }

    /**
     * The ignore annotation keeps this derived value out of JSON. For example, "AA:BB:CC:DD:EE:FF"
     * becomes "AABBCCDDEEFF", which is the image file name.
     */
    @JsonIgnore
    public String getAddressWithoutColon() {
        return this.address.replaceAll(":", "");
    }

    public String getDefaultAvatarUriString() {
        return defaultAvatarUriString;
    }

    public void setDefaultAvatarUriString(String defaultAvatarUriString) {
        this.defaultAvatarUriString = defaultAvatarUriString;
    }

    public boolean isUseDefaultAvatar() {
        return useDefaultAvatar;
    }

    public void setUseDefaultAvatar(boolean useDefaultAvatar) {
        this.useDefaultAvatar = useDefaultAvatar;
    }

    /**
     * Throws on an unknown code instead of returning null, so getFunction returns null only when
     * the UUID has no entry at all.
     */
    private IFunction getFunctionForType(int type) {
        switch (type) {
            case IHereFunctionSelector.TYPE_CAR_FINDER:
                return CarFinderFunction.getInstance();
            case IHereFunctionSelector.TYPE_CAMERA_SHUTTER:
                return CameraShutterFunction.getInstance();
            case IHereFunctionSelector.TYPE_PHONE_CALL:
                return PhoneCallFunction.getInstance();
            case IHereFunctionSelector.TYPE_VOICE_RECORDER:
                return VoiceRecordingFunction.getInstance();
            default:
                throw new IllegalStateException("Unknown function type: " + type);
        }
    }

    /**
     * When the default avatar is in use, the stored URI string is parsed and returned whether or
     * not that resource exists. Otherwise the result is the device's image file, or null if that
     * file does not exist.
     */
    public Uri getImageFile(Context context) {
        if (isUseDefaultAvatar())
            return Uri.parse(defaultAvatarUriString);

        File file = new File(StorageCenter.getDirectory(StorageCenter.DEVICE_IMAGES_DIR), getAddressWithoutColon());
        if (!file.exists()) {
            return null;
        }
        return Uri.parse(file.toString());
    }

    /**
     * Deletes the same file that getImageFile looks up. The delete result is ignored, so a missing
     * file causes no error.
     */
    public void removeImageFile() {
        File file = new File(StorageCenter.getDirectory(StorageCenter.DEVICE_IMAGES_DIR), getAddressWithoutColon());
        file.delete();
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int batteryLevel) {
        this.battery = batteryLevel;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public boolean isSeparationAlarmOn() {
        return separationAlarmOn;
    }

    public void setSeparationAlarmOn(boolean separationAlarmOn) {
        this.separationAlarmOn = separationAlarmOn;
    }

    public boolean isSeparationAlarmScheduled() {
        return separationAlarmScheduled;
    }

    public void setSeparationAlarmScheduled(boolean separationAlarmScheduled) {
        this.separationAlarmScheduled = separationAlarmScheduled;
    }

    public long getAddTimeStamp() {
        return addTimeStamp;
    }

    public void setAddTimeStamp(long addTimeStamp) {
        this.addTimeStamp = addTimeStamp;
    }

    public boolean isNeedOTA() {
        return needOTA;
    }

    public void setNeedOTA(boolean needOTA) {
        this.needOTA = needOTA;
    }

    public boolean isSupportOTA() {
        return supportOTA;
    }

    public void setSupportOTA(boolean supportOTA) {
        this.supportOTA = supportOTA;
    }
}

/*
 * Holds the string values used as names in tracking events: pages, modules, actions, alarm states,
 * function names and submodules. The four nested annotations have source retention and no members,
 * so they exist only at compile time and do not restrict which strings are passed.
 */
package us.tallerio.ckf.tracking;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constants {
    @Retention(RetentionPolicy.SOURCE)
    public @interface PageName {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface AlarmState {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface SubModule {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface Module {}


    /**
     * Page names; PAGE_OTA and SUB_OTA share the value "ota", so the two are not told apart by
     * value.
     */
    public static final String MAIN = "main";
    public static final String PAGE_OTA = "ota";
    public static final String PAGE_LOST = "lost";
    public static final String PAGE_GUIDE = "guide";
    public static final String PAGE_MENU = "menu";

    /**
     * AmplitudeTracker.event drops logic events whose module equals MODULE_BLUETOOTH or
     * MODULE_LOCATION.
     */
    public static final String MODULE_MEDIA = "media";
    public static final String MODULE_FUNCTION = "function";
    public static final String MODULE_BLUETOOTH = "bluetooth";
    public static final String MODULE_LOCATION = "location";
    public static final String MODULE_IHERE_DEVICE = "ihere_device";
    public static final String MODULE_GOOGLE_SERVICE = "google_service";

    /**
     * Action names.
     */
    public static final String CLICK = "click";
    public static final String EDIT = "edit";
    public static final String SCAN = "scan";
    public static final String FIND = "find";
    /**
     * Alarm states, sent as "start" and "stop".
     */
    public static final String ALARM_START = "start";
    public static final String ALARM_STOP = "stop";

    /**
     * These values equal the SUB_FUNCTION_* strings, e.g. CALL_PHONE and SUB_FUNCTION_CALL_PHONE
     * are both "call_phone", so comparisons cannot tell them apart.
     */
    public static final String CALL_PHONE = "call_phone";
    public static final String VOICE_RECORDER = "voice_recorder";
    public static final String CAR_FINDER = "car_finder";
    public static final String CAMERA_SHUTTER = "camera_shutter";

    /**
     * The empty string stands for no submodule.
     */
    public static final String SUB_NONE = "";
    public static final String SUB_OTA = "ota";
    public static final String SUB_FW = "fw";

    public static final String SUB_MEDIA_CAMERA = "camera";
    public static final String SUB_MEDIA_RECORDER = "recorder";
    public static final String SUB_MEDIA_PLAYER = "player";

    public static final String SUB_FUNCTION_CALL_PHONE = "call_phone";
    public static final String SUB_FUNCTION_VOICE_RECORDER = "voice_recorder";
    public static final String SUB_FUNCTION_CAR_FINDER = "car_finder";
    public static final String SUB_FUNCTION_CAMERA_SHUTTER = "camera_shutter";
}

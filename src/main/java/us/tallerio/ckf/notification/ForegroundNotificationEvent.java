/*
 * Tells the foreground UI what changed, instead of a system notification, when NotificationTool
 * finds the UI visible; the cancel calls post the OFF types whatever the visibility.
 */
package us.tallerio.ckf.notification;

public class ForegroundNotificationEvent {

    /**
     * The types are plain ints, and the constructor does no range check on them.
     */
    public static final int TYPE_CALL_PHONE_SET = 0;
    public static final int TYPE_CALL_PHONE_ON = 1;
    public static final int TYPE_CALL_PHONE_OFF = 2;
    public static final int TYPE_VOICE_RECORDER_SET = 3;
    public static final int TYPE_VOICE_RECORDER_ON = 4;
    public static final int TYPE_VOICE_RECORDER_OFF = 5;
    public static final int TYPE_TAKE_SELFIES_SET = 6;
    public static final int TYPE_NEW_SELFY = 7;
    public static final int TYPE_CAR_FINDER_SET = 8;
    public static final int TYPE_CAR_FINDER_NEW_LOCATION = 9;
    public static final int TYPE_CAR_FINDER_START_LOCATING = 10;

    public final int type;

    public ForegroundNotificationEvent(int type) {
        this.type = type;
    }
}

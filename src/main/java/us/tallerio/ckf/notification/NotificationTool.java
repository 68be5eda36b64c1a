/*
 * Builds and posts the app's system notifications for voice recording, captured photos, car
 * position, the call-phone feature, device separation and the keep-alive service. Several show
 * methods check UiVisibility first. When the UI is hidden they post a notification, and some also
 * show a toast before Lollipop; when it is visible, most of them post a
 * ForegroundNotificationEvent for the UI instead. Every builder comes from getPlateBuilder, which
 * on Android O and later first creates the shared channel. Each feature has its own id, so a new
 * notification replaces the previous one for that feature; separation alerts also carry the device
 * address as a tag.
 */
package us.tallerio.ckf.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import de.greenrobot.event.EventBus;

import java.net.URLConnection;

import us.tallerio.ckf.R;
import us.tallerio.ckf.device.BleDeviceSettingItem;
import us.tallerio.ckf.device.DeviceSettings;
import us.tallerio.ckf.toast.ToastTool;
import us.tallerio.ckf.ui.carfinder.CarFinderActivity;
import us.tallerio.ckf.ui.main.MainActivity;
import us.tallerio.ckf.ui.voicerecorder.VoiceRecorderActivity;
import us.tallerio.ckf.widget.UiVisibility;
import us.tallerio.context.AppContextHolder;
import us.tallerio.context.ImageUtil;
import us.tallerio.context.ViewUtil;

public class NotificationTool {
    /**
     * The pattern holds only a zero-length initial wait and no vibrate duration, so builders that
     * use it do not buzz.
     */
    private static final long[] VIBRATE_PATTERN = { 0 };

    /**
     * Public because showKeepOngoingNotification only builds its notification, so whoever posts it
     * must use this id for hideKeepOngoingNotification to cancel it.
     */
    public static final int ID_KEEP_ONGOING = 7;

    public static NotificationTool getInstance() {
        return InstanceHolder.instance;
    }

    private NotificationTool() {
    }

  /*                        *
   * voice recorder related *
   *                        */

    private static final int ID_VOICE_RECORDER = 1;

    /**
     * With the UI hidden, posts a recording notification that cannot be cleared; with the UI
     * visible, only the ON event is posted.
     */
    public void showVoiceRecorderStarted() {
        if (!UiVisibility.get()) {
            final Context context = AppContextHolder.context;
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.notification_record);
            Intent intent = new Intent(context, VoiceRecorderActivity.class);
            // Placing MainActivity's parent stack under the recorder screen means Back from it
            // lands on the main screen.
            final TaskStackBuilder builder = TaskStackBuilder.create(context);
            builder.addParentStack(MainActivity.class);
            builder.addNextIntent(intent);
            // FLAG_UPDATE_CURRENT reuses a matching earlier PendingIntent and refreshes its extras
            // instead of creating a second one.
            PendingIntent pendingIntent = builder.getPendingIntent(0,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            final Notification notification = getPlateBuilder()
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(context.getString(R.string.recording))
                    .setLargeIcon(icon)
                    .setVibrate(VIBRATE_PATTERN)
                    .setContentIntent(pendingIntent)
                    .build();
            // FLAG_NO_CLEAR keeps clear-all from dismissing it; it stays until it is cancelled by
            // id, as cancelVoiceRecorderStarted does.
            notification.flags |= Notification.FLAG_NO_CLEAR;

            final NotificationManagerCompat man = NotificationManagerCompat.from(context);
            man.notify(ID_VOICE_RECORDER, notification);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ToastTool.voiceRecord(true);
            }
        } else {
            EventBus.getDefault().post(new ForegroundNotificationEvent(ForegroundNotificationEvent.TYPE_VOICE_RECORDER_ON));
        }
    }

    /**
     * Cancels and posts the OFF event unconditionally, so both the system notification and the
     * foreground UI are reset whichever path showed the start.
     */
    public void cancelVoiceRecorderStarted() {
        final Context context = AppContextHolder.context;
        final NotificationManagerCompat man = NotificationManagerCompat.from(context);
        man.cancel(ID_VOICE_RECORDER);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ToastTool.voiceRecord(false);
        }
        EventBus.getDefault().post(new ForegroundNotificationEvent(ForegroundNotificationEvent.TYPE_VOICE_RECORDER_OFF));
    }

    /*                       *
     * take selfies related  *
     *                       */

    private static final int ID_CAMERA_SHUTTER = 5;

    /**
     * Acts only with the UI hidden; when the UI is visible, nothing is shown and no event is
     * posted.
     */
    public void showPictureGot(Uri storedUri) {
        if (!UiVisibility.get()) {
            final Context context = AppContextHolder.context;

            final Intent intent = new Intent(Intent.ACTION_VIEW);
            // guessContentTypeFromName goes by the file extension, e.g. a uri ending in .jpg gives
            // image/jpeg; an unknown extension gives null, leaving the intent without a type.
            intent.setDataAndType(storedUri, URLConnection.guessContentTypeFromName(storedUri.toString()));
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 1,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Bitmap icon = BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.notification_camera);

            // PRIORITY_DEFAULT here overrides the maximum priority that getPlateBuilder sets, and
            // auto-cancel removes the notification on tap.
            NotificationCompat.Builder builder = getPlateBuilder()
                    .setLargeIcon(icon)
                    .setContentTitle(context.getString(R.string.camera_shutter_notification_title))
                    .setContentText(context.getString(R.string.camera_shutter_notification_text))
                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setVibrate(VIBRATE_PATTERN)
                    .setAutoCancel(true);

            // Decodes a preview sampled toward 450 by 256 dp. If decoding yields null or a
            // recycled bitmap, the notification goes out without the big picture style.
            Bitmap bigPicture = ImageUtil.decodeSampledBitmap(context, storedUri,
                    ViewUtil.dpToPx(context, 450), ViewUtil.dpToPx(context, 256));
            if (bigPicture != null && !bigPicture.isRecycled()) {
                NotificationCompat.BigPictureStyle picStyle = new NotificationCompat.BigPictureStyle();
                picStyle.bigPicture(bigPicture);
                // setBuilder ties the style to this builder, so the build call below includes the
                // picture.
                picStyle.setBuilder(builder);
            }

            final NotificationManagerCompat man = NotificationManagerCompat.from(context);
            man.notify(ID_CAMERA_SHUTTER, builder.build());
        }
    }

    /*                 *
     * common services *
     *                 */

    @Deprecated
    public void showGoogleServiceNeedUpdate() {
        // Posted regardless of UI visibility, with the default notification sound, and opens the
        // Play services store page when tapped.
        final Context context = AppContextHolder.context;
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        final Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.google.android.gms"));
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        final NotificationCompat.Builder builder = getPlateBuilder()
                .setContentTitle(context.getString(R.string.common_google_play_services_update_title))
                .setContentText(context.getString(R.string.update_google_services_detail))
                .setLargeIcon(icon)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        final NotificationManagerCompat man = NotificationManagerCompat.from(context);
        // Its id is declared further down, among the car finder ids.
        man.notify(ID_UPDATE_GOOGLE_SERVICE, builder.build());
    }

    /*                       *
     *  car finder related   *
     *                       */

    private static final int ID_UPDATE_GOOGLE_SERVICE = 2;

    /**
     * Shared by the failure, new-position and locating notifications, so each replaces whichever
     * came before.
     */
    private static final int ID_CAR_FINDER_LOCATION = 3;

    public void showFailedRecordingCarPosition() {
        // Posted regardless of UI visibility and has no content intent.
        final Context context = AppContextHolder.context;
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.icon_carfinder);

        final NotificationCompat.Builder builder = getPlateBuilder()
                .setLargeIcon(icon)
                .setContentTitle(context.getString(R.string.car_finder))
                .setContentText(context.getString(R.string.location_failed))
                .setAutoCancel(true);

        final NotificationManagerCompat man = NotificationManagerCompat.from(context);
        man.notify(ID_CAR_FINDER_LOCATION, builder.build());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ToastTool.locationRecorded(false);
        }
    }

    public void showNewCarPosition() {
        if (!UiVisibility.get()) {
            final Context context = AppContextHolder.context;
            final Intent intent = CarFinderActivity.getStartIntent(context, false);
            // SINGLE_TOP reuses a CarFinderActivity that is already on top instead of stacking
            // another.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.icon_carfinder);

            final NotificationCompat.Builder builder = getPlateBuilder()
                    .setLargeIcon(icon)
                    .setContentTitle(context.getString(R.string.car_finder))
                    .setContentText(context.getString(R.string.location_marked))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setVibrate(VIBRATE_PATTERN);

            final NotificationManagerCompat man = NotificationManagerCompat.from(context);
            man.notify(ID_CAR_FINDER_LOCATION, builder.build());
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ToastTool.locationRecorded(true);
            }
        } else {
            // When the UI is visible, the event replaces both the notification and the
            // pre-Lollipop toast.
            EventBus.getDefault().post(new ForegroundNotificationEvent(ForegroundNotificationEvent.TYPE_CAR_FINDER_NEW_LOCATION));
        }
    }

    /**
     * Uses the same tap target as showNewCarPosition; under the shared id, the new-position or
     * failure notification later replaces it.
     */
    public void showLocating() {
        if (!UiVisibility.get()) {
            final Context context = AppContextHolder.context;
            final Intent intent = CarFinderActivity.getStartIntent(context, false);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);

            final Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.icon_carfinder);

            final NotificationCompat.Builder builder = getPlateBuilder()
                    .setLargeIcon(icon)
                    .setContentTitle(context.getString(R.string.car_finder))
                    .setContentText(context.getString(R.string.locating))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setVibrate(VIBRATE_PATTERN);

            final NotificationManagerCompat man = NotificationManagerCompat.from(context);
            man.notify(ID_CAR_FINDER_LOCATION, builder.build());
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ToastTool.startLocating();
            }
        } else {
            EventBus.getDefault().post(new ForegroundNotificationEvent(ForegroundNotificationEvent.TYPE_CAR_FINDER_START_LOCATING));
        }
    }

    /*                        *
     * call phone alarm       *
     *                        */

    private static final int ID_CALL_PHONE = 4;

    /**
     * Has no content intent. Repeated calls replace one another under ID_CALL_PHONE.
     */
    public void showPhoneCall() {
        if (!UiVisibility.get()) {
            timber.log.Timber.i("0))))))))))");
            final Context context = AppContextHolder.context;
            final Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_callphone);

            // No content intent is set, so tapping opens nothing.
            final NotificationCompat.Builder builder = getPlateBuilder()
                    .setLargeIcon(icon)
                    .setContentTitle(context.getString(R.string.call_phone))
                    .setContentText(context.getString(R.string.call_phone_is_on))
                    .setAutoCancel(true)
                    .setVibrate(VIBRATE_PATTERN);

            final NotificationManagerCompat man = NotificationManagerCompat.from(context);
            man.notify(ID_CALL_PHONE, builder.build());
        } else {
            // The ON event is posted only in the visible case; the hidden case does not post it.
            EventBus.getDefault().post(new ForegroundNotificationEvent(ForegroundNotificationEvent.TYPE_CALL_PHONE_ON));
        }
    }

    /**
     * Cancels the notification, which may have been posted while the UI was hidden, and always
     * posts the OFF event.
     */
    public void cancelCallPhone() {
        final Context context = AppContextHolder.context;

        final NotificationManagerCompat man = NotificationManagerCompat.from(context);
        man.cancel(ID_CALL_PHONE);
        EventBus.getDefault().post(new ForegroundNotificationEvent(ForegroundNotificationEvent.TYPE_CALL_PHONE_OFF));
    }


    /**
     * Used together with the device address as a tag, so each device keeps its own separation
     * notification.
     */
    private static final int ID_SEPARATION = 6;

    /**
     * Skips addresses with no settings item, since the text needs the device name; otherwise it is
     * posted regardless of UI visibility, with the default sound.
     */
    public void showSeparation(String address) {
        final Context context = AppContextHolder.context;
        BleDeviceSettingItem item = DeviceSettings.getInstance().getItem(address);

        if (item == null) {
            return;
        }

        final NotificationCompat.Builder builder = getPlateBuilder()
                .setContentTitle(context.getString(R.string.title_separation_alarm))
                .setContentText(context.getString(R.string.format_separation, item.getName()))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));


        final NotificationManagerCompat man = NotificationManagerCompat.from(context);
        man.notify(address, ID_SEPARATION, builder.build());
    }

    public void hideSeparation(String address) {
        final Context context = AppContextHolder.context;
        final NotificationManagerCompat man = NotificationManagerCompat.from(context);
        // Must be given the same address tag that showSeparation used, or this device's
        // notification is not cancelled.
        man.cancel(address, ID_SEPARATION);
    }

    /*                      *
     * for keeping alive    *
     *                      */

    public android.app.Notification showKeepOngoingNotification() {
        // Builds the notification without posting it; the caller gets it back to post.
        final Context context = AppContextHolder.context;

        // Null vibrate and sound, plus zero light colour and timings, keep this notification
        // silent.
        return getPlateBuilder()
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.keep_ongoing_tips))
                .setAutoCancel(true)
                .setVibrate(null)
                .setSound(null)
                .setLights(0, 0, 0)
                .build();
    }

    public void hideKeepOngoingNotification() {
        final Context context = AppContextHolder.context;
        final NotificationManagerCompat man = NotificationManagerCompat.from(context);
        man.cancel(ID_KEEP_ONGOING);
    }

    /**
     * On O and later the ckf channel is created on every call; recreating an existing channel does
     * not change the importance the user chose.
     */
    private android.support.v4.app.NotificationCompat.Builder getPlateBuilder() {
        String channelId = "ckf";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = getNotificationChannel();
            createNotificationChannel(AppContextHolder.context, channel);
            channelId = channel.getId();
        }
        // PRIORITY_MAX only takes effect below O; from O on, the channel's importance decides.
        return new NotificationCompat.Builder(AppContextHolder.context, channelId)
                .setSmallIcon(R.drawable.notification_small)
                .setPriority(NotificationCompat.PRIORITY_MAX);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static NotificationChannel getNotificationChannel() {
        // The channel name shown to users is this fixed English string.
        return new NotificationChannel("ckf", "Push notifications", NotificationManager.IMPORTANCE_DEFAULT);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static void createNotificationChannel(Context context, NotificationChannel notificationChannel) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // If the system service is unavailable, no channel is created.
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * The holder class creates the single instance when getInstance first runs, and JVM class
     * initialization runs that creation only once across threads.
     */
    private static final class InstanceHolder {
        private static final NotificationTool instance = new NotificationTool();
    }
}

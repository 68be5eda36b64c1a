/*
 * Shows status banners in one activity's container. Recording and calling banners are sticky and
 * kept in fields so their cancel methods can remove them. The other banners are timed and not
 * kept. clear() removes all banners and drops the activity reference, so it must be the last call
 * on an instance.
 */
package us.tallerio.ckf.toast.crouton;

import android.app.Activity;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import us.tallerio.ckf.R;

public class CroutonHelper {
    private Activity activity;
    private int viewGroupId;

    /**
     * Null when no recording banner is showing or after cancelRecording.
     */
    private Crouton recording;
    private Crouton calling;

    public CroutonHelper(Activity activity, int viewGroupId) {
        this.activity = activity;
        this.viewGroupId = viewGroupId;
    }


    /**
     * Calling this twice replaces the field, so only the newest banner is cancelled directly; the
     * activity-wide clear in cancelRecording still removes both.
     */
    public void showRecording() {
        recording = CroutonFactory.makeSticky(activity, R.drawable.notification_voicerecorder,
                R.string.recording, viewGroupId);
        recording.show();
    }

    public void cancelRecording() {
        // This clears every banner of the activity, including a calling banner and timed ones, not
        // only the recording banner.
        Crouton.clearCroutonsForActivity(activity);
        if (recording != null) {
            recording.cancel();
            recording = null;
        }
    }

    public void showCalling() {
        calling = CroutonFactory.makeSticky(activity,
                R.drawable.notification_callphone, R.string.call_phone_is_on, viewGroupId);
        calling.show();
    }

    public void cancelCalling() {
        // Like cancelRecording, this also removes the recording banner and any timed banners in
        // the activity.
        Crouton.clearCroutonsForActivity(activity);
        if (calling != null) {
            calling.cancel();
            calling = null;
        }
    }

    /**
     * Timed banners are fire-and-forget; no reference is kept, so they can only be removed by the
     * activity-wide clears.
     */
    public void showNewCarPosition() {
        CroutonFactory.makeTimed(activity,
                R.drawable.notification_carfinder, R.string.saved_car_location, viewGroupId).show();
    }

    public void showLocating() {
        CroutonFactory.makeTimed(activity,
                R.drawable.notification_carfinder, R.string.locating, viewGroupId).show();
    }

    public void activatedVoiceRecorder() {
        CroutonFactory.makeTimed(activity,
                R.drawable.notification_activited_voicerecorder, R.string.voice_recorder_activated, viewGroupId).show();
    }

    public void activatedCallPhone() {
        CroutonFactory.makeTimed(activity,
                R.drawable.notification_activited_callphone, R.string.call_phone_activated, viewGroupId).show();
    }

    public void activatedTakeSelfies() {
        CroutonFactory.makeTimed(activity,
                R.drawable.notification_activited_takeselfies, R.string.take_selfies_activated, viewGroupId).show();
    }

    public void activatedCarFinder() {
        CroutonFactory.makeTimed(activity,
                R.drawable.notification_activited_carfinder, R.string.car_finder_activated, viewGroupId).show();
    }

    /**
     * cancelAllCroutons affects croutons of every activity, not only this one.
     */
    public void clear() {
        Crouton.clearCroutonsForActivity(activity);
        Crouton.cancelAllCroutons();
        activity = null;
    }
}

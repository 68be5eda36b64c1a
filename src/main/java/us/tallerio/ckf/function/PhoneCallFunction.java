/*
 * Rings the default ringtone once at full volume and stops it on the next press. serve toggles:
 * without a player it creates one, raises the music stream to its maximum and starts; with a
 * player it stops, restores the saved volume and releases it. Play state goes to the notification
 * and to registered StateListeners through changePlayState. The instance registers on EventBus, so
 * removing the last device silences a ringing phone.
 */
package us.tallerio.ckf.function;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import us.tallerio.context.AppContextHolder;
import us.tallerio.ckf.ble.ss.IFunction;
import us.tallerio.ckf.device.DeviceSettings;
import us.tallerio.ckf.device.DeviceSettingsChangedEvent;
import us.tallerio.ckf.notification.NotificationTool;
import us.tallerio.ckf.tracking.impl.AmplitudeTracker;
import us.tallerio.ckf.tracking.impl.logic.FunctionCallPhoneActivatedEvent;

public class PhoneCallFunction implements IFunction {
    private MediaPlayer mediaPlayer;
    private List<StateListener> listeners;
    private AudioManager audioManager;
    /**
     * Music stream volume saved by setToMaxVolume and written back by restoreVolume.
     */
    private int volumeRestore;
    private boolean isPlaying;

    private PhoneCallFunction() {
        EventBus.getDefault().register(this);
    }

    public static PhoneCallFunction getInstance() {
        return PhoneCallHolder.instance;
    }

    @Override
    public synchronized boolean serve(UUID uuid) {
        AmplitudeTracker.getInstance().event(new FunctionCallPhoneActivatedEvent());
        // A player exists from start until completion releases it, so here this call is the off
        // switch and returns true.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                restoreVolume();
            }
            changePlayState(false);
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            return true;
        }
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        mediaPlayer = MediaPlayer.create(AppContextHolder.context, uri);
        // MediaPlayer.create gives null when the ringtone cannot be opened; nothing changes and
        // false is returned.
        if (mediaPlayer == null) {
            return false;
        }

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                changePlayState(false);
                restoreVolume();
                // Returning false makes MediaPlayer call the completion listener next, which
                // releases the player and clears the field.
                return false;
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Locks the instance as serve does, so a press and the end of playback cannot both
                // release the player.
                synchronized (PhoneCallFunction.this) {
                    mp.release();
                    mediaPlayer = null;
                    changePlayState(false);
                    restoreVolume();
                }
            }
        });
        mediaPlayer.setLooping(false);
        // The notification is shown and the volume saved and raised before start, so the ring
        // begins loud.
        changePlayState(true);
        setToMaxVolume();
        mediaPlayer.start();
        return true;
    }

    private void changePlayState(boolean playing) {
        isPlaying = playing;
        if (isPlaying) {
            NotificationTool.getInstance().showPhoneCall();
        } else {
            NotificationTool.getInstance().cancelCallPhone();
        }
        if (listeners != null) {
            for (StateListener listener : listeners) {
                listener.onStateChanged(isPlaying);
            }
        }
    }

    public synchronized void registerStateListener(StateListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
        // A new listener hears the current state at once.
        listener.onStateChanged(isPlaying);
    }

    public synchronized void unregisterStateListener(StateListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    private AudioManager getAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) AppContextHolder.context.getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }

    private void setToMaxVolume() {
        // Saved before raising so restoreVolume brings back the user's level.
        volumeRestore = getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    private void restoreVolume() {
        getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, volumeRestore, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    /**
     * Called by EventBus for DeviceSettingsChangedEvent because the constructor registers this
     * instance.
     */
    @SuppressWarnings("unused")
    public void onEvent(DeviceSettingsChangedEvent event) {
        // serve(null) acts as the off switch here since a player exists while playing; it also
        // tracks an activation event.
        if (event.isRemove() && DeviceSettings.getInstance().getAll().isEmpty() && isPlaying) {
            serve(null);
        }
    }

    private static class PhoneCallHolder {
        private static final PhoneCallFunction instance = new PhoneCallFunction();
    }

    public interface StateListener {
        void onStateChanged(boolean isPlaying);
    }
}

/*
 * Plays one audio file at a time through a single MediaPlayer, and calling play again with the
 * file already playing stops it instead. init must come first, since it creates the player and a
 * handler on the main looper; release frees the player. While a clip plays, the handler reads the
 * position once a second. It reports that position, along with start, finish and stop, to one
 * Observer, which setObserver can swap. mRespondToCommand makes play ignore calls while a clip is
 * being set up.
 */
package us.tallerio.ckf.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

public class SingleTaskAudioPlayer {

    private MediaPlayer mMediaPlayer;

    private PositionHandler mHandler;

    /**
     * Cleared while play sets up a clip, so a play call from an observer callback during setup,
     * such as onStartPlaying, is ignored.
     */
    private boolean mRespondToCommand;

    // the file which is playing now
    // null means stopped
    private String mPlayingFilePath;

    private Observer mObserver;


    /**
     * this method is necessary to call
     * otherwise, there is no handler
     */
    public void init(Context context) {
        mMediaPlayer = new MediaPlayer();
        mRespondToCommand = true;
        mHandler = new PositionHandler(context.getMainLooper());
    }

    /**
     * 资源释放
     */
    public void release() {
        // Pending position polls are removed first, since the handler reads mMediaPlayer and it
        // becomes null below.
        stopProgress();
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        // Does nothing unless a clip is actually playing, so a finished clip gets no extra
        // onStopPlaying; reset returns the player to idle for the next data source.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            stopProgress();
            if (mObserver != null) {
                mObserver.onStopPlaying();
            }
        }
    }

    public void play(String filePath, final Observer observer) {

        if (!mRespondToCommand) {
            return;
        }

        // already stopped
        stop();

        // Example: with a.mp3 playing, play(a.mp3) stops it and clears the path, so a further
        // play(a.mp3) starts it again.
        if (filePath.equals(mPlayingFilePath)) {
            // has already stopped before
            // and same file

            // so just return
            mPlayingFilePath = null;
            return;
        }

        // new clip of file
        try {
            mPlayingFilePath = filePath;
            mRespondToCommand = false;

            mObserver = observer;
            // setDataSource needs an idle player, which a new player, stop, or the completion
            // listener's reset provides.
            mMediaPlayer.setDataSource(filePath);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mObserver != null) {
                        mObserver.onFinishPlaying();
                    }
                    // Clearing the path here makes the next play of the same file start it rather
                    // than act as a stop.
                    mPlayingFilePath = null;
                    mMediaPlayer.reset();
                }
            });
            // This prepare is synchronous, so the calling thread waits until the file is ready.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            // Starts the once-a-second polling loop that PositionHandler runs.
            startProgress();
            if (mObserver != null) {
                mObserver.onStartPlaying();
            }
            mRespondToCommand = true;

        } catch (IOException exception) {
            timber.log.Timber.e("can not play file: %s", filePath);
            exception.printStackTrace();
            // Back to idle, so the next play call is taken again.
            mPlayingFilePath = null;
            mMediaPlayer.reset();
            mRespondToCommand = true;
        }
    }

    private void stopProgress() {
        // What is code 1 is the only message this class posts; removing it ends the loop, which
        // otherwise reschedules itself.
        mHandler.removeMessages(1);
    }

    private void startProgress() {
        mHandler.sendEmptyMessage(1);
    }

    public String getPlayingFilePath() {
        return mPlayingFilePath;
    }

    public void setPlayingFilePath(String mPlayingFilePath) {
        this.mPlayingFilePath = mPlayingFilePath;
    }

    private class PositionHandler extends Handler {

        public PositionHandler(Looper looper) {
            super(looper);
        }

        /**
         * Reschedules itself every second even when nothing is playing, so only stopProgress or
         * release ends the loop.
         */
        @Override
        public void handleMessage(Message msg) {
            // 每秒获取一次进度
            if (mMediaPlayer.isPlaying()) {
                int position = mMediaPlayer.getCurrentPosition();
                if (mObserver != null) {
                    mObserver.onPositionUpdated(position);
                }
            }
            sendEmptyMessageDelayed(1, 1000);
        }
    }


    public void setObserver(Observer observer) {
        // Tells an outgoing observer that playback stopped, then brings the new one up to date:
        // start plus the current position if playing, otherwise stop.
        if (mObserver != null && mObserver != observer) {
            mObserver.onStopPlaying();
        }

        mObserver = observer;

        if (mMediaPlayer != null && mMediaPlayer.isPlaying()){
            mObserver.onStartPlaying();
            mObserver.onPositionUpdated(mMediaPlayer.getCurrentPosition());
        } else {
            mObserver.onStopPlaying();
        }
    }

    /**
     * onPositionUpdated is delivered on the main looper, with the position in milliseconds from
     * getCurrentPosition.
     */
    public interface Observer {
        void onStartPlaying();
        void onFinishPlaying();
        void onPositionUpdated(long position);
        void onStopPlaying();
    }
}

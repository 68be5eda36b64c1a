/*
 * Drives the voice recorder screen from the VoiceRecordingFunction singleton, which reports
 * through EventBus: a VoiceRecordingEvent switches the recording view on or off, and a
 * NewVoiceRecordEvent reloads the memo list. While the screen is resumed, RecorderObservable
 * pushes timer text into update(). The SingleTaskAudioPlayer calls back into the drawer state and
 * the adapter's playing position. EventBus registration is paired across onCreate and onDestroy,
 * and the timer observer across onResume and onPause.
 */
package us.tallerio.ckf.ui.voicerecorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import us.tallerio.ckf.IHereUtil;
import us.tallerio.ckf.R;
import us.tallerio.ckf.function.VoiceRecordItem;
import us.tallerio.ckf.function.VoiceRecordingEvent;
import us.tallerio.ckf.function.VoiceRecordingFunction;
import us.tallerio.ckf.media.SingleTaskAudioPlayer;
import us.tallerio.ckf.toast.crouton.CroutonHelper;
import us.tallerio.ckf.tracking.event.Page;
import us.tallerio.ckf.tracking.impl.AmplitudeTracker;
import us.tallerio.ckf.tracking.impl.pv.IherePage;
import us.tallerio.ckf.tracking.impl.uiaction.PlayRecorderStartEvent;
import us.tallerio.ckf.ui.BaseActivity;
import us.tallerio.ckf.ui.click.ClickPresenter;
import us.tallerio.ckf.widget.ClickTitleLayout;

/**
 * Voice recorder screen: the recording state and its timer, and the saved memos (newest first) in
 * a drawer that is pulled up from the bottom. Tapping a memo plays it; tapping it again stops it.
 */
public class VoiceRecorderActivity extends BaseActivity implements Observer, SingleTaskAudioPlayer.Observer {

    /**
     * Key of the boolean extra that asks onResume to show the voice recorder notice.
     */
    private static final String EXTRA_SHOW_NOTIFICATION = "extra_show_notification";

    private RecordScrollView mScrollView;
    private DisallowTouchLayout mDragLayout;
    private TextView mTimeText;
    private TextView mStateText;
    private RecordAdapter mAdapter;

    private RecorderObservable mRecorderObservable;
    private SingleTaskAudioPlayer mPlayer;
    private CroutonHelper croutonHelper;
    private ClickPresenter clickPresenter;

    /**
     * Callers pass showNotification true to have the notice shown on the first resume.
     */
    public static Intent getStartIntent(Context context, boolean showNotification) {
        Intent intent = new Intent(context, VoiceRecorderActivity.class);
        intent.putExtra(EXTRA_SHOW_NOTIFICATION, showNotification);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_recorder);
        // Notices are placed in the view with id activity_voiceRecorder and are cleared in
        // onDestroy.
        croutonHelper = new CroutonHelper(this, R.id.activity_voiceRecorder);
        mScrollView = (RecordScrollView) findViewById(R.id.voice_recorder_scroll);
        mDragLayout = (DisallowTouchLayout) findViewById(R.id.voice_recorder_dragLayout);
        mTimeText = (TextView) findViewById(R.id.voice_recorder_time);
        mStateText = (TextView) findViewById(R.id.voice_recorder_state);

        clickPresenter = new ClickPresenter();
        // The title's back action runs exit(), the same path the back button takes, so both leave
        // with the exit animation.
        clickPresenter.windowEnterWithTitle(this, (ClickTitleLayout) findViewById(R.id.voice_recorder_title),
                getString(R.string.voice_recorder), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exit();
            }
        });

        // A tap on the recording view stops the recording, as a tag click would.
        findViewById(R.id.voice_recorder_recording).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (VoiceRecordingFunction.getInstance().isRecording()) {
                    VoiceRecordingFunction.getInstance().serve(null);
                }
            }
        });

        RecyclerView recordList = (RecyclerView) findViewById(R.id.voice_recorder_list);
        recordList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new RecordAdapter();
        recordList.setAdapter(mAdapter);

        // One player serves the whole list; the adapter finds the playing row by comparing each
        // row's path with getPlayingFilePath().
        mPlayer = new SingleTaskAudioPlayer();
        mPlayer.init(this);
        // Source of the timer text; it only reaches this activity between register in onResume and
        // unregister in onPause.
        mRecorderObservable = new RecorderObservable();

        // Registering before the back-compat indexing below lets this activity receive the
        // NewVoiceRecordEvent that the indexing leads to.
        EventBus.getDefault().register(this);
        // Recordings made before the index existed are indexed once; NewVoiceRecordEvent follows.
        if (!VoiceRecordingFunction.getInstance().isBackCompatIndexed()) {
            VoiceRecordingFunction.getInstance().backCompatIndex();
        }
        // Fills the list from the current index straight away, without waiting for an event.
        refreshRecords();

        // The drawer knows its positions only after the first layout.
        runAfterInit(new Runnable() {
            @Override
            public void run() {
                if (VoiceRecordingFunction.getInstance().isRecording()) {
                    showRecording(true);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The timer was stopped in onPause, so a recording still running on return restarts it
        // here.
        mRecorderObservable.register(this);
        if (VoiceRecordingFunction.getInstance().isRecording()) {
            mRecorderObservable.startRecording();
        }
        Intent intent = getIntent();
        if (intent != null && intent.getBooleanExtra(EXTRA_SHOW_NOTIFICATION, false)) {
            croutonHelper.activatedVoiceRecorder();
            // Shown once, not again on the next resume.
            intent.removeExtra(EXTRA_SHOW_NOTIFICATION);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the timer and detaches the observer while the screen is hidden, and stops playback
        // so a memo does not keep playing in the background.
        mRecorderObservable.stopRecording();
        mRecorderObservable.unregister();
        mPlayer.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so no events reach the destroyed activity.
        EventBus.getDefault().unregister(this);
        mPlayer.release();
        croutonHelper.clear();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(VoiceRecordingEvent event) {
        // event.recording selects which of the two branches of showRecording runs.
        showRecording(event.recording);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(VoiceRecordingFunction.NewVoiceRecordEvent event) {
        refreshRecords();
    }

    /**
     * Starting a recording stops playback first, so a memo and a recording never run at the same
     * time. Both branches switch the scroll view, the timer and the state text together.
     */
    private void showRecording(boolean recording) {
        if (recording) {
            mPlayer.stop();
            mScrollView.startRecording();
            mRecorderObservable.startRecording();
            mStateText.setText(R.string.recording);
        } else {
            mScrollView.stopRecording();
            mRecorderObservable.stopRecording();
            mStateText.setText(R.string.voice_recorder_hint);
        }
    }

    /**
     * The drawer is set to STATE_NO_RECORD only when the list is empty and nothing is recording;
     * in any other case its state is left unchanged.
     */
    private void refreshRecords() {
        List<VoiceRecordItem> records = VoiceRecordingFunction.getInstance().getIndexedRecords();
        mAdapter.setRecords(records);
        if (records.isEmpty() && !VoiceRecordingFunction.getInstance().isRecording()) {
            mDragLayout.setState(DisallowTouchLayout.STATE_NO_RECORD);
        }
    }

    /**
     * The timer text while recording; null once the recording has ended.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data != null) {
            mTimeText.setText((CharSequence) data);
        }
    }

    @Override
    public void onStartPlaying() {
        // Rebinding all rows lets the row whose path now matches the player show as selected.
        mDragLayout.setState(DisallowTouchLayout.STATE_PLAYING);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFinishPlaying() {
        // A memo that plays to its end resets the screen the same way as an explicit stop.
        onStopPlaying();
    }

    @Override
    public void onPositionUpdated(long position) {
        // The position is in milliseconds; the adapter rebinds and the playing row shows it as
        // seconds played.
        mAdapter.setPlayingPosition(position);
    }

    @Override
    public void onStopPlaying() {
        // Returns the drawer to its normal state and resets the shown position to 0, which also
        // rebinds every row.
        mDragLayout.setState(DisallowTouchLayout.STATE_ORIGIN);
        mAdapter.setPlayingPosition(0);
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    private void exit() {
        // Both the title's back action and the back button go through here.
        clickPresenter.windowExitWithAnim(this);
    }

    @Override
    protected Page newPageView() {
        // Page name reported for page views.
        return new IherePage("voice_recorder");
    }

    /**
     * Holds the list from getIndexedRecords as given, plus the playing memo's position in
     * milliseconds; each setter rebinds every row.
     */
    private class RecordAdapter extends RecyclerView.Adapter<RecordHolder> {
        private List<VoiceRecordItem> records;
        private long playingPosition;

        void setRecords(List<VoiceRecordItem> records) {
            this.records = records;
            notifyDataSetChanged();
        }

        void setPlayingPosition(long position) {
            playingPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public RecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_voice_record, parent, false);
            return new RecordHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecordHolder holder, int position) {
            final VoiceRecordItem item = records.get(position);
            // Only the row whose absolute path equals the player's current file counts as playing.
            boolean playing = item.getAbsolutePath().equals(mPlayer.getPlayingFilePath());
            // The duration text below divides milliseconds by 1000 with integer division, so 65999
            // ms and 65000 ms both show as 65 seconds.
            holder.time.setText(item.getDisplayDataTime());
            // The playing memo shows how far it has played, the others their length.
            holder.duration.setText(IHereUtil.convertSecondToText((playing ? playingPosition : item.getDuration()) / 1000));
            // The selected state marks the playing row.
            holder.itemView.setSelected(playing);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Logs the tap, hands the memo's path to the player with this activity as
                    // observer, then rebinds so the selection follows.
                    AmplitudeTracker.getInstance().event(new PlayRecorderStartEvent("voice_record_item"));
                    mPlayer.play(item.getAbsolutePath(), VoiceRecorderActivity.this);
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Before the first setRecords there is no list yet, so nothing is shown.
            return records == null ? 0 : records.size();
        }
    }

    /**
     * Caches the two text views so binding does not look them up again.
     */
    private static class RecordHolder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView duration;

        RecordHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.voice_record_item_time);
            duration = (TextView) itemView.findViewById(R.id.voice_record_item_duration);
        }
    }
}

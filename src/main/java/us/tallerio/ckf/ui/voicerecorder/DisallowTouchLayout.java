/*
 * A frame layout that holds a list as its first child, a recording panel, a no-file panel and a
 * transparent cover view that it adds after inflation. setState picks which of these are visible.
 * isDraggable tells the parent scroller when a vertical drag should move the whole panel instead
 * of scrolling the list. The state is the cover state once inflation finishes.
 */
package us.tallerio.ckf.ui.voicerecorder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import us.tallerio.ckf.R;
import us.tallerio.context.ViewUtil;

public class DisallowTouchLayout extends FrameLayout {

    /**
     * The values setState accepts; any other value hides every child it manages.
     */
    public static final int STATE_RECORDING = 0x1001;
    public static final int STATE_NO_RECORD = 0x1002;
    public static final int STATE_COVER = 0x1003;
    public static final int STATE_ORIGIN = 0x1004;
    public static final int STATE_PLAYING = 0x1005;

    /**
     * The last state passed to setState; isDraggable reads it.
     */
    private int mState;

    private View mCoverView;
    private RecyclerView mOriginView;
    private View mRecordingView, mNoRecordFileView;

    public DisallowTouchLayout(Context context) {
        this(context, null);
    }

    public DisallowTouchLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DisallowTouchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {

    }

    /**
     * Must be called after onFinishInflate, because the cover view is only created there.
     */
    public void setOnCoverClickListener(OnClickListener listener) {
        mCoverView.setOnClickListener(listener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The first child must be the RecyclerView: a missing child throws, and a child of another
        // type fails the cast.
        mOriginView = (RecyclerView) getChildAt(0);
        if (mOriginView == null) {
            throw new IllegalStateException("no origin view");
        }

        mRecordingView = findViewById(R.id.voice_recorder_recording);
        mRecordingView.setClickable(true);
        mNoRecordFileView = findViewById(R.id.voice_recorder_no_file);
        mNoRecordFileView.setClickable(true);

        // Clickable cover above all children that swallows touches while the list is closed
        mCoverView = new View(getContext());
        FrameLayout.LayoutParams params = generateDefaultLayoutParams();
        // addViewInLayout skips the layout request because this runs during inflation, and
        // FrameLayout's default params make the cover fill the layout.
        addViewInLayout(mCoverView, 0, params, true);
        mCoverView.setClickable(true);
        bringChildToFront(mCoverView);

        setState(STATE_COVER);
    }

    public void setState(int state) {
        this.mState = state;

        // Hiding all four views first lets each case turn on only its own views. Origin and
        // playing look the same and differ only in how isDraggable treats them.
        showRecording(false);
        showNoRecord(false);
        showCover(false);
        showOrigin(false);

        switch (state) {
            case STATE_RECORDING:
                showRecording(true);
                break;
            case STATE_NO_RECORD:
                showNoRecord(true);
                break;
            case STATE_COVER:
                showCover(true);
                showOrigin(true);
                break;
            case STATE_ORIGIN:
                showOrigin(true);
                break;
            case STATE_PLAYING:
                showOrigin(true);
                break;
        }
    }

    private void showRecording(boolean show) {
        int visibility = show ? VISIBLE : GONE;
        mRecordingView.setVisibility(visibility);
    }

    private void showNoRecord(boolean show) {
        int visibility = show ? VISIBLE : GONE;
        mNoRecordFileView.setVisibility(visibility);
    }

    private void showCover(boolean show) {
        int visibility = show ? VISIBLE : GONE;
        mCoverView.setVisibility(visibility);
    }

    private void showOrigin(boolean show) {
        int visibility = show ? VISIBLE : GONE;
        mOriginView.setVisibility(visibility);
    }

    public void backToTopOrigin() {
        mOriginView.scrollToPosition(0);
    }

    /**
     * The cover state always allows a drag. The origin state allows one only when the list is
     * already at its top and the finger moves down: deltaY 12 gives true, deltaY -12 gives false.
     * The recording, no-record and playing states never allow a drag.
     */
    public boolean isDraggable(float deltaY) {
        return mState == STATE_COVER || (mState == STATE_ORIGIN && !canOriginScrollUp() && deltaY > 0);
    }

    private boolean canOriginScrollUp() {
        return ViewUtil.canScrollUp(mOriginView);
    }
}

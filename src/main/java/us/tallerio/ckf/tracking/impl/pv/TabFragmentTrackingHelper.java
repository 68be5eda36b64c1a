/*
 * Reports page entry and exit for a tab fragment by combining two flags, resumed and user-visible,
 * and calling the tracker's pageIn or pageOut when the page becomes, or stops being, both resumed
 * and visible. The tracker is the AmplitudeTracker singleton, fetched once in the constructor.
 * Resume and pause each check visibility, and a visibility change acts at once only while resumed.
 */
package us.tallerio.ckf.tracking.impl.pv;

import us.tallerio.ckf.tracking.event.Page;
import us.tallerio.ckf.tracking.impl.AmplitudeTracker;
import us.tallerio.ckf.tracking.impl.Tracker;

public class TabFragmentTrackingHelper implements FragmentTrackingHelper {
    private Page page;
    private boolean isResumed;
    /**
     * Starts as true, so a fragment that never reports visibility is tracked on resume and pause
     * alone.
     */
    private boolean isUserVisible = true;
    private Tracker tracker;

    public TabFragmentTrackingHelper(Page page) {
        this.tracker = AmplitudeTracker.getInstance();
        this.page = page;
    }

    @Override
    public void onResume() {
        isResumed = true;

        if (isUserVisible) {
            tracker.pageIn(page);
        }
    }

    @Override
    public void onPause() {
        if (isUserVisible) {
            tracker.pageOut();
        }
        isResumed = false;
    }

    @Override
    public void onUserVisibilityChange(boolean isUserVisible) {
        this.isUserVisible = isUserVisible;

        // isResumed is set in onResume and cleared in onPause; onResume counts a change made
        // while paused.
        if (!isResumed) return;

        if (isUserVisible) {
            tracker.pageIn(page);
        } else {
            tracker.pageOut();
        }
    }
}

/*
 * Lifecycle callbacks that a fragment forwards so page-view tracking can follow whether it is
 * resumed and visible.
 */
package us.tallerio.ckf.tracking.impl.pv;

public interface FragmentTrackingHelper {
    void onResume();

    void onPause();

    void onUserVisibilityChange(boolean isUserVisible);

}

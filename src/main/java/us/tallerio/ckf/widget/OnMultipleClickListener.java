/*
 * Calls onFire once a run of seven clicks lands, each within one second of the one before. A gap
 * of more than a second starts a new run at one.
 */
package us.tallerio.ckf.widget;

import android.view.View;

import timber.log.Timber;

public abstract class OnMultipleClickListener implements View.OnClickListener {

    private static final long COOL_DOWN_TIME = 1000L;

    private static final int BURNING_POINT = 7;

    private long mLastClickTimestamp;
    private int  mCurrentPoint;

    @Override
    public void onClick(View v) {
        final long currentTimestamp = System.currentTimeMillis();

        if (currentTimestamp - mLastClickTimestamp > COOL_DOWN_TIME) {
            // New Round
            mCurrentPoint = 1;
        } else {
            // In Round
            mCurrentPoint++;
            Timber.i("%d", mCurrentPoint);

            if (mCurrentPoint >= BURNING_POINT) {
                Timber.i("fire");
                // Resetting to 0 means the next quick click counts as 1, so seven more clicks are
                // needed to fire again.
                mCurrentPoint = 0;
                onFire();
            }
        }

        mLastClickTimestamp = currentTimestamp;
    }

    public abstract void onFire();
}

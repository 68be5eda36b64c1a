/*
 * Walks a first-time user through GuideActivity: launch shows the guide, and swipeLeft drags
 * across it to turn pages, tracked by which indicator dot is fully opaque. The third page's start
 * button ends the guide. A second launch then checks that the guide stays away and that exactly
 * one component intent, to the scanning screen, is started.
 */
package us.tallerio.ckf.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import us.tallerio.ckf.AppHost;
import us.tallerio.ckf.R;
import us.tallerio.ckf.ui.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GuideActivityTest {

    /**
     * Class name compared with the component of started intents, and also put in host.notOpened.
     */
    private static final String SCANNING = "us.tallerio.ckf.ui.scanning.BleScanningActivity";

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.closeAll();
    }

    /** A finger drawn leftwards across the screen. */
    private void swipeLeft(GuideActivity guide) {
        // Under w360dp at xhdpi the screen is 720 px wide, so the drag from x = 600 to 200 stays
        // on screen and covers 400 px. Moves are 20 ms apart and share the down time, and
        // ACTION_UP at +100 ms ends the gesture.
        View content = guide.findViewById(android.R.id.content);
        float y = content.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        float[] xs = {600, 560, 400, 200};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            guide.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, action, xs[i], y, 0));
        }
        guide.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 200, y, 0));
        host.follow();
    }

    @Test
    public void guideFlipsThroughItsPagesAndStartLeadsToAddingATagOnce() {
        host.bootSystem(true);
        host.notOpened.add(SCANNING);
        host.launch();
        GuideActivity guide = (GuideActivity) host.top();
        View dots = guide.findViewById(R.id.guide_indicator);
        View start = guide.findViewById(R.id.guide_three_start);
        // The current page's dot has alpha 1; each swipe moves this to the next child, from 0 to 1
        // to 2.
        assertEquals(1f, ((android.view.ViewGroup) dots).getChildAt(0).getAlpha(), 0.01f);

        swipeLeft(guide);
        assertEquals(1f, ((android.view.ViewGroup) dots).getChildAt(1).getAlpha(), 0.01f);
        swipeLeft(guide);
        assertEquals(1f, ((android.view.ViewGroup) dots).getChildAt(2).getAlpha(), 0.01f);
        assertTrue(start.isShown());

        // Start destroys the guide, stores SHOW_GUIDE as false and starts the scanning screen as
        // the last recorded intent.
        start.performClick();
        host.follow();
        assertTrue(guide.isDestroyed());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(host.app).getBoolean(GuideActivity.SHOW_GUIDE, true));
        assertEquals(SCANNING, host.started.get(host.started.size() - 1).getComponent().getClassName());

        // The next start: no guide, and with no tag saved the app goes on to adding one.
        host.closeAll();
        // Clearing started limits the count below to intents from the second launch.
        host.started.clear();
        host.launch();
        assertTrue(host.top() instanceof MainActivity);
        assertEquals(1, host.started.stream().filter(i -> i.getComponent() != null).count());
        assertEquals(SCANNING, host.started.get(host.started.size() - 1).getComponent().getClassName());
    }
}

/*
 * Base for the app's activities. It wraps the context for Calligraphy, runs dependency injection
 * on create, and reports a page-in to the Amplitude tracker on each resume and a page-out on each
 * pause. Subclasses supply the tracked page through newPageView. runAfterInit defers work to the
 * decor view's message queue.
 */
package us.tallerio.ckf.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import us.tallerio.context.ActivityInjector;
import us.tallerio.ckf.tracking.event.Page;
import us.tallerio.ckf.tracking.impl.AmplitudeTracker;

public abstract class BaseActivity extends AppCompatActivity {

    private Page page;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityInjector.inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AmplitudeTracker.getInstance().pageIn(getPage());
    }

    /**
     * Builds the page on first use and caches it, so newPageView runs at most once per activity
     * instance however often the activity resumes.
     */
    private Page getPage() {
        if (page == null) {
            page = newPageView();
        }
        return page;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AmplitudeTracker.getInstance().pageOut();
    }

    protected abstract Page newPageView();

    protected void runAfterInit(final Runnable runnable) {
        final View decorView = getWindow().getDecorView();
        // A null runnable is dropped silently, and nothing is posted.
        if (decorView != null && runnable != null) {
            // posted twice so the runnable runs after the first layout pass
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    decorView.post(runnable);
                }
            });
        }
    }

    public BaseActivity getThisActivity() {
        return this;
    }

}

/*
 * Hosts the first-run guide: needGuide launches it when a stored preference calls for it, and
 * onCreate binds the indicator layout and stacks the three guide page fragments in one container.
 */
package us.tallerio.ckf.ui.guide;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import us.tallerio.ckf.R;
import us.tallerio.ckf.tracking.event.Page;
import us.tallerio.ckf.tracking.impl.pv.IherePage;
import us.tallerio.ckf.ui.BaseActivity;

public class GuideActivity extends BaseActivity {

    public static final String SHOW_GUIDE = "GuideActivity";

    @BindView(R.id.guide_indicator)
    CircleIndicatorLayout indicatorLayout;

    /**
     * Reads the boolean under key SHOW_GUIDE from the default shared preferences, true when unset,
     * and starts this activity when it is true; this method never writes the key.
     */
    public static boolean needGuide(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean result = sharedPreferences.getBoolean(SHOW_GUIDE, true);
        if (result)
            context.startActivity(new Intent(context, GuideActivity.class));
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.shape_window_background);

        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);

        // Page three is added first and page one last, so page one's view is the last child placed
        // in the container.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.guide_container, new GuidePageThreeFragment())
                .add(R.id.guide_container, new GuidePageTwoFragment())
                .add(R.id.guide_container, new GuidePageOneFragment())
                .commit();
    }

    @Override
    protected Page newPageView() {
        return new IherePage("guide");
    }
}

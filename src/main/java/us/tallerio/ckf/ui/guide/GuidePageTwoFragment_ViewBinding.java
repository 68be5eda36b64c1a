/*
 * Binds GuidePageTwoFragment's seven view fields from the inflated layout and routes debounced
 * clicks on the content view to flipPage. unbind reverses this: it nulls the fields, detaches the
 * listener and forgets the target, and throws if it is called again.
 */
package us.tallerio.ckf.ui.guide;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import us.tallerio.ckf.R;

public class GuidePageTwoFragment_ViewBinding<T extends GuidePageTwoFragment> implements Unbinder {
    protected T target;

    /**
     * Held only so unbind can remove its click listener.
     */
    private View guideTwoContentView;

    public GuidePageTwoFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.container = Utils.findRequiredView(source, R.id.guide_two_container, "field 'container'");
        target.mCarKey = Utils.findRequiredView(source, R.id.guide_two_carkey, "field 'mCarKey'");
        target.mKey = Utils.findRequiredView(source, R.id.guide_two_key, "field 'mKey'");
        target.mLuggage = Utils.findRequiredView(source, R.id.guide_two_luggage, "field 'mLuggage'");
        target.mBag = Utils.findRequiredView(source, R.id.guide_two_bag, "field 'mBag'");
        target.mCenterBg = Utils.findRequiredView(source, R.id.guide_two_center, "field 'mCenterBg'");
        target.ihere = Utils.findRequiredView(source, R.id.guide_two_ihere, "field 'ihere'");
        // The content view is not kept as a field; it is looked up only to attach the click
        // handler.
        guideTwoContentView = Utils.findRequiredView(source, R.id.guide_two_content, "method 'flipPage'");
        guideTwoContentView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.flipPage();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means the bindings were already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.container = null;
        target.mCarKey = null;
        target.mKey = null;
        target.mLuggage = null;
        target.mBag = null;
        target.mCenterBg = null;
        target.ihere = null;

        // Detaching the listener releases the fragment reference held by the anonymous class.
        guideTwoContentView.setOnClickListener(null);
        guideTwoContentView = null;

        this.target = null;
    }
}

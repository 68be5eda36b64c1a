/*
 * Binds GuidePageThreeFragment's fields to views found by id in the inflated layout, and wires
 * debounced clicks on the start and content views to the fragment's handlers. unbind clears all
 * fields and listeners, and calling it a second time throws.
 */
package us.tallerio.ckf.ui.guide;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import us.tallerio.ckf.R;

public class GuidePageThreeFragment_ViewBinding<T extends GuidePageThreeFragment> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can detach the listeners it attached.
     */
    private View guideThreeStartView;
    private View guideThreeContentView;

    public GuidePageThreeFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // Required lookups throw when the id is absent, with the given description naming the
        // field or method.
        target.ihere = Utils.findRequiredView(source, R.id.guide_three_ihere, "field 'ihere'");
        target.hand2 = Utils.findRequiredViewAsType(source, R.id.guide_three_hand2, "field 'hand2'", ImageView.class);
        target.hand1 = Utils.findRequiredViewAsType(source, R.id.guide_three_hand1, "field 'hand1'", ImageView.class);
        target.line = Utils.findRequiredView(source, R.id.guide_three_line, "field 'line'");
        target.phone = Utils.findRequiredView(source, R.id.guide_three_phone, "field 'phone'");
        target.star = Utils.findRequiredView(source, R.id.guide_three_star, "field 'star'");
        guideThreeStartView = Utils.findRequiredView(source, R.id.guide_three_start, "field 'start' and method 'onStartClick'");
        // The start view is both a bound field and a click source.
        target.start = guideThreeStartView;
        guideThreeStartView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onStartClick();
            }
        });
        guideThreeContentView = Utils.findRequiredView(source, R.id.guide_three_content, "method 'onContentClick'");
        guideThreeContentView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onContentClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already run.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.ihere = null;
        target.hand2 = null;
        target.hand1 = null;
        target.line = null;
        target.phone = null;
        target.star = null;
        target.start = null;

        // Clearing the listeners drops the anonymous classes' references to the fragment.
        guideThreeStartView.setOnClickListener(null);
        guideThreeStartView = null;
        guideThreeContentView.setOnClickListener(null);
        guideThreeContentView = null;

        this.target = null;
    }
}

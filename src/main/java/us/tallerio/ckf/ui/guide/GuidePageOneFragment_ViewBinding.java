/*
 * Wires GuidePageOneFragment's circle, circleBg and ihere fields to their views in source and
 * routes clicks on guide_one_container to flipPage. Each lookup fails if its view is missing, and
 * unbind undoes all of it, throwing if called twice.
 */
package us.tallerio.ckf.ui.guide;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import us.tallerio.ckf.R;

public class GuidePageOneFragment_ViewBinding<T extends GuidePageOneFragment> implements Unbinder {
  protected T target;

  private View guideOneContainerView;

  public GuidePageOneFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.circle = Utils.findRequiredViewAsType(source, R.id.guide_one_img, "field 'circle'", ImageView.class);
    target.circleBg = Utils.findRequiredViewAsType(source, R.id.guide_one_bg, "field 'circleBg'", ImageView.class);
    target.ihere = Utils.findRequiredView(source, R.id.guide_ihere, "field 'ihere'");
    view = Utils.findRequiredView(source, R.id.guide_one_container, "method 'flipPage'");
    guideOneContainerView = view;
    // DebouncingOnClickListener ignores clicks that arrive before the main thread has finished
    // with an earlier one, so rapid taps reach flipPage once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.flipPage();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.circle = null;
    target.circleBg = null;
    target.ihere = null;

    // Removing the listener drops its reference to the fragment, and clearing the stored view
    // means the binding holds neither.
    guideOneContainerView.setOnClickListener(null);
    guideOneContainerView = null;

    this.target = null;
  }
}

/*
 * Binds GuideActivity's indicatorLayout to the guide_indicator view of source, failing if that
 * view is missing or is not a CircleIndicatorLayout. unbind clears the field and the target, so a
 * second unbind throws.
 */
package us.tallerio.ckf.ui.guide;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import us.tallerio.ckf.R;

public class GuideActivity_ViewBinding<T extends GuideActivity> implements Unbinder {
  protected T target;

  public GuideActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.indicatorLayout = Utils.findRequiredViewAsType(source, R.id.guide_indicator, "field 'indicatorLayout'", CircleIndicatorLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.indicatorLayout = null;

    this.target = null;
  }
}

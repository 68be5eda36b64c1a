/*
 * Looks up the fragment's grid and version-hint views in the given root and assigns them to its
 * fields; unbind sets them back to null. unbind clears target, so calling it twice throws
 * IllegalStateException.
 */
package us.tallerio.ckf.ui.click;

import android.view.View;
import android.widget.GridLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import us.tallerio.ckf.R;

public class ClickFragment_ViewBinding<T extends ClickFragment> implements Unbinder {
  protected T target;

  public ClickFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mFunctionGrid = Utils.findRequiredViewAsType(source, R.id.list_function_find, "field 'mFunctionGrid'", GridLayout.class);
    target.mVersionHint = Utils.findRequiredView(source, R.id.version_hint, "field 'mVersionHint'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mFunctionGrid = null;
    target.mVersionHint = null;

    this.target = null;
  }
}

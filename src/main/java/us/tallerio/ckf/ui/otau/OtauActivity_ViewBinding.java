/*
 * Looks up the three views that OtauActivity uses from the inflated layout and assigns them to its
 * fields, then sets those fields back to null on unbind.
 */
package us.tallerio.ckf.ui.otau;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import us.tallerio.ckf.R;

public class OtauActivity_ViewBinding<T extends OtauActivity> implements Unbinder {
  protected T target;

  public OtauActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is a required one, so binding fails if a view with that id is missing or has
    // another type.
    target.progressTextView = Utils.findRequiredViewAsType(source, R.id.otau_progress_text, "field 'progressTextView'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.otau_progress, "field 'progressBar'", ProgressBar.class);
    target.debugLog = Utils.findRequiredViewAsType(source, R.id.otau_debug_log, "field 'debugLog'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Target is nulled at the end, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.progressTextView = null;
    target.progressBar = null;
    target.debugLog = null;

    this.target = null;
  }
}

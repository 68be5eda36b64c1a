/*
 * Wires CallPhoneActivity's annotated fields and its background click handler to views found in
 * the source view, and undoes that wiring in unbind. The background listener debounces clicks, so
 * rapid repeated taps within one frame are dropped.
 */
package us.tallerio.ckf.ui.callphone;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import us.tallerio.ckf.R;
import us.tallerio.ckf.widget.ClickTitleLayout;

public class CallPhoneActivity_ViewBinding<T extends CallPhoneActivity> implements Unbinder {
  protected T target;

  private View callPhoneBgView;

  public CallPhoneActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or, for the typed lookup, if the view is
    // not a ClickTitleLayout. A layout mismatch therefore fails at bind time.
    target.clickTitleLayout = Utils.findRequiredViewAsType(source, R.id.call_phone_titlelayout, "field 'clickTitleLayout'", ClickTitleLayout.class);
    target.phone = Utils.findRequiredView(source, R.id.call_phone_ic_phone, "field 'phone'");
    target.wave = Utils.findRequiredView(source, R.id.call_phone_ic_wave, "field 'wave'");
    view = Utils.findRequiredView(source, R.id.call_phone_bg, "method 'onBgClick'");
    callPhoneBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBgClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.clickTitleLayout = null;
    target.phone = null;
    target.wave = null;

    callPhoneBgView.setOnClickListener(null);
    callPhoneBgView = null;

    this.target = null;
  }
}

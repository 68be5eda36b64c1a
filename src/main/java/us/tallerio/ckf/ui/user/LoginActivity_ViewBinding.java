package us.tallerio.ckf.ui.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import us.tallerio.ckf.R;

/**
 * Binds LoginActivity's three view fields and nine click handlers to views in source. unbind
 * reverses this, and may run only once.
 */
public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  /**
   * Each clicked view is kept so unbind can later clear its listener.
   */
  private View view2131296600;

  private View view2131296535;

  private View view2131296538;

  private View view2131296536;

  private View view2131296537;

  private View view2131296527;

  private View view2131296528;

  private View view2131296728;

  private View view2131296729;

  /**
   * Every lookup is required. A missing view, or one of the wrong type, throws here rather than
   * leaving a field null.
   */
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.userNameEdit = Utils.findRequiredViewAsType(source, R.id.username, "field 'userNameEdit'", EditText.class);
    target.passwordEdit = Utils.findRequiredViewAsType(source, R.id.password, "field 'passwordEdit'", EditText.class);
    target.result = Utils.findRequiredViewAsType(source, R.id.result, "field 'result'", TextView.class);
    view2131296600 = Utils.findRequiredView(source, R.id.register, "method 'onRegister'");
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap leads to one presenter call.
    // The same applies to each listener below.
    view2131296600.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onRegister();
      }
    });
    view2131296535 = Utils.findRequiredView(source, R.id.login, "method 'onLogin'");
    view2131296535.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onLogin();
      }
    });
    view2131296538 = Utils.findRequiredView(source, R.id.logout, "method 'onLogout'");
    view2131296538.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onLogout();
      }
    });
    view2131296536 = Utils.findRequiredView(source, R.id.login_facebook, "method 'onFacebookLogin'");
    view2131296536.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onFacebookLogin();
      }
    });
    view2131296537 = Utils.findRequiredView(source, R.id.login_twitter, "method 'onTwitterLogin'");
    view2131296537.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onTwitterLogin();
      }
    });
    view2131296527 = Utils.findRequiredView(source, R.id.link_facebook, "method 'onFacebooklink'");
    view2131296527.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onFacebooklink();
      }
    });
    view2131296528 = Utils.findRequiredView(source, R.id.link_twitter, "method 'onTwitterlink'");
    view2131296528.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onTwitterlink();
      }
    });
    view2131296728 = Utils.findRequiredView(source, R.id.unlink_facebook, "method 'onFacebookUnLink'");
    view2131296728.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onFacebookUnLink();
      }
    });
    view2131296729 = Utils.findRequiredView(source, R.id.unlink_twitter, "method 'onTwitterUnLink'");
    view2131296729.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onTwitterUnLink();
      }
    });
  }

  /**
   * Undoes the constructor's work. A second call is an error, not a no-op.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice, because this.target is null after the first unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.userNameEdit = null;
    target.passwordEdit = null;
    target.result = null;

    // The anonymous listeners hold target. Clearing them stops the views from keeping the activity
    // reachable.
    view2131296600.setOnClickListener(null);
    view2131296600 = null;
    view2131296535.setOnClickListener(null);
    view2131296535 = null;
    view2131296538.setOnClickListener(null);
    view2131296538 = null;
    view2131296536.setOnClickListener(null);
    view2131296536 = null;
    view2131296537.setOnClickListener(null);
    view2131296537 = null;
    view2131296527.setOnClickListener(null);
    view2131296527 = null;
    view2131296528.setOnClickListener(null);
    view2131296528 = null;
    view2131296728.setOnClickListener(null);
    view2131296728 = null;
    view2131296729.setOnClickListener(null);
    view2131296729 = null;

    // Cleared last, so a repeat call hits the check above.
    this.target = null;
  }
}

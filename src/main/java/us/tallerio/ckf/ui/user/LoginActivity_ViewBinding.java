/*
 * Wires a LoginActivity to its layout. The constructor looks up the two input fields and the
 * result view by id and stores them in the target's fields. It then finds each of the nine buttons
 * and attaches a debouncing click listener that calls the matching handler on the target. Each
 * button view is kept in its own field so unbind can detach those listeners later. unbind reverses
 * the constructor and can succeed only once per binding.
 */
package us.tallerio.ckf.ui.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import us.tallerio.ckf.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here as the sign that bindings are
   * already cleared.
   */
  protected T target;

  private View registerView;

  private View loginView;

  private View logoutView;

  private View loginFacebookView;

  private View loginTwitterView;

  private View linkFacebookView;

  private View linkTwitterView;

  private View unlinkFacebookView;

  private View unlinkTwitterView;

  /**
   * target is final so the anonymous listeners can capture it; source is the view searched for
   * every id.
   */
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view is not of the given class,
    // and the quoted text names the field in that error.
    target.userNameEdit = Utils.findRequiredViewAsType(source, R.id.username, "field 'userNameEdit'", EditText.class);
    target.passwordEdit = Utils.findRequiredViewAsType(source, R.id.password, "field 'passwordEdit'", EditText.class);
    target.result = Utils.findRequiredViewAsType(source, R.id.result, "field 'result'", TextView.class);
    registerView = Utils.findRequiredView(source, R.id.register, "method 'onRegister'");
    // DebouncingOnClickListener drops clicks that land before the main thread has run again after
    // the previous one, so a fast double tap does not call the handler twice.
    registerView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onRegister();
      }
    });
    loginView = Utils.findRequiredView(source, R.id.login, "method 'onLogin'");
    loginView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onLogin();
      }
    });
    logoutView = Utils.findRequiredView(source, R.id.logout, "method 'onLogout'");
    logoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onLogout();
      }
    });
    loginFacebookView = Utils.findRequiredView(source, R.id.login_facebook, "method 'onFacebookLogin'");
    loginFacebookView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onFacebookLogin();
      }
    });
    loginTwitterView = Utils.findRequiredView(source, R.id.login_twitter, "method 'onTwitterLogin'");
    loginTwitterView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onTwitterLogin();
      }
    });
    linkFacebookView = Utils.findRequiredView(source, R.id.link_facebook, "method 'onFacebooklink'");
    linkFacebookView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onFacebooklink();
      }
    });
    linkTwitterView = Utils.findRequiredView(source, R.id.link_twitter, "method 'onTwitterlink'");
    linkTwitterView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onTwitterlink();
      }
    });
    unlinkFacebookView = Utils.findRequiredView(source, R.id.unlink_facebook, "method 'onFacebookUnLink'");
    unlinkFacebookView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onFacebookUnLink();
      }
    });
    unlinkTwitterView = Utils.findRequiredView(source, R.id.unlink_twitter, "method 'onTwitterUnLink'");
    unlinkTwitterView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onTwitterUnLink();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of dereferencing fields that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the target's view fields releases the views even if the activity object outlives its
    // layout.
    target.userNameEdit = null;
    target.passwordEdit = null;
    target.result = null;

    // Each listener is detached before its field is dropped, since every anonymous listener holds
    // a reference to target.
    registerView.setOnClickListener(null);
    registerView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    loginFacebookView.setOnClickListener(null);
    loginFacebookView = null;
    loginTwitterView.setOnClickListener(null);
    loginTwitterView = null;
    linkFacebookView.setOnClickListener(null);
    linkFacebookView = null;
    linkTwitterView.setOnClickListener(null);
    linkTwitterView = null;
    unlinkFacebookView.setOnClickListener(null);
    unlinkFacebookView = null;
    unlinkTwitterView.setOnClickListener(null);
    unlinkTwitterView = null;

    // Cleared last so the guard above trips on any later call.
    this.target = null;
  }
}

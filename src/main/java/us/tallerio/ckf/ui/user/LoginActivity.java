/*
 * Login screen that binds its fields and buttons with ButterKnife, then hands every click to a
 * LoginPresenter created in onCreate. Each handler passes either the current text of the name and
 * password fields or the activity itself. The presenter reports outcomes back through result,
 * which writes into the result text view. Activity results are forwarded so a Twitter
 * authorization started from this screen can complete.
 */
package us.tallerio.ckf.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import us.tallerio.ckf.R;
import us.tallerio.ckf.tracking.event.Page;
import us.tallerio.ckf.tracking.impl.pv.IherePage;
import us.tallerio.ckf.ui.BaseActivity;

public class LoginActivity extends BaseActivity implements ILoginView {
  /**
   * Set in onCreate and cleared in onDestroy; every click handler and onActivityResult
   * dereferences it.
   */
  ILogin presenter;
  @BindView(R.id.username) EditText userNameEdit;
  @BindView(R.id.password) EditText passwordEdit;
  @BindView(R.id.result) TextView result;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);

    // Binding has to come before the presenter is created, because initUser calls result at once
    // and result writes to the bound result view.
    ButterKnife.bind(this);
    presenter = new LoginPresenter(this);
    presenter.initUser(this);
  }

  @OnClick(R.id.register) public void onRegister() {
    // getText returns the field's editable text; the presenter turns it into a String when it
    // builds the request.
    presenter.register(userNameEdit.getText(), passwordEdit.getText());
  }

  @OnClick(R.id.login) public void onLogin() {
    presenter.login(userNameEdit.getText(), passwordEdit.getText());

  }

  @OnClick(R.id.logout) public void onLogout() {
    presenter.logout();
  }

  @OnClick(R.id.login_facebook) public void onFacebookLogin() {
    presenter.loginByFb(getThisActivity());
  }

  @OnClick(R.id.login_twitter) public void onTwitterLogin() {
    presenter.loginByTwitter(getThisActivity());
  }

  @OnClick(R.id.link_facebook) public void onFacebooklink() {
    presenter.linkFb(getThisActivity());
  }

  @OnClick(R.id.link_twitter) public void onTwitterlink() {
    presenter.linkTwitter(getThisActivity());
  }

  @OnClick(R.id.unlink_facebook) public void onFacebookUnLink() {
    presenter.unLinkFb(getThisActivity());
  }

  @OnClick(R.id.unlink_twitter) public void onTwitterUnLink() {
    presenter.unLinkTwitter(getThisActivity());
  }

  @Override protected void onDestroy() {
    presenter = null;
    super.onDestroy();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwarding lets the presenter's TwitterAuthClient finish an authorize call started by
    // Twitter login or linking.
    presenter.onActivityResult(requestCode, resultCode, data);
  }

  @Override protected Page newPageView() {
    return new IherePage("main");
  }

  @Override public void result(CharSequence text) {
    result.setText(text);
  }
}

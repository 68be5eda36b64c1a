/*
 * Declares the actions a login screen can ask for: account sign-up, password login and logout,
 * Facebook and Twitter login, link and unlink, and passing activity results on to authorization.
 */
package us.tallerio.ckf.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface ILogin {
  void initUser(Context context);
  void register(CharSequence userName, CharSequence password);
  void login(CharSequence userName, CharSequence password);
  void logout();
  void loginByFb(Activity activity);
  void loginByTwitter(Activity activity);
  void linkFb(Activity activity);
  void linkTwitter(Activity activity);
  void unLinkFb(Activity activity);
  void unLinkTwitter(Activity activity);
  void onActivityResult(final int requestCode, final int resultCode, final Intent intent);
}

/*
 * Carries out the login screen's actions against Parse users and reports each outcome as text
 * through the ILoginView it is given. Password sign-up, login and logout go straight to ParseUser,
 * and Facebook login and linking go through ParseFacebookUtils. Twitter login and linking first
 * get a TwitterSession from a TwitterAuthClient, then pass its user id, name, token and secret to
 * ParseTwitterUtils. initUser must run first, because it creates that client, which the Twitter
 * methods and onActivityResult use. Most outcomes arrive in asynchronous callbacks that write to
 * the view.
 */
package us.tallerio.ckf.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.parse.LogInCallback;
import com.parse.LogOutCallback;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseTwitterUtils;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.SignUpCallback;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.Arrays;
import java.util.Collection;

public class LoginPresenter implements ILogin {
  /**
   * Null until initUser runs; shared by the Twitter methods and onActivityResult so an activity
   * result reaches the client that started the authorization.
   */
  TwitterAuthClient twitterAuthClient;
  private final ILoginView loginView;

  public LoginPresenter(ILoginView loginView) {
    this.loginView = loginView;
  }

  @Override public void initUser(Context context) {
    twitterAuthClient = new TwitterAuthClient();

    // getCurrentUser gives the cached user or null, so the screen starts with either the no-user
    // message or the stored username.
    ParseUser user = ParseUser.getCurrentUser();
    if (user == null) {
      loginView.result("没有用户登录过");
    } else {
      loginView.result("当前登录的用户: " + user.getUsername());
    }
  }

  @Override public void register(CharSequence userName, CharSequence password) {
    ParseUser user = new ParseUser();
    // The CharSequence arguments become Strings here; a null argument would throw before any
    // request is sent.
    user.setUsername(userName.toString());
    user.setPassword(password.toString());
    user.signUpInBackground(new SignUpCallback() {
      @Override public void done(ParseException e) {
        if (e == null) {
          // On success Parse makes the signed-up user the current one, so getCurrentUser yields
          // its name here.
          loginView.result(ParseUser.getCurrentUser().getUsername() + " 注册成功");
        } else {
          loginView.result(e.toString());
        }
      }
    });
  }

  @Override public void login(CharSequence userName, CharSequence password) {
    // On success the callback gets the logged-in user; on failure the ParseException text is shown
    // as is.
    ParseUser.logInInBackground(userName.toString(), password.toString(), new LogInCallback() {
      @Override public void done(ParseUser parseUser, ParseException e) {
        if (e == null) {
          loginView.result(parseUser.getUsername() + " 登录成功");
        } else {
          loginView.result(e.toString());
        }
      }
    });
  }

  @Override public void logout() {
    // The Parse logout is reported from its callback, while the Twitter session is cleared right
    // after that request starts, without waiting for it.
    ParseUser.logOutInBackground(new LogOutCallback() {
      @Override public void done(ParseException e) {
        if (e == null) {
          loginView.result("退出了");
        } else {
          loginView.result(e.toString());
        }
      }
    });

    TwitterCore.getInstance().logOut();
  }

  @Override public void loginByFb(Activity activity) {
    // New and returning Facebook users come back through this one callback and isNew tells them
    // apart; a null user with no error is reported as a cancellation.
    ParseFacebookUtils.logInWithReadPermissionsInBackground(activity, buildFBPermissions(),
        new LogInCallback() {
          @Override public void done(ParseUser parseUser, ParseException e) {
            if (e == null) {
              if (parseUser == null) {
                loginView.result("取消了");
              } else if (parseUser.isNew()) {
                loginView.result("注册了一个用户: " + parseUser.getUsername());
              } else {
                loginView.result("用户用 fb 登录了: " + parseUser.getUsername());
              }
            } else {
              loginView.result(e.toString());
            }
          }
        });
  }

  private Collection<String> buildFBPermissions() {
    // Read permissions requested from Facebook; login and linking both use this same list.
    return Arrays.asList("public_profile", "user_friends", "email", "user_groups", "user_photos");
  }

  @Override public void loginByTwitter(Activity activity) {
    // The session from authorize goes to logOrCreateWithTwitter, which signs in to Parse or
    // creates the user.
    twitterAuthClient.authorize(activity, new Callback<TwitterSession>() {
      @Override public void success(Result<TwitterSession> result) {
        // Whatever result.data holds is passed on. A null is reported inside logOrCreateWithTwitter.
        TwitterSession session = result.data;

        logOrCreateWithTwitter(session);
      }

      @Override public void failure(TwitterException exception) {
        loginView.result(exception.toString());
      }
    });
  }

  /**
   * Signs in to Parse with the Twitter identity, and the isNew branch reports when that created a
   * new Parse user.
   */
  private void logOrCreateWithTwitter(TwitterSession session) {
    if (session == null) {
      loginView.result("没有获取到用户信息");
      return;
    }

    // linkTwitter below builds its arguments from the same four values. Change both together.
    ParseTwitterUtils.logIn(String.valueOf(session.getUserId()), session.getUserName(), session.getAuthToken().token,
        session.getAuthToken().secret, new LogInCallback() {
          @Override public void done(ParseUser user, ParseException e) {
            if (e == null) {
              if (user == null) {
                loginView.result("取消 Twitter 登录");
              } else if (user.isNew()) {
                loginView.result("通过 twitter 生成了用户: " + user.getUsername());
              } else {
                loginView.result("通过 twitter 登录了: " + user.getUsername());
              }
            } else {
              loginView.result(e.toString());
            }
          }
        });
  }

  @Override public void linkFb(final Activity activity) {
    // Linking needs a current Parse user; without one the method reports it and returns before
    // Facebook is contacted.
    final ParseUser user = ParseUser.getCurrentUser();
    if (user == null) {
      loginView.result("没有用户登录");
      return;
    }

    if (!ParseFacebookUtils.isLinked(user)) {
      ParseFacebookUtils.linkWithReadPermissionsInBackground(user, activity, buildFBPermissions(),
          new SaveCallback() {
            @Override public void done(ParseException e) {
              if (e == null) {
                // The save can end without an error while the link is still absent, so isLinked is
                // checked again to tell a cancelled link from a completed one.
                if (ParseFacebookUtils.isLinked(user)) {
                  loginView.result(user.getUsername() + "连接 fb 成功 " + user.toString());
                } else {
                  loginView.result("用户取消连接 fb");
                }
              } else {
                loginView.result("连接 fb 失败" + e.toString());
              }
            }
          });
    } else {
      loginView.result("用户已经连接过 fb : " + user.toString());
    }
  }

  @Override public void linkTwitter(final Activity activity) {
    final ParseUser user = ParseUser.getCurrentUser();
    if (user == null) {
      loginView.result("没有用户登录");
      return;
    }

    if (!ParseTwitterUtils.isLinked(user)) {
      // Twitter authorization starts only after both guards pass, so no session is requested for a
      // missing user or an account that is already linked.
      twitterAuthClient.authorize(activity, new Callback<TwitterSession>() {
        @Override public void success(Result<TwitterSession> result) {
          TwitterSession session = result.data;

          linkTwitter(user, session);
        }

        @Override public void failure(TwitterException exception) {
          loginView.result(exception.toString());
        }
      });
    } else {
      loginView.result("用户已经连接过 twitter : " + user.toString());
    }
  }

  /**
   * Attaches the Twitter identity to user, the account captured when linkTwitter started, then
   * checks isLinked again after the save to tell a real link from a cancelled one.
   */
  private void linkTwitter(final ParseUser user, TwitterSession session) {
    if (session == null) {
      loginView.result("没有获取到用户信息");
      return;
    }

    ParseTwitterUtils.link(user, String.valueOf(session.getUserId()), session.getUserName(),
        session.getAuthToken().token, session.getAuthToken().secret, new SaveCallback() {
          @Override public void done(ParseException e) {
            if (e == null) {
              if (ParseTwitterUtils.isLinked(user)) {
                loginView.result(user.getUsername() + "连接 twitter 成功 " + user.toString());
              } else {
                loginView.result("用户取消连接 twitter");
              }
            } else {
              loginView.result("连接 twitter 失败" + e.toString());
            }
          }
        });
  }

  @Override public void unLinkFb(final Activity activity) {
    final ParseUser user = ParseUser.getCurrentUser();
    if (user == null) {
      loginView.result("没有用户登录");
      return;
    }

    // Only a linked account is sent to unlinkInBackground; otherwise the unlinked state is
    // reported right away.
    if (ParseFacebookUtils.isLinked(user)) {
      ParseFacebookUtils.unlinkInBackground(user, new SaveCallback() {
        @Override public void done(ParseException e) {
          if (e == null) {
            // Success means the link is gone after the save, not only that no error came back.
            if (!ParseFacebookUtils.isLinked(user)) {
              loginView.result(user.getUsername() + "断开连接 fb 成功 " + user.toString());
            } else {
              loginView.result("用户取消断开 fb");
            }
          } else {
            loginView.result("断开连接失败" + e.toString());
          }
        }
      });
    } else {
      loginView.result("用户没有连接过 fb : " + user.toString());
    }
  }

  @Override public void unLinkTwitter(final Activity activity) {
    final ParseUser user = ParseUser.getCurrentUser();
    if (user == null) {
      loginView.result("没有用户登录");
      return;
    }

    // Follows unLinkFb with ParseTwitterUtils: the same guard for a missing user and the same
    // isLinked check after the save.
    if (ParseTwitterUtils.isLinked(user)) {
      ParseTwitterUtils.unlinkInBackground(user, new SaveCallback() {
        @Override public void done(ParseException e) {
          if (e == null) {
            if (!ParseTwitterUtils.isLinked(user)) {
              loginView.result(user.getUsername() + "断开连接 twitter 成功 " + user.toString());
            } else {
              loginView.result("用户取消断开 twitter");
            }
          } else {
            loginView.result("取消连接失败" + e.toString());
          }
        }
      });
    } else {
      loginView.result("用户没有连接过 twitter : " + user.toString());
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Hands the activity result to the Twitter client so a pending authorize call can finish;
    // initUser must have created the client first.
    twitterAuthClient.onActivityResult(requestCode, resultCode, data);
  }

}

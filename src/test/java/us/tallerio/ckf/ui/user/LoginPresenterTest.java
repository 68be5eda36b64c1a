package us.tallerio.ckf.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.parse.Parse;
import com.parse.ParseTwitterUtils;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import io.fabric.sdk.android.Fabric;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginPresenterTest {

    private Activity activity;
    private String shown;
    private LoginPresenter presenter;

    @Before
    public void startServices() {
        // What IHereApplication starts for sign-in
        Application app = RuntimeEnvironment.getApplication();
        Fabric.with(app, new Twitter(new TwitterAuthConfig("key", "secret")));
        Parse.initialize(app);
        ParseTwitterUtils.initialize("key", "secret");

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        presenter = new LoginPresenter(new ILoginView() {
            @Override
            public void result(CharSequence text) {
                shown = text.toString();
            }
        });
        presenter.initUser(activity);
        presenter.logout();
        idle();
    }

    @Test
    public void signUpThenLogInWithTheRightPasswordOnly() {
        presenter.register("alice", "secret");
        idle();
        assertEquals("alice 注册成功", shown);

        presenter.logout();
        idle();
        assertEquals("退出了", shown);

        presenter.login("alice", "wrong");
        idle();
        assertTrue(shown, shown.contains("Invalid username/password"));
        presenter.login("nobody", "secret");
        idle();
        assertTrue(shown, shown.contains("Invalid username/password"));

        presenter.login("alice", "secret");
        idle();
        assertEquals("alice 登录成功", shown);

        presenter.register("alice", "other");
        idle();
        assertTrue(shown, shown.contains("already exists"));
    }

    @Test
    public void twitterAndFacebookLogInMakeAUserOnceThenFindIt() {
        presenter.loginByTwitter(activity);
        answer("bob");
        assertTrue(shown, shown.startsWith("通过 twitter 生成了用户: "));
        String madeUser = shown.substring("通过 twitter 生成了用户: ".length());

        presenter.logout();
        presenter.loginByTwitter(activity);
        answer("bob");
        assertEquals("通过 twitter 登录了: " + madeUser, shown);

        presenter.loginByFb(activity);
        answer("bob.fb");
        assertTrue(shown, shown.startsWith("注册了一个用户: "));
        presenter.loginByFb(activity);
        answer("bob.fb");
        assertTrue(shown, shown.startsWith("用户用 fb 登录了: "));

        presenter.loginByFb(activity);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("取消了", shown);
    }

    @Test
    public void linkAndUnlinkOnTheSignedInUser() {
        presenter.linkFb(activity);
        assertEquals("没有用户登录", shown);

        presenter.register("carol", "secret");
        idle();
        presenter.linkFb(activity);
        answer("carol.fb");
        assertTrue(shown, shown.startsWith("carol连接 fb 成功"));
        presenter.linkFb(activity);
        assertTrue(shown, shown.startsWith("用户已经连接过 fb"));
        presenter.unLinkFb(activity);
        idle();
        assertTrue(shown, shown.startsWith("carol断开连接 fb 成功"));

        presenter.linkTwitter(activity);
        answer("carol");
        assertTrue(shown, shown.startsWith("carol连接 twitter 成功"));
        presenter.unLinkTwitter(activity);
        idle();
        assertTrue(shown, shown.startsWith("carol断开连接 twitter 成功"));
        presenter.unLinkTwitter(activity);
        assertTrue(shown, shown.startsWith("用户没有连接过 twitter"));

        // a Twitter account that signed in on its own cannot be linked to carol as well
        presenter.logout();
        presenter.loginByTwitter(activity);
        answer("dave");
        presenter.logout();
        presenter.login("carol", "secret");
        idle();
        presenter.linkTwitter(activity);
        answer("dave");
        assertTrue(shown, shown.startsWith("连接 twitter 失败"));
    }

    /** Types a user name into the sign-in dialog that is showing and confirms it. */
    private void answer(String userName) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(userName);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

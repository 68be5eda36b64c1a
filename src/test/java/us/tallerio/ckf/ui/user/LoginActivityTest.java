/*
 * Robolectric tests that drive LoginActivity by clicking its buttons and reading the result text
 * view. They cover username and password sign-up and login, Twitter and Facebook login through a
 * dialog that takes a user name, and linking and unlinking on the signed-in user. startSignIn sets
 * up Fabric with the Twitter kit, Parse and ParseTwitterUtils, opens the activity and signs out.
 * click and answer idle the main looper after each action, so that shown() reads the result the
 * action posted.
 */
package us.tallerio.ckf.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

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
import us.tallerio.ckf.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginActivityTest {

    private LoginActivity activity;

    @Before
    public void startSignIn() {
        // What IHereApplication starts for sign-in
        Application app = RuntimeEnvironment.getApplication();
        Fabric.with(app, new Twitter(new TwitterAuthConfig("key", "secret")));
        Parse.initialize(app);
        ParseTwitterUtils.initialize("key", "secret");

        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Signing out first means no user is signed in when a test starts; the first check in
        // linkAndUnlinkOnTheSignedInUser depends on this.
        click(R.id.logout);
    }

    @Test
    public void signUpThenLogInWithTheRightPasswordOnly() {
        // Registering alice shows her name with the success message.
        type("alice", "secret");
        click(R.id.register);
        assertEquals("alice 注册成功", shown());

        click(R.id.logout);
        assertEquals("退出了", shown());

        // A wrong password and an unknown user name both end with the same "Invalid
        // username/password" text. Passing shown() as the assert message prints the actual text if
        // the check fails.
        type("alice", "wrong");
        click(R.id.login);
        assertTrue(shown(), shown().contains("Invalid username/password"));
        type("nobody", "secret");
        click(R.id.login);
        assertTrue(shown(), shown().contains("Invalid username/password"));

        type("alice", "secret");
        click(R.id.login);
        assertEquals("alice 登录成功", shown());

        // Registering a name that is taken fails with "already exists", whatever password is
        // typed.
        type("alice", "other");
        click(R.id.register);
        assertTrue(shown(), shown().contains("already exists"));
    }

    @Test
    public void twitterAndFacebookLogInMakeAUserOnceThenFindIt() {
        click(R.id.login_twitter);
        answer("bob");
        // The first Twitter login creates a user. Its name is cut from after the fixed prefix so
        // that the second login can be checked to find that same user.
        assertTrue(shown(), shown().startsWith("通过 twitter 生成了用户: "));
        String madeUser = shown().substring("通过 twitter 生成了用户: ".length());

        click(R.id.logout);
        click(R.id.login_twitter);
        answer("bob");
        assertEquals("通过 twitter 登录了: " + madeUser, shown());

        // The first Facebook login with a new name registers a user; the second one with the same
        // name logs that user in.
        click(R.id.login_facebook);
        answer("bob.fb");
        assertTrue(shown(), shown().startsWith("注册了一个用户: "));
        click(R.id.login_facebook);
        answer("bob.fb");
        assertTrue(shown(), shown().startsWith("用户用 fb 登录了: "));

        click(R.id.login_facebook);
        // The negative button of the Facebook dialog cancels, and the result shows the cancel
        // message.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("取消了", shown());
    }

    @Test
    public void linkAndUnlinkOnTheSignedInUser() {
        // With nobody signed in, linking reports that no user is logged in.
        click(R.id.link_facebook);
        assertEquals("没有用户登录", shown());

        type("carol", "secret");
        // Registering also leaves carol signed in, so the links below apply to her.
        click(R.id.register);
        click(R.id.link_facebook);
        answer("carol.fb");
        assertTrue(shown(), shown().startsWith("carol连接 fb 成功"));
        // Linking Facebook a second time reports that it is already linked.
        click(R.id.link_facebook);
        assertTrue(shown(), shown().startsWith("用户已经连接过 fb"));
        click(R.id.unlink_facebook);
        assertTrue(shown(), shown().startsWith("carol断开连接 fb 成功"));

        click(R.id.link_twitter);
        answer("carol");
        assertTrue(shown(), shown().startsWith("carol连接 twitter 成功"));
        click(R.id.unlink_twitter);
        assertTrue(shown(), shown().startsWith("carol断开连接 twitter 成功"));
        // Unlinking Twitter a second time reports that it was never linked.
        click(R.id.unlink_twitter);
        assertTrue(shown(), shown().startsWith("用户没有连接过 twitter"));

        // a Twitter account that signed in on its own cannot be linked to carol as well
        click(R.id.logout);
        click(R.id.login_twitter);
        answer("dave");
        click(R.id.logout);
        type("carol", "secret");
        click(R.id.login);
        click(R.id.link_twitter);
        answer("dave");
        // dave's Twitter account already belongs to the user made at his own login, so linking it
        // to carol fails.
        assertTrue(shown(), shown().startsWith("连接 twitter 失败"));
    }

    private void type(String userName, String password) {
        ((EditText) activity.findViewById(R.id.username)).setText(userName);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
    }

    private void click(int id) {
        // Idling after the click runs what the click posted to the main looper, so the result text
        // is updated before shown() reads it.
        activity.findViewById(id).performClick();
        idle();
    }

    private String shown() {
        return ((TextView) activity.findViewById(R.id.result)).getText().toString();
    }

    /** Types a user name into the sign-in dialog that is showing and confirms it. */
    private void answer(String userName) {
        // Must follow a click that opened a dialog; otherwise this returns a stale dialog or null.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(userName);
        // Confirming with the positive button submits the typed name, and idle lets the result
        // reach the text view.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void idle() {
        // Runs every task now due on the paused main looper of Robolectric.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

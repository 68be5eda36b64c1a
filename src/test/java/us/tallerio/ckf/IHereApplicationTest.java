/*
 * Checks that the application Robolectric creates from the manifest has set up its shared
 * services: the leak watcher, the context holder, the Crashlytics and Twitter kits, the support
 * request subject, no signed-in Parse user and the Calligraphy font path. It then builds
 * LoginActivity through setup and checks that the font reaches a text view on a real screen.
 */
package us.tallerio.ckf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.parse.ParseUser;
import com.twitter.sdk.android.Twitter;
import com.zendesk.sdk.network.impl.ZendeskConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.fabric.sdk.android.Fabric;
import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;
import us.tallerio.context.AppContextHolder;
import us.tallerio.ckf.ui.user.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class IHereApplicationTest {

    @Test
    public void theAppStartsWithItsServices() {
        // The cast holds because Robolectric creates the manifest's application class and runs its
        // onCreate before the test body.
        IHereApplication app = (IHereApplication) RuntimeEnvironment.getApplication();

        assertNotNull(IHereApplication.obtainRefWatcher(app));
        assertSame(app, AppContextHolder.context);
        assertNotNull(Fabric.getKit(Crashlytics.class));
        assertNotNull(Fabric.getKit(Twitter.class));
        assertEquals("Support request", ZendeskConfig.INSTANCE.getContactConfiguration().getRequestSubject());
        assertNull(ParseUser.getCurrentUser());
        assertEquals("fonts/AndaleMo.TTF", CalligraphyConfig.get().getFontPath());

        // Each screen shows its text in the configured font.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // assertSame passes only if TypefaceUtils.load hands back the instance it holds for that
        // path, so the view's typeface must come from that same load.
        assertSame(TypefaceUtils.load(app.getAssets(), "fonts/AndaleMo.TTF"),
                ((TextView) screen.findViewById(R.id.result)).getTypeface());
    }
}

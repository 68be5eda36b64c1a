/*
 * Checks that each Navigator method starts the intended screen or intent from a plain activity.
 * The activity's shadow records started intents in order, and each getNextStartedActivity call
 * takes the oldest one off that record. A null context is expected to start nothing.
 */
package us.tallerio.ckf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zendesk.sdk.support.SupportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import us.tallerio.ckf.ui.main.SendARequestActivity;

@RunWith(RobolectricTestRunner.class)
public class NavigatorTest {

    @Test
    public void helpAndSupportOpenTheirScreens() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity started = shadowOf(from);
        Navigator navigator = Navigator.getInstance();

        navigator.toConversation(from);
        Intent conversation = started.getNextStartedActivity();
        assertEquals(SendARequestActivity.class.getName(), conversation.getComponent().getClassName());

        navigator.toFaq(from);
        assertEquals(SupportActivity.class.getName(), started.getNextStartedActivity().getComponent().getClassName());
        // Building and setting up the support screen checks that the intent it was started with
        // can actually bring it up.
        Robolectric.buildActivity(SupportActivity.class).setup();

        // The number is put into a "tel:" URI as given, spaces included.
        navigator.dial(from, "+1 555 0100");
        Intent dial = started.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:+1 555 0100"), dial.getData());

        navigator.browse(from, "https://example.com/help");
        Intent browse = started.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(Uri.parse("https://example.com/help"), browse.getData());

        // without a context nothing starts
        navigator.toConversation(null);
        navigator.dial(null, "1");
        // All earlier intents were already taken off the record, so null here means neither call
        // with a null context started anything.
        assertNull(started.getNextStartedActivity());
    }
}

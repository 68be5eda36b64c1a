/*
 * Tests SendARequestActivity against ZendeskConfig from the Zendesk SDK. configureZendesk
 * initialises it with a contact configuration whose subject is "Support request" and starts the
 * activity. Each test types a description, clicks send and compares getSentRequests() with the
 * count taken beforehand.
 */
package us.tallerio.ckf.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.zendesk.sdk.feedback.impl.BaseZendeskFeedbackConfiguration;
import com.zendesk.sdk.model.request.CreateRequest;
import com.zendesk.sdk.network.impl.ZendeskConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import us.tallerio.ckf.R;

/**
 * Runs on the plain Application class, so the Zendesk setup the app's own application would do is
 * done in configureZendesk instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SendARequestActivityTest {

    private SendARequestActivity activity;

    @Before
    public void configureZendesk() {
        // The contact configuration IHereApplication sets
        ZendeskConfig.INSTANCE.init(RuntimeEnvironment.getApplication(), "https://example.zendesk.com", "id", "client");
        ZendeskConfig.INSTANCE.setContactConfiguration(new BaseZendeskFeedbackConfiguration() {
            @Override
            public String getRequestSubject() {
                return "Support request";
            }
        });
        // setup() takes the activity through create, start and resume before each test.
        activity = Robolectric.buildActivity(SendARequestActivity.class).setup().get();
    }

    @Test
    public void theWrittenRequestIsSentWithTheConfiguredSubject() {
        // Counts are relative because ZendeskConfig.INSTANCE is one shared instance that may still
        // hold requests from earlier tests.
        int sentBefore = ZendeskConfig.INSTANCE.getSentRequests().size();
        ((EditText) activity.findViewById(R.id.request_description)).setText("  The tag does not ring.  ");
        activity.findViewById(R.id.request_send).performClick();
        // Idling the main looper lets queued main-thread work run before results are read. The
        // description is stored trimmed, with the two spaces on each side dropped.
        shadowOf(Looper.getMainLooper()).idle();

        List<CreateRequest> sent = ZendeskConfig.INSTANCE.getSentRequests();
        assertEquals(sentBefore + 1, sent.size());
        CreateRequest request = sent.get(sent.size() - 1);
        assertEquals("Support request", request.getSubject());
        assertEquals("The tag does not ring.", request.getDescription());
        assertEquals(activity.getString(R.string.support_request_sent), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aBlankRequestIsNotSent() {
        int sentBefore = ZendeskConfig.INSTANCE.getSentRequests().size();
        EditText description = activity.findViewById(R.id.request_description);
        // Three spaces trim to nothing, so no request is sent, the field shows an error and the
        // activity stays open.
        description.setText("   ");
        activity.findViewById(R.id.request_send).performClick();

        assertEquals(sentBefore, ZendeskConfig.INSTANCE.getSentRequests().size());
        assertNotNull(description.getError());
        assertFalse(activity.isFinishing());
    }
}

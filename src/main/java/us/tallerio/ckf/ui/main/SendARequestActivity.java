/*
 * Reads a description from a text field and, if it is not blank, builds a Zendesk CreateRequest
 * with the subject from the contact configuration and submits it through ZendeskConfig. The screen
 * then shows a toast and finishes. A blank description keeps the screen open with an error on the
 * field.
 */
package us.tallerio.ckf.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zendesk.sdk.model.request.CreateRequest;
import com.zendesk.sdk.network.impl.ZendeskConfig;

import us.tallerio.ckf.R;
import us.tallerio.ckf.tracking.event.Page;
import us.tallerio.ckf.tracking.impl.pv.IherePage;
import us.tallerio.ckf.ui.BaseActivity;

/**
 * The user writes a support request and sends it through Zendesk, titled by the contact
 * configuration that IHereApplication sets.
 */
public class SendARequestActivity extends BaseActivity {

    private EditText descriptionEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_a_request);
        setTitle(R.string.support_request_title);

        descriptionEdit = (EditText) findViewById(R.id.request_description);
        findViewById(R.id.request_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRequest();
            }
        });
    }

    @Override
    protected Page newPageView() {
        return new IherePage("send_request");
    }

    private void sendRequest() {
        // Trimmed, so a description made only of spaces counts as empty.
        String description = descriptionEdit.getText().toString().trim();
        if (description.isEmpty()) {
            // Returns before any request is built, leaving the typed text in place for the user to
            // fix.
            descriptionEdit.setError(getString(R.string.support_request_empty));
            return;
        }

        CreateRequest request = new CreateRequest();
        request.setSubject(ZendeskConfig.INSTANCE.getContactConfiguration().getRequestSubject());
        request.setDescription(description);
        // No callback is passed, so the toast and finish below run at once and do not wait for the
        // request's outcome.
        ZendeskConfig.INSTANCE.createRequest(request);

        Toast.makeText(this, R.string.support_request_sent, Toast.LENGTH_SHORT).show();
        finish();
    }
}

// Stand-in for Zendesk's com.zendesk.sdk.feedback.ZendeskFeedbackConfiguration (not served by any reachable registry): how support requests are titled.
package com.zendesk.sdk.feedback;

public interface ZendeskFeedbackConfiguration {

    String getRequestSubject();
}

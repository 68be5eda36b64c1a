// Stand-in for Zendesk's com.zendesk.sdk.feedback.impl.BaseZendeskFeedbackConfiguration (not served by any reachable registry).
package com.zendesk.sdk.feedback.impl;

import com.zendesk.sdk.feedback.ZendeskFeedbackConfiguration;

public abstract class BaseZendeskFeedbackConfiguration implements ZendeskFeedbackConfiguration {

    @Override
    public abstract String getRequestSubject();
}

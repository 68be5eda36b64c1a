// Stand-in for Zendesk's com.zendesk.sdk.network.impl.ZendeskConfig (not served by any reachable registry): keeps the support configuration, no network.
package com.zendesk.sdk.network.impl;

import android.content.Context;

import com.zendesk.sdk.feedback.ZendeskFeedbackConfiguration;
import com.zendesk.sdk.model.CustomField;
import com.zendesk.sdk.model.network.Identity;
import com.zendesk.sdk.model.request.CreateRequest;

import java.util.ArrayList;
import java.util.List;

public enum ZendeskConfig {

    INSTANCE;

    private Context context;
    private String zendeskUrl;
    private String applicationId;
    private String oauthClientId;
    private ZendeskFeedbackConfiguration contactConfiguration;
    private List<CustomField> customFields = new ArrayList<>();
    private Identity identity;
    private final List<CreateRequest> sentRequests = new ArrayList<>();

    /**
     * Unlike the Zendesk SDK, init only stores its arguments: the URL, application id and client
     * id are never checked or used to fetch settings.
     */
    public void init(Context context, String zendeskUrl, String applicationId, String oauthClientId) {
        this.context = context.getApplicationContext();
        this.zendeskUrl = zendeskUrl;
        this.applicationId = applicationId;
        this.oauthClientId = oauthClientId;
    }

    public void setContactConfiguration(ZendeskFeedbackConfiguration contactConfiguration) {
        this.contactConfiguration = contactConfiguration;
    }

    public void setCustomFields(List<CustomField> customFields) {
        this.customFields = new ArrayList<>(customFields);
    }

    public void setIdentity(Identity identity) {
        this.identity = identity;
    }

    public ZendeskFeedbackConfiguration getContactConfiguration() {
        return contactConfiguration;
    }

    /**
     * Sends a support request: it takes the configured custom fields and is kept with the
     * requests sent before it.
     */
    public synchronized void createRequest(CreateRequest request) {
        request.setCustomFields(customFields);
        sentRequests.add(request);
    }

    public synchronized List<CreateRequest> getSentRequests() {
        return new ArrayList<>(sentRequests);
    }
}

// Stand-in for Zendesk's com.zendesk.sdk.model.request.CreateRequest (not served by any reachable registry): one support request.
package com.zendesk.sdk.model.request;

import com.zendesk.sdk.model.CustomField;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a subject, a description and its own copy of the given custom fields.
 */
public class CreateRequest {

    private String subject;
    private String description;
    private List<CustomField> customFields = new ArrayList<>();

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCustomFields(List<CustomField> customFields) {
        this.customFields = new ArrayList<>(customFields);
    }
}

// Stand-in for Zendesk's com.zendesk.sdk.model.network.AnonymousIdentity (not served by any reachable registry): a user known by name and external id only.
package com.zendesk.sdk.model.network;

public class AnonymousIdentity implements Identity {

    private String name;
    private String externalId;

    private AnonymousIdentity() {
    }

    public static class Builder {

        private final AnonymousIdentity identity = new AnonymousIdentity();

        public Builder withNameIdentifier(String name) {
            identity.name = name;
            return this;
        }

        public Builder withExternalIdentifier(String externalId) {
            identity.externalId = externalId;
            return this;
        }

        public Identity build() {
            return identity;
        }
    }
}

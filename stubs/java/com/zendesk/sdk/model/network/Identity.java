// Stand-in for Zendesk's com.zendesk.sdk.model.network.Identity (not served by any reachable registry): who sends support requests.
package com.zendesk.sdk.model.network;

public interface Identity {
}

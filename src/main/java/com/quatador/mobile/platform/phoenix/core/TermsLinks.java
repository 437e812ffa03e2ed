/*
 * Parses a JSON reply shaped {"response":{"links":{...}}} into the terms-of-service and privacy
 * URLs.
 */
package com.quatador.mobile.platform.phoenix.core;

import org.json.JSONException;
import org.json.JSONObject;

final class TermsLinks {
    String utosUrl = null;
    String privacyUrl = null;

    static TermsLinks parseLinks(String json) throws JSONException {
        // Missing response or links objects throw JSONException; missing utos or privacy entries
        // become empty strings.
        JSONObject response = new JSONObject(json).getJSONObject("response");
        JSONObject links = response.getJSONObject("links");

        TermsLinks termsLinks = new TermsLinks();
        termsLinks.utosUrl = links.optString("utos");
        termsLinks.privacyUrl = links.optString("privacy");
        return termsLinks;
    }
}

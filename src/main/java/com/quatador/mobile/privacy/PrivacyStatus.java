/*
 * Wraps a privacy status as a stored string plus a map of string values. The getters read the sale
 * opt-out, GDPR jurisdiction and IAB CCPA entries from that map.
 */
package com.quatador.mobile.privacy;

import java.util.Map;

public final class PrivacyStatus {
    private String uspString;
    public Map<String, String> values;

    PrivacyStatus(String s, Map<String, String> map) {
        this.uspString = s;
        this.values = map;
    }

    /**
     * True only when the key is present and its value equals optedOut ignoring case, as OPTEDOUT
     * does; a null map or a missing key gives false.
     */
    public final boolean isOptedOutOfSale() {
        boolean result = false;
        if (values != null && values.containsKey("sellPersonalInformation")) {
            result = values.get("sellPersonalInformation").equalsIgnoreCase("optedOut");
        }
        return result;
    }

    public final boolean isGdprJurisdiction() {
        boolean result = false;
        if (values != null && values.containsKey("isGDPRJurisdiction")) {
            result = values.get("isGDPRJurisdiction").equalsIgnoreCase("true");
        }
        return result;
    }

    final String getIabCcpa() {
        if (values != null && values.containsKey("iabCCPA")) {
            return values.get("iabCCPA");
        }
        return null;
    }
}

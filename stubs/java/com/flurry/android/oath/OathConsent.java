// Stand-in for Flurry's consent with the LICN flag (com.flurry.android.oath.OathConsent), part of the
// analytics service's client.
package com.flurry.android.oath;

import com.flurry.android.Consent;

import java.util.Map;

public class OathConsent extends Consent {
    private final boolean isLICNEnabled;

    public OathConsent(boolean isLICNEnabled, boolean isGdprScope, Map<String, String> consentStrings) {
        this.isLICNEnabled = isLICNEnabled;
        this.isGdprScope = isGdprScope;
        this.consentStrings = consentStrings;
    }

    public boolean isLICNEnabled() {
        return isLICNEnabled;
    }

    @Override
    public boolean equals(Object other) {
        return super.equals(other) && isLICNEnabled == ((OathConsent) other).isLICNEnabled;
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + (isLICNEnabled ? 1 : 0);
    }
}

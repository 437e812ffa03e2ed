// Stand-in for Flurry's consent (com.flurry.android.Consent), part of the analytics service's client:
// whether GDPR applies and the consent strings, compared by value.
package com.flurry.android;

import java.util.Map;

public abstract class Consent {
    protected boolean isGdprScope;
    protected Map<String, String> consentStrings;

    public boolean isGdprScope() {
        return isGdprScope;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        Consent consent = (Consent) other;
        return isGdprScope == consent.isGdprScope
                && (consentStrings == null ? consent.consentStrings == null : consentStrings.equals(consent.consentStrings));
    }

    @Override
    public int hashCode() {
        return (isGdprScope ? 1 : 0) * 31 + (consentStrings == null ? 0 : consentStrings.hashCode());
    }
}

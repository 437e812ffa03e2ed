/*
 * Base class for consent providers. Subclasses supply the GDPR flag, the opt-out flag and the
 * consent map. This class turns them into a Flurry OathConsent or a short consent string for a
 * publisher label. The string is built from one read of the consent map, but isGdprApplicable and
 * isOptedOut are called separately.
 */
package com.quatador.mobile.analytics;

import com.flurry.android.oath.OathConsent;

import java.util.Map;

public abstract class ConsentBase {
    protected abstract boolean isGdprApplicable();

    protected abstract boolean isOptedOut();

    protected abstract Map<String, String> getConsentParams();

    final OathConsent buildOathConsent() {
        // The first argument is always true; the GDPR flag and consent map come from the subclass.
        return new OathConsent(true, isGdprApplicable(), getConsentParams());
    }

    /**
     * Gets the consent string for publisher
     * Check the two cases:
     * 1. GDPR: purpose and vendor consent bits
     * 2. CCPA or US: the Do Not Sell option
     *
     * @return consent string
     */
    final String getConsentString() {
        Map<String, String> consents = getConsentParams();
        // A null or empty map gives 0 before any jurisdiction is checked.
        if (consents != null && !consents.isEmpty()) {
            if (isGdprApplicable()) {
                // The purpose string needs at least 5 characters and the vendor string at least
                // 77, so indexes 4 and 76 below are in range. Shorter or missing strings give 0.
                if (consents != null &&
                        consents.containsKey("iabParsedPurposeConsents") &&
                        consents.containsKey("iabParsedVendorConsents") &&
                        consents.get("iabParsedPurposeConsents").length() >= 5 &&
                        consents.get("iabParsedVendorConsents").length() >= 77) {
                    final String comsorePublisherPurposeBits = consents.get("iabParsedPurposeConsents");
                    // getNumericValue returns -1 for non-digits and values above 1 for other
                    // digits or letters, so only the characters 0 and 1 pass. Anything else falls
                    // through to 0.
                    int consentBit1 = Character.getNumericValue(comsorePublisherPurposeBits.charAt(0));
                    if (consentBit1 >= 0 && consentBit1 <= 1) {
                        int consentBit2 = Character.getNumericValue(comsorePublisherPurposeBits.charAt(4));
                        if (consentBit2 >= 0 && consentBit2 <= 1) {
                            int consentBit3 = Character.getNumericValue(consents.get("iabParsedVendorConsents").charAt(76));
                            if (consentBit3 >= 0 && consentBit3 <= 1) {
                                // Example: purpose string 10011 and a vendor string with 1 at
                                // index 76 give 1 & 1 & 1, so the result is 1. A 0 in any of the
                                // three positions gives 0.
                                return (consentBit1 & consentBit2 & consentBit3) != 0 ? "1" : "0";
                            }
                        }
                    }
                }
                return "0";

            } else {
                boolean doNotSellSet = false;
                //check the CCPA and DNS (for US)
                if (consents != null) {
                    if (consents.containsKey("jurisdictionType")) {
                        String jurisdiction = consents.get("jurisdictionType");
                        // Only a jurisdictionType of CCPA or US, in any letter case, leads to the
                        // opt-out check. A missing key or another jurisdiction returns an empty
                        // string.
                        doNotSellSet =
                                jurisdiction.equalsIgnoreCase("CCPA") || jurisdiction.equalsIgnoreCase("US");
                    }
                }

                if (doNotSellSet) {
                    // Opt-out is checked first and wins. After that, sellPersonalInformation must
                    // equal optedIn, ignoring case, to give 1; otherwise the result is empty.
                    if (isOptedOut()) {
                        return "0";
                    } else if (consents.containsKey("sellPersonalInformation") &&
                            consents.get("sellPersonalInformation").equalsIgnoreCase("optedIn")) {
                        return "1";
                    } else {
                        return "";
                    }
                }
                return "";
            }
        }
        return "0";
    }
}

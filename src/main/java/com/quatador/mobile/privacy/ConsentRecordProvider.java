package com.quatador.mobile.privacy;

import java.util.Map;

/**
 * A ConsentRecordProvider can provide a consent record.
 */
public interface ConsentRecordProvider {
    /**
     * @return The name/value pairs of the consent record.
     */
    Map<String, String> getConsentRecord();
}

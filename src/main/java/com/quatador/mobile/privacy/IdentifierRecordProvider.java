package com.quatador.mobile.privacy;

import java.util.Map;

/**
 * A ConsentRecordProvider that hands its identifiers over through getIdentifiers().
 */
public interface IdentifierRecordProvider extends ConsentRecordProvider {
    Map<String, String> getIdentifiers();

    @Override
    default Map<String, String> getConsentRecord() {
        return getIdentifiers();
    }
}

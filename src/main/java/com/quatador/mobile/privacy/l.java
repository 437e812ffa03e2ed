package com.quatador.mobile.privacy;

import java.util.Map;

/**
 * A ConsentRecordProvider that hands its identifiers over through g().
 */
public interface l extends ConsentRecordProvider {
    Map<String, String> g();

    @Override
    default Map<String, String> getConsentRecord() {
        return g();
    }
}

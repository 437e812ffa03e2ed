/*
 * Supplies the query parameters and the region for a privacy request.
 */
package com.quatador.mobile.privacy;

import java.util.Map;

public interface PrivacyRequest {
    Map<String, String> getParams();
    String getRegion();
}

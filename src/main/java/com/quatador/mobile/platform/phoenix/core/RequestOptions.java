/*
 * Holds request headers and params, replacing a null map with an immutable empty map; a non-null
 * map is stored as the same instance, so later changes by the caller show through.
 */
package com.quatador.mobile.platform.phoenix.core;

import java.util.Collections;
import java.util.Map;

/**
 * Request options holding headers and params; missing ones default to empty maps.
 */
public final class RequestOptions {

    public RequestOptions(Map<String, String> headers, Map<String,
            String> params) {
        givenHeaders = headers;
        givenParams = params;

        this.headers = Collections.emptyMap();
        this.params = Collections.emptyMap();

        if (givenHeaders != null) {
            this.headers = givenHeaders;
        }

        if (givenParams != null) {
            this.params = givenParams;
        }
    }

    private final Map<String, String> givenHeaders;
    private final Map<String, String> givenParams;

    Map<String, String> headers;
    Map<String, String> params;

}

package com.yahoo.apps.yahooapp.model.remote.model.search;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Base for search web responses; each instance fixes its response type at construction.
 */
public abstract class SearchSDKWebResponse {
    private final SearchSDKWebResponseType responseType;

    /**
     * Constructor the Kotlin subclasses call.
     */
    protected SearchSDKWebResponse(SearchSDKWebResponseType responseType) {
        this.responseType = responseType;
    }

    // Constructor used by subclasses; the marker argument is ignored.
    public SearchSDKWebResponse(SearchSDKWebResponseType type, DefaultConstructorMarker marker) {
        this(type);
    }

    public final SearchSDKWebResponseType getResponseType() {
        return responseType;
    }
}

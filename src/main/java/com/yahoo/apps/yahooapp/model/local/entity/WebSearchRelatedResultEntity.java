/*
 * Value holder for one related-search link, pairing display text with a URL. Both are required at
 * construction, and equals, hashCode and toString use the two fields in the order text, url.
 */
package com.yahoo.apps.yahooapp.model.local.entity;

import kotlin.jvm.internal.Intrinsics;

public final class WebSearchRelatedResultEntity {
    private final String url;
    public final String text;

    /**
     * text is checked before url, so a call with both null reports text.
     */
    public WebSearchRelatedResultEntity(String text, String url) {
        Intrinsics.checkParameterIsNotNull(text, "text");
        Intrinsics.checkParameterIsNotNull(url, "url");
        this.text = text;
        this.url = url;
    }

    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof WebSearchRelatedResultEntity) {
                WebSearchRelatedResultEntity webSearchRelatedResultEntity = (WebSearchRelatedResultEntity) o;
                if (Intrinsics.areEqual(this.text, webSearchRelatedResultEntity.text) && Intrinsics.areEqual(this.url, webSearchRelatedResultEntity.url)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Computes 31 * h(text) + h(url). For example, text "a" and url "b" gives 97 * 31 + 98 = 3105.
     */
    public final int hashCode() {
        int i = 0;
        String str = this.text;
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        str = this.url;
        if (str != null) {
            i = str.hashCode();
        }
        return hashCode + i;
    }

    public final String toString() {
        return "WebSearchRelatedResultEntity(text=" + this.text + ", url=" + this.url + ")";
    }
}

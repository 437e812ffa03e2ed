/*
 * Value holder for one ordinary search hit with a title, abstract text and URL, all required at
 * construction. Equality, hashing and printing use the three fields in that order.
 */
package com.yahoo.apps.yahooapp.model.local.entity;

import kotlin.jvm.internal.Intrinsics;

public final class WebSearchResultEntity {
    public final String title;
    public final String abstractText;
    public final String url;

    public WebSearchResultEntity(String title, String abstractText, String url) {
        Intrinsics.checkParameterIsNotNull(title, "title");
        // A null here is reported under the name abstract, the same key toString prints, not
        // abstractText.
        Intrinsics.checkParameterIsNotNull(abstractText, "abstract");
        Intrinsics.checkParameterIsNotNull(url, "url");
        this.title = title;
        this.abstractText = abstractText;
        this.url = url;
    }

    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof WebSearchResultEntity) {
                WebSearchResultEntity webSearchResultEntity = (WebSearchResultEntity) o;
                if (Intrinsics.areEqual(this.title, webSearchResultEntity.title) && Intrinsics.areEqual(this.abstractText, webSearchResultEntity.abstractText) && Intrinsics.areEqual(this.url, webSearchResultEntity.url)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Computes (h(title) * 31 + h(abstractText)) * 31 + h(url). With title "a", abstract "b" and
     * url "c": (3007 + 98) * 31 + 99 = 96255 + 99 = 96354.
     */
    public final int hashCode() {
        int i = 0;
        String str = this.title;
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        str = this.abstractText;
        hashCode = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        str = this.url;
        if (str != null) {
            i = str.hashCode();
        }
        return hashCode + i;
    }

    public final String toString() {
        return "WebSearchResultEntity(title=" + this.title + ", abstract=" + this.abstractText + ", url=" + this.url + ")";
    }
}

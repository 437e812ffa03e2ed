/*
 * Holds a topic shown in search results: it builds a TopicsBaseItem from the given fields, keeps
 * an extra subType, and reports the ordinal of TOPIC_TYPE as its view type.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement.search;

import com.yahoo.apps.yahooapp.view.topicsmanagement.holder.TopicsBaseAdapter;
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.TopicsBaseItem;

import kotlin.jvm.internal.Intrinsics;

/**
 * Topic item shown in the search results.
 */
public final class SearchItem extends TopicsBaseItem {

    public static final Companion Companion = new Companion();

    /**
     * Stored only in this class; it is not passed to the base item.
     */
    public final String subType;

    public SearchItem(String id, String idType, String longName, String shortName, String imageUrl,
               boolean followed, String ns, String subType) {
        // Passes fixed values false and 384 as the last two base arguments. The null checks run
        // only after super returns, so a null argument reaches the base constructor before this
        // constructor rejects it.
        super(id, idType, longName, shortName, imageUrl, followed, ns, false, 384);

        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(idType, "idType");
        Intrinsics.checkParameterIsNotNull(longName, "longName");
        Intrinsics.checkParameterIsNotNull(shortName, "shortName");
        Intrinsics.checkParameterIsNotNull(imageUrl, "imageUrl");
        Intrinsics.checkParameterIsNotNull(ns, "ns");
        Intrinsics.checkParameterIsNotNull(subType, "subType");

        this.subType = subType;
    }

    /**
     * Every instance reports the same view type, whatever its subType.
     */
    @Override public final int getType() {
        return TopicsBaseAdapter.ViewType.TOPIC_TYPE.ordinal();
    }

    /**
     * companion object.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}

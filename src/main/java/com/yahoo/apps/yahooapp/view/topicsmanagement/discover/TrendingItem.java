/*
 * A followable topic entry for topic lists. It hands all of its fields straight to TopicsBaseItem
 * and reports the plain topic view type, so both adapters render it with the regular topic row.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement.discover;

import com.yahoo.apps.yahooapp.view.topicsmanagement.holder.TopicsBaseAdapter;
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.TopicsBaseItem;

import kotlin.jvm.internal.Intrinsics;

public final class TrendingItem extends TopicsBaseItem {
    public static final Companion Companion = new Companion((byte)0);

    public TrendingItem(String id, String idType, String longName, String shortName, String imageUrl, boolean followed,
            String ns) {
        // The two trailing arguments to the base constructor are the same for every TrendingItem;
        // callers cannot set them.
        super(id, idType, longName, shortName, imageUrl, followed, ns, true, 128);
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(idType, "idType");
        Intrinsics.checkParameterIsNotNull(longName, "longName");
        Intrinsics.checkParameterIsNotNull(shortName, "shortName");
        Intrinsics.checkParameterIsNotNull(imageUrl, "imageUrl");
        Intrinsics.checkParameterIsNotNull(ns, "ns");
    }

    @Override
    public final int getType() {
        // TOPIC_TYPE has ordinal 0, which is not the edit icon ordinal, so both adapters give this
        // item a TopicsItemViewHolder.
        return TopicsBaseAdapter.ViewType.TOPIC_TYPE.ordinal();
    }

    public static final class Companion {
        private Companion() {

        }

        public Companion(byte b) {
            this();
        }
    }
}

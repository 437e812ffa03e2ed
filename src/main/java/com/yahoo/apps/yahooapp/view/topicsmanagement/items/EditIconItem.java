/*
 * Represents one list entry that carries a nested list of topic items and reports the edit-icon
 * view type to the adapter. The public constructor sets every text field to an empty string and
 * passes the flag, the type (as namespace) and the list to the private constructor, which hands
 * the fields to the base class through its mask overload.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement.items;

import com.yahoo.apps.yahooapp.view.topicsmanagement.holder.TopicsBaseAdapter;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class EditIconItem extends TopicsBaseItem {
    public final List<TopicsBaseItem> items;

    private EditIconItem(final String id, final String idType, final String longName,
                         final String shortName, final String imageUrl, final boolean enabled,
                         final String namespace, final List<? extends TopicsBaseItem> items) {
        // Mask 384 includes bit 0x100 (384 & 0x100 = 256), so the base class forces hidden to
        // false; position starts at 0.
        super(id, idType, longName, shortName, imageUrl, enabled, namespace, false, 384);

        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(idType, "idType");
        Intrinsics.checkParameterIsNotNull(longName, "longName");
        Intrinsics.checkParameterIsNotNull(shortName, "shortName");
        Intrinsics.checkParameterIsNotNull(imageUrl, "imageUrl");
        Intrinsics.checkParameterIsNotNull(namespace, "ns");
        this.items = (List<TopicsBaseItem>) items;
    }

    @Override
    public final int getType() {
        TopicsBaseAdapter.ViewType viewType = TopicsBaseAdapter.ViewType.EDIT_ICON_TYPE;
        return viewType.ordinal();
    }

    public EditIconItem(final boolean enabled, final String type, final List<TopicsBaseItem> items) {
        this("", "", "", "", "", enabled, type, items);
    }
}

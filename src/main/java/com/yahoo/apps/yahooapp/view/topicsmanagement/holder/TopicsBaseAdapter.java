/*
 * Shared base for the topic adapters. It holds the current item list, which starts empty so the
 * item count is zero before any data arrives, and it defines the row view type codes.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement.holder;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.view.topicsmanagement.items.TopicsBaseItem;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public abstract class TopicsBaseAdapter extends RecyclerView.Adapter<TopicsBaseViewHolder> {
    List<? extends TopicsBaseItem> items = new ArrayList<>();

    /**
     * Adapters compare view types by ordinal; the type values are declared to match the ordinals
     * 0, 1 and 2.
     */
    public enum ViewType {
        TOPIC_TYPE(0),
        RECOMMENDED_FINANCE_TYPE(1),
        EDIT_ICON_TYPE(2);

        private final int type;

        ViewType(int type) {
            this.type = type;
        }
    }

    public final void setItems(List<? extends TopicsBaseItem> value) {
        Intrinsics.checkParameterIsNotNull(value, "value");
        // The given list itself is kept, not copied, and a full refresh is requested, so every
        // visible row is bound again.
        items = value;
        notifyDataSetChanged();
    }
}

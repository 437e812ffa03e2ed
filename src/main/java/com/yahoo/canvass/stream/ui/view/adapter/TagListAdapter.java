/*
 * Shows tag strings as a horizontal list of buttons whose first entry is the localized "add new
 * tag" label. The constructor puts that label in, so position 0 gets the add-new layout and every
 * other position gets the tag button layout. Binding sets text and a click handler on whichever of
 * the two button ids the inflated layout contains. The TextSelectionListener is passed into each
 * holder, which reacts to taps. addTags appends after the label and does not notify.
 */
package com.yahoo.canvass.stream.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.canvass.R;
import com.yahoo.canvass.stream.ui.view.holders.CommentActionsViewHolder;
import com.yahoo.canvass.stream.ui.view.holders.CommentActionsViewHolder.HashClickListener;
import com.yahoo.canvass.stream.ui.view.holders.CommentActionsViewHolder.TagClickListener;
import com.yahoo.canvass.stream.ui.view.listeners.TextSelectionListener;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class TagListAdapter extends RecyclerView.Adapter<CommentActionsViewHolder> {
    public static final Companion Companion = new Companion((byte) 0);
    private final Context context;
    private final TextSelectionListener listener;
    /**
     * Index 0 holds the add-new label, and real tags start at index 1.
     */
    public final List<String> tags = new ArrayList<>();

    @Override
    public void onBindViewHolder(CommentActionsViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        String text = this.tags.get(position);
        // A null tag string throws here.
        Intrinsics.checkParameterIsNotNull(text, "text");
        // Each layout holds only one of the two button ids, so the lookup for the other id returns
        // null and that branch is skipped. Tag buttons get a TagClickListener with their text, and
        // the add-new button gets a HashClickListener.
        AppCompatButton button = (AppCompatButton) holder._$_findCachedViewById(R.id.canvass_tag);
        if (button != null) {
            button.setText(text);
        }
        AppCompatButton appCompatButton = (AppCompatButton) holder._$_findCachedViewById(R.id.canvass_tag);
        if (appCompatButton != null) {
            appCompatButton.setOnClickListener(holder.new TagClickListener(text));
        }
        AppCompatButton button2 = (AppCompatButton) holder._$_findCachedViewById(R.id.canvass_tag_add_new);
        if (button2 != null) {
            button2.setText(text);
        }
        AppCompatButton appCompatButton2 = (AppCompatButton) holder._$_findCachedViewById(R.id.canvass_tag_add_new);
        if (appCompatButton2 != null) {
            appCompatButton2.setOnClickListener(holder.new HashClickListener());
        }
    }

    @Override
    public int getItemCount() {
        return this.tags.size();
    }

    // The first entry is the "add new tag" button.
    @Override
    public int getItemViewType(int position) {
        // The numbers only need to match the checks in onCreateViewHolder.
        if (position == 0) {
            return 8001;
        }
        return 8002;
    }

    public TagListAdapter(Context context, TextSelectionListener listener) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.context = context;
        this.listener = listener;
        List<String> tagList = this.tags;
        String string = this.context.getResources().getString(R.string.canvass_add_new_tag);
        Intrinsics.checkExpressionValueIsNotNull(string, "context.resources.getStr…ring.canvass_add_new_tag)");
        // Added at construction so the add-new entry is at position 0, which is where
        // getItemViewType expects it.
        tagList.add(string);
    }

    public final void addTags(List<String> tags) {
        Intrinsics.checkParameterIsNotNull(tags, "tags");
        // New tags go after any already present, and the caller must notify the adapter.
        this.tags.addAll(tags);
    }

    @Override
    public CommentActionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        if (viewType == 8001) {
            // Inflated with the adapter's own context rather than the parent's; attachToRoot is
            // false because RecyclerView attaches the row.
            view = LayoutInflater.from(this.context).inflate(R.layout.canvass_tag_add_new, parent, false);
            Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(cont…g_add_new, parent, false)");
        } else {
            view = LayoutInflater.from(this.context).inflate(R.layout.canvass_tag_button, parent, false);
            Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(cont…ag_button, parent, false)");
        }
        return new CommentActionsViewHolder(view, this.listener);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }
}

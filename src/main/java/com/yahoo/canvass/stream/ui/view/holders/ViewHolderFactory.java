/*
 * Singleton registry that maps integer view types to creators that inflate a layout and wrap it in
 * the matching RecyclerView holder. The static block fills the map once when the class loads,
 * using types 0, 1, 2, 4, 5, 6, 7 and 8. createViewHolder then looks up the creator for the
 * requested type and passes it the parent and a Glide RequestManager. Some creators pass that
 * manager on to their holder, and the sort-tabs, trending-tags and reply-count creators ignore it.
 * Registering the same type twice fails while the class loads.
 */
package com.yahoo.canvass.stream.ui.view.holders;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.yahoo.canvass.R2;
import com.yahoo.canvass.widget.trendingtags.ui.view.holder.TrendingTagsViewHolder;

import org.jetbrains.annotations.NotNull;

public final class ViewHolderFactory {
    public static final ViewHolderFactory INSTANCE = new ViewHolderFactory();
    /**
     * Declared above the static block so it exists before the block's register calls run; in the
     * reverse order, register would find it null.
     */
    private static final SparseArray<ViewHolderCreator<?>> creators = new SparseArray();
    
    /**
     * Builds one holder for a given parent; the type parameter lets each creator return its
     * concrete holder class.
     */
    public interface ViewHolderCreator<VH extends RecyclerView.ViewHolder> {
        VH create(@NotNull ViewGroup parent, @NotNull RequestManager requestManager);
    }
    
    static {
        // Type 0 is the plain-text comment; each creator below follows the same
        // inflate-then-construct pattern.
        register(0, (ViewHolderCreator)(new ViewHolderFactory.ViewHolderCreator<TextCommentViewHolder>() {
            @Override
            @NotNull
            public final TextCommentViewHolder create(@NotNull ViewGroup parent, @NotNull RequestManager requestManager) {
                // Inflated with attachToRoot false because RecyclerView attaches the row itself;
                // the parent still supplies layout parameters.
                View view = LayoutInflater.from(parent.getContext()).inflate(R2.layout.canvass_text_comment_layout_view, parent, false);
                Context context = parent.getContext();
                return new TextCommentViewHolder(context, view, requestManager);
            }
        }));
        register(1, (ViewHolderCreator)(new ViewHolderFactory.ViewHolderCreator<LinkMessageViewHolder>() {
            @Override
            @NotNull
            public final LinkMessageViewHolder create(@NotNull ViewGroup parent, @NotNull RequestManager requestManager) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R2.layout.canvass_link_comment_layout_view, parent, false);
                Context context = parent.getContext();
                return new LinkMessageViewHolder(context, view, requestManager);
            }
        }));
        register(2, (ViewHolderCreator)(new ViewHolderFactory.ViewHolderCreator<ImageMessageViewHolder>() {
            @Override
            @NotNull
            public final ImageMessageViewHolder create(@NotNull ViewGroup parent, @NotNull RequestManager requestManager) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R2.layout.canvass_image_comment_layout_view, parent, false);
                Context context = parent.getContext();
                return new ImageMessageViewHolder(context, view, requestManager);
            }
        }));
        register(4, (ViewHolderCreator)(new ViewHolderFactory.ViewHolderCreator<UnpostedMessageViewHolder>() {
            @Override
            @NotNull
            public final UnpostedMessageViewHolder create(@NotNull ViewGroup parent, @NotNull RequestManager requestManager) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R2.layout.canvass_unposted_comment_view, parent, false);
                Context context = parent.getContext();
                return new UnpostedMessageViewHolder(context, view, requestManager);
            }
        }));
        // Sort tabs take only the context and view, so the RequestManager goes unused here.
        register(5, (ViewHolderCreator)(new ViewHolderFactory.ViewHolderCreator<SortTabsViewHolder>() {
            @Override
            @NotNull
            public final SortTabsViewHolder create(@NotNull ViewGroup parent, @NotNull RequestManager requestManager) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R2.layout.canvass_tab_layout_row, parent, false);
                Context context = parent.getContext();
                return new SortTabsViewHolder(context, view);
            }
        }));
        // The trending-tags holder is built from the inflated view alone.
        register(6, (ViewHolderCreator)(new ViewHolderFactory.ViewHolderCreator<TrendingTagsViewHolder>() {
            @Override
            @NotNull
            public final TrendingTagsViewHolder create(@NotNull ViewGroup parent, @NotNull RequestManager requestManager) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R2.layout.canvass_trending_tags_view, parent, false);
                parent.getContext();
                return new TrendingTagsViewHolder(view);
            }
        }));
        register(7, (ViewHolderCreator)(new ViewHolderFactory.ViewHolderCreator<ReplyCountViewHolder>() {
            @Override
            @NotNull
            public final ReplyCountViewHolder create(@NotNull ViewGroup parent, @NotNull RequestManager requestManager) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R2.layout.canvass_reply_count_view, parent, false);
                Context context = parent.getContext();
                return new ReplyCountViewHolder(context, view);
            }
        }));
        register(8, (ViewHolderCreator)(new ViewHolderFactory.ViewHolderCreator<SmartTopViewHolder>() {
            @Override
            @NotNull
            public final SmartTopViewHolder create(@NotNull ViewGroup parent, @NotNull RequestManager requestManager) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R2.layout.canvass_smart_top, parent, false);
                Context context = parent.getContext();
                return new SmartTopViewHolder(context, view, requestManager);
            }
        }));
    }
    
    private ViewHolderFactory() {
    }
    
    /**
     * Guards against two creators sharing one type: the first registration wins, and a second one
     * throws before the map is changed.
     */
    private static void register(int viewType, ViewHolderCreator<? extends RecyclerView.ViewHolder> creator) {
        if (creators.get(viewType) == null) {
            creators.put(viewType, creator);
        } else {
            // Thrown during static initialisation, so a duplicate type keeps the class from
            // loading at all.
            throw new IllegalStateException("View type is already registered!".toString());
        }
    }
    
    @NotNull
    public static RecyclerView.ViewHolder createViewHolder(@NotNull ViewGroup parent, int viewType, @NotNull RequestManager requestManager) {
        // An unregistered type, such as 3, gets null from the SparseArray, so this call fails with
        // a NullPointerException.
        return ((ViewHolderCreator)creators.get(viewType)).create(parent, requestManager);
    }
}

/*
 * Holds a RecyclerView row whose click selects a Gif. The constructor keeps the row's root view
 * and a context, and it takes a StreamUtils object from the shared StreamServiceProvider instance.
 * findCachedView finds child views by id and stores them in a map that it creates on first use.
 * GifClickListener pairs a holder with one Gif and passes that Gif to the holder's selection
 * listener when the view is clicked.
 */
package com.yahoo.canvass.stream.ui.view.holders;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.canvass.stream.data.entity.gif.Gif;
import com.yahoo.canvass.stream.data.service.StreamServiceProvider;
import com.yahoo.canvass.stream.ui.view.listeners.GifSelectionListener;
import com.yahoo.canvass.stream.utils.StreamUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class GifViewHolder extends RecyclerView.ViewHolder implements kotlinx.android.extensions.LayoutContainer {
    public final Context context;
    public final StreamUtils tracker;
    private final View containerView;
    private HashMap viewCache;

    private final GifSelectionListener gifSelectedListener;

    @Override
    public final View getContainerView() {
        return containerView;
    }

    public GifViewHolder(Context context, View containerView, GifSelectionListener gifSelectedListener) {
        super(containerView);
        // These checks throw at once if any argument is null, so the fields set below are never
        // null.
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(containerView, "containerView");
        Intrinsics.checkParameterIsNotNull(gifSelectedListener, "gifSelectedListener");
        this.context = context;
        this.containerView = containerView;
        this.gifSelectedListener = gifSelectedListener;
        // This is taken from the shared provider when the holder is built, not passed in by the
        // caller.
        this.tracker = StreamServiceProvider.getInstance().getStreamUtils();
    }

    /**
     * A cached view is reused on later calls. If an id matches no view, null is stored, and the
     * lookup runs again on each call because a null entry counts as a miss.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View container = getContainerView();
            if (container == null) {
                return null;
            }
            view = container.findViewById(id);
            viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    /**
     * This class is static and nested, so it can reach the holder's private gifSelectedListener.
     */
    public static final class GifClickListener implements View.OnClickListener {
        final Gif gif;
        final GifViewHolder holder;

        public GifClickListener(GifViewHolder holder, Gif gif) {
            this.holder = holder;
            this.gif = gif;
        }

        @Override
        public void onClick(View v) {
            holder.gifSelectedListener.onGifSelected(gif);
        }
    }
}

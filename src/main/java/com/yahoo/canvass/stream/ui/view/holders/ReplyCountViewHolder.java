/*
 * Row holder that turns a click into a dismiss request. On construction it reads the shared theme
 * config and paints the row's background with the card colour resolved from it and the context.
 * Its public Dismissible listener is assigned from outside after construction, and onClick
 * forwards to it only when it is set. Child views are looked up by id through a lazily created
 * cache.
 */
package com.yahoo.canvass.stream.ui.view.holders;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.canvass.stream.data.service.StreamServiceProvider;
import com.yahoo.canvass.stream.ui.view.listeners.Dismissible;
import com.yahoo.canvass.stream.utils.ThemeUtils;
import com.yahoo.canvass.theme.ThemeConfig;

import kotlinx.android.extensions.LayoutContainer;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;

public final class ReplyCountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, LayoutContainer {
    /**
     * Assigned by the owner after construction; while it is null, clicks have no effect.
     */
    public Dismissible listener;
    public ThemeConfig canvassConfig;
    @NotNull
    public final Context context;
    public final View containerView;
    private HashMap _$_findViewCache;
    
    public ReplyCountViewHolder(@NotNull Context context, @NotNull View containerView) {
        super(containerView);
        this.context = context;
        this.containerView = containerView;
        // Must be read before the next line, which resolves the card background colour from this
        // config and the context.
        this.canvassConfig = StreamServiceProvider.getInstance().getCanvassConfig();
        containerView.setBackgroundColor(ThemeUtils.INSTANCE.getCardBackgroundColor(this.canvassConfig, this.context));
    }
    
    @Override
    public void onClick(@NotNull View view) {
        // Read once into a local so that the null check and the call use the same reference.
        Dismissible currentListener = this.listener;
        if (currentListener != null) {
            currentListener.onDismiss();
        }
        
    }
    
    // Looks up views in the container once and caches them by id.
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        
        View view = (View)this._$_findViewCache.get(id);
        // A miss, including an id that was cached as null because the layout lacks it, repeats
        // findViewById.
        if (view == null) {
            View container = this.getContainerView();
            if (container == null) {
                return null;
            }
            
            view = container.findViewById(id);
            this._$_findViewCache.put(id, view);
        }
        
        return view;
    }
    
    @Override
    public View getContainerView() {
        return this.containerView;
    }
}

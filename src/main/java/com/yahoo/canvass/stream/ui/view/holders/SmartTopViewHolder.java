/*
 * Row holder for the smart-top entry. It keeps the context, a Glide RequestManager for code that
 * loads images into this row, and its container view. Child views are resolved by id through a
 * cache that is built on the first lookup and reused afterwards.
 */
package com.yahoo.canvass.stream.ui.view.holders;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

import kotlinx.android.extensions.LayoutContainer;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;

public final class SmartTopViewHolder extends RecyclerView.ViewHolder implements LayoutContainer {
    @NotNull
    public final Context context;
    @NotNull
    public final RequestManager requestManager;
    private final View containerView;
    /**
     * Null until the first lookup, which creates it; it then maps ids to views found under
     * containerView.
     */
    private HashMap _$_findViewCache;
    
    public SmartTopViewHolder(@NotNull Context context, @NotNull View containerView, @NotNull RequestManager requestManager) {
        super(containerView);
        this.context = context;
        this.containerView = containerView;
        this.requestManager = requestManager;
    }
    
    // Looks up views in the container once and caches them by id.
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        
        View view = (View)this._$_findViewCache.get(id);
        // On a miss, the container is searched and the result is stored, even when that result is
        // null.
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

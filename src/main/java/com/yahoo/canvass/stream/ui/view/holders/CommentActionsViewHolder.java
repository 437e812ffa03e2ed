/*
 * Row holder that reports text picked in its row to a TextSelectionListener given at construction.
 * One click listener always sends "#", and the other sends the tag string it was built with.
 * Neither does anything when the listener is null. Views inside the row are found by id through a
 * cache that is created on first use and keyed on the container view.
 */
package com.yahoo.canvass.stream.ui.view.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.canvass.stream.ui.view.listeners.TextSelectionListener;

import kotlinx.android.extensions.LayoutContainer;

import java.util.HashMap;

public final class CommentActionsViewHolder extends RecyclerView.ViewHolder implements LayoutContainer {
    private final View containerView;
    private final TextSelectionListener presenter;
    /**
     * Created on the first lookup and kept for the holder's lifetime, so each id is searched for
     * at most once while its view exists.
     */
    private HashMap _$_findViewCache;
    
    public CommentActionsViewHolder(View containerView, TextSelectionListener presenter) {
        super(containerView);
        this.containerView = containerView;
        this.presenter = presenter;
    }
    
    // Looks up views in the container once and caches them by id.
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        
        View view = (View)this._$_findViewCache.get(id);
        // An id missing from the layout is cached as null, so a later call treats it as a miss and
        // runs findViewById again.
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
    
    /**
     * Click handler whose click always reports the single character "#" as the selected text.
     */
    public final class HashClickListener implements View.OnClickListener {
        
        @Override
        public void onClick(View v) {
            // With no listener passed to the constructor, the click is silently ignored.
            if ((CommentActionsViewHolder.this).presenter != null) {
                (CommentActionsViewHolder.this).presenter.onTextSelected("#");
            }
        }
    }

    /**
     * Click handler fixed to one tag string at creation; every click reports that same string.
     */
    public final class TagClickListener implements View.OnClickListener {
        private final String tag;
       
        public TagClickListener(String tag) {
            this.tag = tag;
        }
        
        @Override
        public void onClick(View v) {
            if ((CommentActionsViewHolder.this).presenter != null) {
                (CommentActionsViewHolder.this).presenter.onTextSelected(this.tag);
            }
        }
    }
    
    @Override
    public View getContainerView() {
        return this.containerView;
    }
}

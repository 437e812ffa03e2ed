package com.yahoo.apps.yahooapp.view.reorder;

/**
 * Listener to get notify about drag and drop interaction
 */
public interface ReorderListener {

    void onStartDrag(ModuleViewHolder holder);

    void onOrderChanged();

    void onModuleVisibilityChanged(String moduleName, boolean isVisible);

    /**
     * fromBackPress is true only when the back button triggers the call.
     */
    void finishReorder(boolean fromBackPress);
}

package com.yahoo.apps.yahooapp.view.reorder;

/**
 * Interface which can get notification about moving item
 */
public interface ItemMover {

    /**
     * Takes the dragged item's adapter position and the target's adapter position.
     */
    boolean moveItem(int fromPosition, int toPosition);
}

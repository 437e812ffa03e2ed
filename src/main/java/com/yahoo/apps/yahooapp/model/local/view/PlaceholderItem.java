/*
 * A view item with an empty uniqueId, set by ViewItem's default constructor.
 */
package com.yahoo.apps.yahooapp.model.local.view;

public final class PlaceholderItem extends ViewItem {

    public PlaceholderItem()
    {
        super();
    }
}

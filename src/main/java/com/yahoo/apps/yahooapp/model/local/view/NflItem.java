/*
 * A view item whose uniqueId is always the fixed "nflItem".
 */
package com.yahoo.apps.yahooapp.model.local.view;

public final class NflItem extends ViewItem {
    public NflItem() {
        super("nflItem");
    }
}

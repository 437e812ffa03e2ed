/*
 * Marker list item that carries no data; toString gives only its class name.
 */
package com.yahoo.apps.yahooapp.model.local.view.foryou;

public final class ForYouAddMoreTopic extends ForYouItem {

    @Override
    public String toString() {
        return "ForYouAddMoreTopic";
    }

}

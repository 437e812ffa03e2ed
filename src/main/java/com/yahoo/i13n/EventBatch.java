package com.yahoo.i13n;

import com.yahoo.analytics.event.LinkViewData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 *  Event batch is a list of LinkViewData
 */

public final class EventBatch extends ArrayList<LinkViewData> {

    /**
     * Constructor with a list of map and convert those map into LinkViewData
     */
    public EventBatch(final List<Map<String, String>> maps) {
        // A null list gives an empty batch instead of an exception.
        if (maps == null) {
            return;
        }

        for (final Map<String, String> map : maps) {
            add(new LinkViewData(map));
        }
    }

    /**
     * Convert to a json array
     */
    public JSONArray toJson() {
        JSONArray array = new JSONArray();
        // Items keep their list order in the array, and an empty batch gives an empty array.
        for (int i = 0; i < this.size(); i++) {
            array.put(get(i).toJson());
        }
        return array;
    }
}

/*
 * Immutable holder for a remotely fetched topic's id, type, image, long and short names and
 * namespace, all set once in the constructor and read through getters.
 */
package com.yahoo.apps.yahooapp.model.remote.model.topics;

import com.yahoo.apps.yahooapp.model.remote.model.common.Image;

public class Topics {

    private final String id;
    private final String type;
    private final Image image;
    private final String longName;
    private final String shortName;
    private final String namespace;

    /**
     * Stores every argument as passed, with no null or format checks, so callers get any nulls
     * back unchanged from the getters.
     */
    public Topics(String id, String type, Image image, String longName, String shortName,
                  String namespace) {
        this.id = id;
        this.type = type;
        this.image = image;
        this.longName = longName;
        this.shortName = shortName;
        this.namespace = namespace;
    }

    public final String getId() {
        return id;
    }

    public final String getType() {
        return type;
    }

    public final Image getImage() {
        return image;
    }

    public final String getLongName() {
        return longName;
    }

    public final String getShortName() {
        return shortName;
    }

    public final String getNamespace() {
        return namespace;
    }
}

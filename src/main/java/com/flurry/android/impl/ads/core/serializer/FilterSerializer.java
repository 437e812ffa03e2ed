/*
 * Wraps another serializer and forwards both calls to it, skipping the call when the wrapped
 * serializer or an argument is null; subclasses adapt the stream and then call up to these
 * methods.
 */
package com.flurry.android.impl.ads.core.serializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FilterSerializer<ObjectType> implements Serializer<ObjectType> {

    protected final Serializer<ObjectType> mSerializer;

    public FilterSerializer(Serializer<ObjectType> serializer) {
        mSerializer = serializer;
    }

    @Override
    public void serialize(OutputStream out, ObjectType object) throws IOException {
        if (mSerializer != null && out != null && object != null) {
            mSerializer.serialize(out, object);
        }
    }

    @Override
    public ObjectType deserialize(InputStream inputStream) throws IOException {
        // Stays null when nothing is delegated, so a missing serializer or stream reads as no
        // object.
        ObjectType object = null;
        if (mSerializer != null && inputStream != null) {
            object = mSerializer.deserialize(inputStream);
        }
        return object;
    }
}

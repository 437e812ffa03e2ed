package com.flurry.android.impl.ads.core.serializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes objects of one type to a stream and reads them back.
 */
public interface Serializer<T> {
    void serialize(OutputStream out, T value) throws IOException;

    T deserialize(InputStream in) throws IOException;
}

package com.flurry.android.impl.ads.core.serializer;

import com.flurry.android.impl.ads.core.util.GeneralUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes the bytes as they are and reads the stream to its end, so one value takes a whole stream.
 */
public class ByteArraySerializer implements Serializer<byte[]> {
    @Override
    public void serialize(OutputStream out, byte[] value) throws IOException {
        if (out == null || value == null) {
            return;
        }
        out.write(value);
        out.flush();
    }

    @Override
    public byte[] deserialize(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GeneralUtil.copyStream(in, out);
        return out.toByteArray();
    }
}

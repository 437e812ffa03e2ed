package com.flurry.android.impl.ads.core.serializer;

import com.flurry.android.impl.ads.core.util.GeneralUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZipSerializer<ObjectType> extends FilterSerializer<ObjectType> {
    public GZipSerializer(Serializer<ObjectType> serializer) {
        super(serializer);
    }

    @Override
    public void serialize(OutputStream out, ObjectType object) throws IOException {
        if (out != null) {
            GZIPOutputStream outputStream = null;
            try {
                outputStream = new GZIPOutputStream(out);

                super.serialize(outputStream, object);
                // Closing finishes the compressed data by writing its trailer; it also closes the
                // caller's stream, so nothing more can be written to it afterwards.
                outputStream.close();
            } finally {
                GeneralUtil.safeClose(outputStream);
            }
        }
    }

    @Override
    public ObjectType deserialize(InputStream inputStream) throws IOException {
        ObjectType object = null;

        if (inputStream != null) {
            GZIPInputStream in = null;

            try {
                in = new GZIPInputStream(inputStream);

                // The wrapped serializer sees only decompressed bytes; closing this stream in the
                // finally block also closes the caller's stream.
                object = super.deserialize(in);
            } finally {
                GeneralUtil.safeClose(in);
            }
        }

        return object;
    }
}

package com.flurry.android.impl.ads.core.serializer;

import com.flurry.android.impl.ads.core.util.GeneralUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StringSerializer implements Serializer<String> {

    @Override
    public void serialize(OutputStream out, String str) throws IOException {
        // A null string writes nothing.
        if (out == null || str == null) {
            return;
        }

        byte[] b = str.getBytes("utf-8");
        out.write(b, 0, b.length);
    }

    @Override
    public String deserialize(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GeneralUtil.copyStream(in, bos);

        return bos.toString();
    }
}

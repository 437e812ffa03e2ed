package com.flurry.android.impl.ads.core.serializer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VersionedDataSerializer<T> implements Serializer<T> {
    private final String mSignature;
    private final int mCurrentVersion;
    private final VersionedSerializerFactory<T> mFactory;

    public VersionedDataSerializer(String signature, int version, VersionedSerializerFactory<T> factory) {
        this.mSignature = signature;
        this.mCurrentVersion = version;
        this.mFactory = factory;
    }

    @Override
    public void serialize(OutputStream out, T object) throws IOException {
        if (out == null || this.mFactory == null) {
            return;
        }

        DataOutputStream dataOutputStream = new DataOutputStream(out) {
            @Override
            public void close() {
            }
        };

        dataOutputStream.writeUTF(mSignature);
        dataOutputStream.writeInt(mCurrentVersion);

        // The header is already written when this check fails, so the stream is left holding a
        // header with no body.
        Serializer<T> serializer = this.mFactory.createSerializerForVersion(mCurrentVersion);
        if (serializer == null) {
            throw new IOException("No serializer for version: " + mCurrentVersion);
        }

        serializer.serialize(dataOutputStream, object);
        dataOutputStream.flush();
    }

    @Override
    public T deserialize(InputStream in) throws IOException {
        if (in == null || mFactory == null) {
            return null;
        }

        DataInputStream dataInputStream = new DataInputStream(in) {
            @Override
            public void close() {
            }
        };

        String signature = dataInputStream.readUTF();
        // Checking this first stops data with another signature from being parsed as a body; a
        // stream shorter than the header fails inside readUTF instead.
        if (!mSignature.equals(signature)) {
            throw new IOException("Signature: " + signature + " is invalid");
        }

        int version = dataInputStream.readInt();

        Serializer<T> serializer = this.mFactory.createSerializerForVersion(version);
        if (serializer == null) {
            throw new IOException("No serializer for version: " + version);
        }

        return serializer.deserialize(dataInputStream);

    }
}

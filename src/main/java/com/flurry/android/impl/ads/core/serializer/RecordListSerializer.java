package com.flurry.android.impl.ads.core.serializer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class RecordListSerializer<T> implements Serializer<List<T>> {
    Serializer<T> mRecordSerializer;

    public RecordListSerializer(Serializer<T> recordSerializer) {
        if (recordSerializer == null) {
            throw new IllegalArgumentException("RecordSerializer cannot be null");
        }
        this.mRecordSerializer = recordSerializer;
    }

    @Override
    public void serialize(OutputStream out, List<T> value) throws IOException {
        if (out == null) {
            return;
        }

        DataOutputStream dataOutputStream = new DataOutputStream(out) {
            @Override
            public void close() {
            }
        };

        // A null list is written as a count of zero, so it reads back as an empty list rather than
        // null.
        int count = 0;
        if (value != null) {
            count = value.size();
        }

        dataOutputStream.writeInt(count);
        for (int i = 0; i < count; i++) {
            // Records go straight to the caller's stream; this keeps the order because the data
            // wrapper does not buffer, so the count is already written ahead of them.
            this.mRecordSerializer.serialize(out, value.get(i));
        }

        dataOutputStream.flush();
    }

    @Override
    public List<T> deserialize(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }

        DataInputStream dataInputStream = new DataInputStream(in) {
            @Override
            public void close() {
            }
        };

        int count = dataInputStream.readInt();
        // The count comes from the stream, so the list is not pre-sized from it. A negative value
        // yields an empty list.
        List<T> records = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            T record = this.mRecordSerializer.deserialize(in);
            // A null record means the data is incomplete, so the whole list is rejected rather
            // than returned in part.
            if (record == null) {
                throw new IOException("Missing record.");
            }

            records.add(record);
        }

        return records;
    }
}

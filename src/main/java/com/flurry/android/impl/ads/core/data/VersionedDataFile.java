package com.flurry.android.impl.ads.core.data;

import com.flurry.android.impl.ads.core.log.Flog;
import com.flurry.android.impl.ads.core.serializer.VersionedDataSerializer;
import com.flurry.android.impl.ads.core.serializer.VersionedSerializerFactory;
import com.flurry.android.impl.ads.core.util.FileUtil;
import com.flurry.android.impl.ads.core.util.GeneralUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One value kept in a file under a signature and format version (see VersionedDataSerializer).
 */
public class VersionedDataFile<T> {
    private static final String TAG = VersionedDataFile.class.getSimpleName();
    private final File mFile;
    private final VersionedDataSerializer<T> mSerializer;

    public VersionedDataFile(File file, String signature, int version, VersionedSerializerFactory<T> factory) {
        mFile = file;
        mSerializer = new VersionedDataSerializer<>(signature, version, factory);
    }

    /**
     * Null when the file is missing or cannot be read, e.g. written under another signature.
     */
    public T read() {
        if (mFile == null || !mFile.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(mFile);
            return mSerializer.deserialize(in);
        } catch (Exception e) {
            Flog.p(3, TAG, "Error reading data file " + mFile, e);
            return null;
        } finally {
            GeneralUtil.safeClose(in);
        }
    }

    /**
     * Replaces the file's content; a failed write deletes the file so that no partial data is read.
     */
    public void write(T value) {
        if (mFile == null) {
            return;
        }
        FileOutputStream out = null;
        boolean success = false;
        try {
            if (!FileUtil.createParentDir(mFile)) {
                throw new IOException("Cannot create the directory of " + mFile);
            }
            out = new FileOutputStream(mFile);
            mSerializer.serialize(out, value);
            success = true;
        } catch (Exception e) {
            Flog.p(3, TAG, "Error writing data file " + mFile, e);
        } finally {
            GeneralUtil.safeClose(out);
        }
        if (!success) {
            mFile.delete();
        }
    }
}

/*
 * Directs the base Downloader's output into one file, opening the stream lazily and reusing it
 * until closed, and deleting the file when the result is removed.
 */
package com.flurry.android.impl.ads.cache.downloader;

import com.flurry.android.impl.ads.core.util.GeneralUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileDownloader extends Downloader {
    private final File fFile;
    private OutputStream fOS;

    public FileDownloader(File file) {
        this.fFile = file;
    }

    @Override

    protected OutputStream openOutputStream() throws IOException {
        // Repeated calls return the same open stream until closeOutputStream clears it.
        if (fOS != null) {
            return fOS;
        }

        if (fFile == null) {
            throw new IOException("No file specified");
        }

        fOS = new FileOutputStream(fFile);
        return fOS;
    }

    @Override

    protected void closeOutputStream() {
        GeneralUtil.safeClose(fOS);
        // Clearing the field makes the next open create a new stream, which truncates the file.
        fOS = null;
    }

    @Override

    protected void removeResult() {
        if (fFile == null) {
            return;
        }

        fFile.delete();
    }
}

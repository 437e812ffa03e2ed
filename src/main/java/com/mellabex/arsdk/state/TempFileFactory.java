package com.mellabex.arsdk.state;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * Creates output files named after the current time, in the app's DCIM files directory
 * or, when that is unavailable, in the internal files directory.
 */
public abstract class TempFileFactory {

    @NonNull
    private final Context context;

    protected abstract String getFileSuffix();

    public TempFileFactory(@NonNull Context context) {
        super();
        this.context = context;
    }

    public final File createOutputFile() {
        // Hex milliseconds, so 1000 ms gives "3e8". Two calls within the same millisecond produce
        // the same name.
        @NonNull String datetimeNow = Long.toHexString(System.currentTimeMillis());

        @NonNull String filename = datetimeNow + this.getFileSuffix();

        File potentialFilesDir = this.context.getExternalFilesDir(
                Environment.DIRECTORY_DCIM);

        // getExternalFilesDir returns null when shared storage is unavailable; internal storage is
        // used then.
        @NonNull File outdir = potentialFilesDir != null ? potentialFilesDir : this.context.getFilesDir();

        return new File(MediaUtils.joinPath(outdir.getPath(), filename));
    }

}

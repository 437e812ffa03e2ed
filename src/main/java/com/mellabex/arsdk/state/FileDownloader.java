/*
 * HTTP GET request that streams the response body into a new file with a random UUID name inside
 * the temp directory, creating that directory if it is missing. Progress goes to the onProgress
 * callback during the copy. The same Cancellation object is passed to the base request and is
 * checked again once the copy ends. A cancelled download deletes the partial file and throws
 * CancellationException; otherwise the file is the parsed response.
 */
package com.mellabex.arsdk.state;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;
import java.util.concurrent.CancellationException;

/**
 * An http request class to download a file.
 *
 *  @param url the url to download the file from
 *  @param downloadTempDirectory the directory where the temporary files will be saved
 */
public final class FileDownloader extends HttpRequest {
    @NonNull
    final private File downloadTempDirectory;

    @NonNull
    final private MediaUtils.Cancellation canceled;

    private final HttpMethod method = HttpMethod.GET;

    @Override
    protected HttpMethod getMethod() {
        return method;
    }

    @NonNull final private kotlin.jvm.functions.Function3<Long, Long, Long, kotlin.Unit> onProgress;
    @SuppressWarnings("unchecked")
    public FileDownloader(@NonNull String url,
                         int priority,
                         @NonNull File downloadTempDirectory,
                         @NonNull kotlin.jvm.functions.Function3<? super Long, ? super Long, ? super Long, kotlin.Unit> onProgress,
                         @NonNull MediaUtils.Cancellation canceled
    ) {


        super(url, priority, canceled);
        this.downloadTempDirectory = downloadTempDirectory;
        // The cast narrows the wildcard callback so it can be invoked with Long arguments;
        // generics are erased, so no check happens at runtime.
        this.onProgress = (kotlin.jvm.functions.Function3<Long, Long, Long, kotlin.Unit>) onProgress;
        this.canceled = canceled;
    }

    private File downloadToFile(@NonNull InputStream stream, final int contentLength) throws IOException {
        if (!downloadTempDirectory.exists()) {
            // mkdir creates only the last directory level; if the parent is missing too, opening
            // the output stream below throws FileNotFoundException.
            downloadTempDirectory.mkdir();
        }
        File outFile = new File(downloadTempDirectory, UUID.randomUUID().toString());

        // Both the source and the target stream are closed once the copy is done.
        try (InputStream input = stream; FileOutputStream output = new FileOutputStream(outFile)) {
            MediaUtils.copyStream(input, output, (copied, increment) -> {
                    // Reorders the copy callback's values into increment, copied and contentLength
                    // for onProgress, narrowing increment to int first and widening contentLength
                    // to long.
                    this.onProgress.invoke((long) ((Number) increment).intValue(), ((Number) copied).longValue(),
                            (long) contentLength);

                    return kotlin.Unit.INSTANCE;
            }, this.canceled);

            // Checked after the copy returns, so a cancelled download leaves no temp file behind.
            if (this.canceled.cancelled) {
                outFile.delete();
                throw new CancellationException("Download was cancelled");
            }

            if (!outFile.exists()) {
                throw new FileNotFoundException("Failed to download file from path: " + getUrl());
            }
        }

        return outFile;
    }


    @Override
    public Object parseResponse(InputStream stream, int status, final int contentLength, long lastModified) throws IOException {


        // status and lastModified are ignored; the result is the downloaded file.
        return this.downloadToFile(stream, contentLength);

    }
}

package com.mellabex.arsdk.state;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;

/** Default {@link AssetFetcher} implementation.
 */
public final class DefaultAssetFetcher implements AssetFetcher {
    /**
     * Every downloadFile call writes into this single folder.
     */
    private final File downloadFolder;
    /**
     * @param downloadFolder Target folder for writing fetched items
     */
    public DefaultAssetFetcher(File downloadFolder) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(downloadFolder, "downloadFolder");

        this.downloadFolder = downloadFolder;
    }

    /**
     * @param url String
     * @param limitRate Int
     * @param threadPool ExecutorService
     * @param onProgress Function3<Long, Long, Long, Unit>
     * @param canceled Cancellation
     * @return CompletableFuture<File?>
     */
    @Override
    public final CompletableFuture<File> downloadFile(String url,
            int limitRate,
            ExecutorService threadPool,
            kotlin.jvm.functions.Function3<? super Long, ? super Long, ? super Long, kotlin.Unit> onProgress,
            MediaUtils.Cancellation canceled) {
        // threadPool does not get the checks applied to the other arguments here; it is passed
        // straight through.
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(url, "url");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(onProgress, "onProgress");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(canceled, "canceled");

        // Each call builds a new FileDownloader carrying limitRate, onProgress and canceled
        // unchanged, then runs it on threadPool.
        return (new FileDownloader(url,
                                    limitRate,
                                     this.downloadFolder,
                                     onProgress,
                                     canceled))
                .sendAsync(threadPool);
    }

    /**
     * @param url String
     * @param threadPool ExecutorService
     * @param canceled Cancellation
     * @return CompletableFuture<FileInfo?>
     */
    @Override
    public final CompletableFuture<FileInfo> downloadBundle(String url,
            ExecutorService threadPool,
            MediaUtils.Cancellation canceled) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(url, "url");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(canceled, "canceled");
        // downloadBundle goes through HeadRequest and, unlike downloadFile, never passes
        // downloadFolder.
        return (new HeadRequest(url, canceled)).sendAsync(threadPool);
    }
}

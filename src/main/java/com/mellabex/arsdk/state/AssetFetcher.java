package com.mellabex.arsdk.state;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;

/**
 * Both calls run on the caller-supplied ExecutorService and take a Cancellation. They return
 * futures whose result may be null.
 */
public interface AssetFetcher {
    /**
     * @param url String
     * @param limitRate Int
     * @param threadPool ExecutorService
     * @param onProgress Function3<Long, Long, Long, Unit>
     * @param canceled Cancellation
     * @return CompletableFuture<File?>
     */
    CompletableFuture<File> downloadFile(String url,
            int limitRate,
            ExecutorService threadPool,
            kotlin.jvm.functions.Function3<? super Long, ? super Long, ? super Long, kotlin.Unit> onProgress,
            MediaUtils.Cancellation canceled);

    /**
     * @param url String
     * @param threadPool ExecutorService
     * @param canceled Cancellation
     * @return CompletableFuture<FileInfo?>
     */
    CompletableFuture<FileInfo> downloadBundle(String url,
            ExecutorService threadPool,
            MediaUtils.Cancellation canceled);
}

/*
 * Runs AR experience downloads in the background and merges requests for the same experience URL,
 * so one download serves every listener that asked for it. downloadExperiences, called on the UI
 * thread, either joins a running CompositeDownloadListener or starts a new task through
 * startDownload. startDownload hands downloadAll to its own single-thread executor, with a
 * separate network pool. downloadAll first fetches each asset's metadata via downloadAssets, then
 * downloads each file or reads it from cache via downloadExperienceAssets, and finally reports the
 * experiences. downloadExperience withdraws a listener and, when it was the last one, flags the
 * shared cancellation; activeDownloads is locked before the pending listener whenever both are
 * held.
 */
package com.mellabex.arsdk.state

import com.google.ar.sceneform.utilities.AndroidPreconditions
import com.mellabex.arsdk.core.ExperienceDownloadInfo
import java.io.FileNotFoundException
import java.util.ArrayList
import java.util.concurrent.CancellationException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.max

/**
 * Downloads multiple AR experiences and returns them.
 *
 * Downloads are de-duplicated for the same `arExperienceURL`.
 */
class ExperienceDownloader(
    private val serviceLocator: ServiceLocator
) : Downloader {
    /**
     * Counts startDownload tasks that have not yet reached their finally block; the live counter
     * is returned, so callers read it directly rather than a snapshot.
     */
    override fun pendingCount(): AtomicInteger = activeTasks

    /**
     * Looked up in the service locator on every access, unlike logger, which is resolved once at
     * construction; a missing entry makes the cast throw.
     */
    private val downloadService: AssetFetcher
        get() = serviceLocator.services[AssetFetcher::class.java] as AssetFetcher

    private val cacheService: AssetCache
        get() = serviceLocator.services[AssetCache::class.java] as AssetCache

    private val logger = serviceLocator.services[Logger::class.java] as Logger

    //region Data Model

    /**
     * Pending downloads, keyed by experience URL.
     */
    private val pendingDownloads = mutableMapOf<String, CompositeDownloadListener>()

    /**
     * Incremented in startDownload and decremented in its finally block, so a cancelled download
     * stays counted until its background task actually ends.
     */
    private val activeTasks = AtomicInteger(0)

    /**
     * Pairs each running task's cancellation flag with its listener, guarded by synchronizing on
     * the list itself; an entry is removed by the task's finally block or by downloadExperience
     * when it cancels, whichever comes first.
     */
    private val activeDownloads = mutableListOf<Pair<MediaUtils.Cancellation, CompositeDownloadListener>>()

    //endregion

    //region Experience Download

    override fun downloadExperiences(arExperienceURL: String, experiences: List<Experience>, listener: Downloader.DownloadListener) {
        // Here and in downloadExperience, pendingDownloads is read and written only after this
        // check, which keeps the unsynchronized map on the UI thread.
        AndroidPreconditions.checkUiThread()

        // Example: two calls with the same URL before the first finishes give one download and a
        // composite holding both listeners; a call after the composite is marked completed
        // replaces the map entry and starts a second download.
        val pendingDownload = pendingDownloads[arExperienceURL]
        if (pendingDownload == null) {
            val downloadListener = CompositeDownloadListener()
            downloadListener.addListener(listener)
            pendingDownloads[arExperienceURL] = downloadListener
            startDownload(experiences, downloadListener)
        } else {
            // Locking the composite makes the completed check and addListener atomic with respect
            // to downloadExperience, which changes both under the same lock.
            synchronized(pendingDownload) {
                // Start a fresh download if the previous one has already finished.
                if (pendingDownload.completed) {
                    // Overwrite the listener.
                    val downloadListener = CompositeDownloadListener()
                    downloadListener.addListener(listener)
                    pendingDownloads[arExperienceURL] = downloadListener
                    startDownload(experiences, downloadListener)
                } else {
                    logger.info("Deduplicating download for: $arExperienceURL")
                    pendingDownload.addListener(listener)
                }
            }
        }
    }

    /**
     * Each call owns a fresh single-thread executor and network pool; the pool uses half the
     * processor count, at least one, so 8 cores give 4 threads and 1 core gives 1.
     */
    private fun startDownload(experiences: List<Experience>, downloadListener: CompositeDownloadListener) {
        activeTasks.incrementAndGet()

        val downloadExecutor = Executors.newSingleThreadExecutor()
            val downloadThreadCount = max(1, Runtime.getRuntime().availableProcessors() / 2)
            val networkExecutor = Executors.newFixedThreadPool(downloadThreadCount)

            // This Cancellation is passed to every metadata and file request of this task, so
            // setting its flag reaches all of them.
            val taskResult = Pair<MediaUtils.Cancellation, CompositeDownloadListener>(MediaUtils.Cancellation(), downloadListener)

            synchronized(activeDownloads) {
                activeDownloads.add(taskResult)
            }

            // Runs on the single-thread executor, so the listener callbacks in the finally block
            // arrive off the UI thread.
            downloadExecutor.submit(Runnable {
                var loadedExperiences: List<Experience> = emptyList()
                try {
                    loadedExperiences = downloadAll(experiences, downloadListener, networkExecutor, taskResult.first)
                } catch (e: Throwable) {
                    // Any failure, including a timeout from downloadAll's waits, is only logged;
                    // the listener is still called below, with an empty list.
                    logger.error(e)
                } finally {
                    // shutdownNow interrupts network work still running, such as file downloads
                    // left over after a timeout.
                    networkExecutor.shutdownNow()
                    activeTasks.decrementAndGet()
                    Assertions.Companion.check(activeTasks.get() >= 0, "[ARSDK] Assertion failed")
                    // Called even after downloadExperience has cancelled this task, by which time
                    // the composite has already received onComplete.
                    downloadListener.onExperiencesLoaded(loadedExperiences)
                    synchronized(activeDownloads) {
                        // Removing an entry that downloadExperience already removed is a no-op.
                        activeDownloads.remove(taskResult)
                    }
                }
            })
            // shutdown lets the one submitted task finish and then lets the executor's thread end.
            downloadExecutor.shutdown()
    }

    /**
     * Despite its name, this withdraws listener from the download for arExperienceURL rather than
     * starting one.
     */
    override fun downloadExperience(arExperienceURL: String, listener: Downloader.DownloadListener) {
        AndroidPreconditions.checkUiThread()

        val pendingDownload = pendingDownloads[arExperienceURL]

        if (pendingDownload == null) {
            logger.info("No ongoing prefetch to cancel for $arExperienceURL")
            return
        }

        // Locks activeDownloads before pendingDownload, the same order used inside; the nested
        // locks below are reentrant and acquire nothing new.
        synchronized(activeDownloads) {
            synchronized(pendingDownload) {
                // If there's only one listener registered and it's this one, we cancel the process early.
                if (pendingDownload.listeners.size == 1) {
                    // Listeners are compared with ==, so an equal but distinct listener object
                    // also counts as the sole one.
                    if (pendingDownload.listeners[0] == listener) {
                        synchronized(activeDownloads) {
                            synchronized(pendingDownload) {
                                // Marking completed makes the next downloadExperiences for this
                                // URL start a fresh download instead of joining this cancelled
                                // one; the map entry itself is kept.
                                pendingDownload.completed = true

                                val activeDownloadIndex = activeDownloads.indexOfFirst { (_, download) ->
                                    download == pendingDownload
                                }

                                // The index is -1 when the task already finished and removed its
                                // own entry; in that case nothing is cancelled or notified here.
                                if (activeDownloadIndex != -1) {
                                    val (cancellation, download) = activeDownloads[activeDownloadIndex]
                                    cancellation.cancelled = true
                                    download.onComplete()

                                    activeDownloads.removeAt(activeDownloadIndex)
                                }
                            }
                        }
                    } else {
                        // The only listener is another one: its download keeps running.
                    }
                } else {
                    // Cancel and remove this listener.
                    listener.onComplete()
                    // When several listeners share the download, only this one gets onComplete and
                    // is dropped; the download continues for the rest.
                    pendingDownload.listeners.remove(listener)
                }
            }
        }
    }

    /**
     * Collects every asset the experience references: each object's icon, model, preview and
     * textures, then the thumbnail, logo, sounds and mode item assets; an asset listed twice is
     * requested twice.
     */
    private fun downloadAssets(experience: Experience, service: ExecutorService, cancellation: MediaUtils.Cancellation): List<CompletableFuture<AssetDownload>> {
        val assets = mutableListOf<ExperienceAsset>()
        val objectAssets = experience.allObjects.flatMap {
            mutableListOf<ExperienceAsset>().apply {
                val icon = it.icon
                if (icon != null) {
                    add(icon)
                }

                val modelAsset = it.modelAsset
                if (modelAsset != null) {
                    add(modelAsset)
                }

                val previewAsset = it.previewAsset
                if (previewAsset != null) {
                    add(previewAsset)
                }

                addAll(it.textures)
            }
        }
        assets.addAll(objectAssets)

        val thumbnail = experience.thumbnail
        if (thumbnail != null) {
            assets.add(thumbnail)
        }

        val logo = experience.logo
        if (logo != null) {
            assets.add(logo)
        }

        val soundAssets = experience.sounds.map { it.asset }
        assets.addAll(soundAssets)

        experience.modes.forEach {
            val items = it.items
            if (items != null) {
                items.forEach {
                    val asset = it.asset
                    if (asset != null) {
                        assets.add(asset)
                    }
                }
            }
        }

        val futureAssets = mutableListOf<CompletableFuture<AssetDownload>>()

        for (asset in assets) {
            // Each metadata request becomes a future that completes normally even on error, with
            // null lastModified and contentLength, which later means no cache lookup and zero
            // bytes toward the total.
            futureAssets.add(
                downloadService.downloadBundle(asset.resolvedPath, service, cancellation)
                    .handle { metadata, error ->
                        if (error != null) {
                            AssetDownload(asset, null, null)
                        } else {
                            AssetDownload(asset, metadata.lastModified, metadata.contentLength)
                        }
                    }
            )
        }

        return futureAssets
    }

    private fun downloadExperienceAssets(
        e: ExperienceDownload,
        executor: ExecutorService,
        onAssetFailed: (resolvedPath: String, throwable: Throwable) -> Unit,
        onProgress: (progress: Float, downloadedBytes: Long) -> Unit,
        cancellation: MediaUtils.Cancellation
    ): CompletableFuture<ExperienceDownload> {
        val logHeader = "DownloadAsset Experience: ${e.experience.uid} ::"

        val experienceSuccess = AtomicInteger(0)
        val experienceFailure = AtomicInteger(0)
        val numDownloads = e.assets.size

        val bytesTransferred: AtomicLong = AtomicLong(0L)
        // The per-file progress is ignored; overall progress is computed from the bytes of the whole experience.
        fun onTransfer(fileProgress: Float, newBytes: Long) {
            // Example: with totalBytes 1000 and chunks of 250 and 300 bytes, progress goes 0.25
            // then 0.55; if totalBytes is 0 because no size was known, the division gives infinity
            // and progressFraction clamps it to 1.
            val totalDownloadedBytes = bytesTransferred.addAndGet(newBytes)
            onProgress(progressFraction(totalDownloadedBytes, e.totalBytes), newBytes)
        }

        logger.info("$logHeader Starting Download of $numDownloads files")
        val downloadComplete = ArrayList<CompletableFuture<Unit>>()

        for (assetDownload in e.assets) {
            val asset = assetDownload.asset
            val path = asset.resolvedPath

            val date = assetDownload.lastModified

            // Without a lastModified from the metadata step, the cache is not consulted and the
            // file is always downloaded.
            val cachedFile = date?.let {
                cacheService.getCachedFile(it, asset)
            }

            val futureFile = if (cachedFile == null) {
                asset.cacheState = CacheState.Downloading.INSTANCE
                // The fetched file is stored through cacheService on the executor, and the stored
                // result is what becomes Fetched below.
                downloadService.downloadFile(
                    path,
                    asset.resourceType,
                    executor,
                    { bytes, downloadedBytes, totalBytes -> onTransfer(progressFraction(downloadedBytes, totalBytes), bytes) },
                    cancellation
                ).thenApplyAsync({ file ->
                        cacheService.storeFile(file, asset)
                }, executor)
            } else {
                logger.info("$logHeader File Extracted From Cache: " + asset.resolvedPath)
                CompletableFuture.completedFuture(cachedFile)
            }

            // Throwing here turns a failed or null result into an exceptional future, so the next
            // handle sees it as throwable and counts a failure.
            downloadComplete.add(futureFile.handleAsync({ file, error ->
                if (error != null || file == null) {
                    asset.cacheState = CacheState.Failed.INSTANCE
                    throw error ?: FileNotFoundException(asset.remoteUrl)
                }
                asset.cacheState = CacheState.Fetched(file)
            }, executor).handle { _, throwable ->
                if (throwable == null) {
                    logger.info("$logHeader File Success: $path")
                } else {
                    logger.warn("$logHeader File Failure: $path Message: $throwable ")
                    // Failures caused by cancellation are logged but not passed to onAssetFailed.
                    if (throwable.cause !is CancellationException) {
                        onAssetFailed(path, throwable)
                    }
                }
                // This handle returns normally in every case, so the futures in downloadComplete
                // never fail and one bad asset does not fail the experience.
                val successCount: Int
                val failureCount: Int
                if (throwable == null) {
                    successCount = experienceSuccess.incrementAndGet()
                    failureCount = experienceFailure.get()
                } else {
                    failureCount = experienceFailure.incrementAndGet()
                    successCount = experienceSuccess.get()
                }
                // Each count is read separately from its increment, and the summary is logged when
                // the combined count reaches numDownloads; an experience with no assets never logs
                // it.
                if (successCount + failureCount == numDownloads) {
                    logger.info("$logHeader $successCount/$numDownloads file downloads succeeded.")
                }
            })
        }
        // With no assets, allResults completes at once and the experience is returned immediately.
        return allResults(downloadComplete).thenApply { e }
    }

    private fun downloadAll(
        experiences: List<Experience>,
        listener: Downloader.DownloadListener,
        service: ExecutorService,
        cancellation: MediaUtils.Cancellation
    ): List<Experience> {
        // Download asset metadata
        val metadataDownloads = experiences.associateWith { downloadAssets(it, service, cancellation) }

        // The metadata wait allows 60 seconds per asset across all experiences, so 10 assets give
        // 600 seconds; a timeout throws out of downloadAll into startDownload's catch.
        val assets = metadataDownloads.values.flatten()

        // Wait for the asset metadata
        val allAssets = allResults(assets).get(assets.size * 60L, TimeUnit.SECONDS)

        // Gather results
        val experiences = metadataDownloads.map { (experience, assets) ->
            ExperienceDownload(
                experience,
                assets.map { it.get() },
                assets.sumOf { it.get().contentLength ?: 0L }
            )
        }

        // Weights the file timeout by resource type: two assets of types 0 and 2 sum to 1 + 3 = 4,
        // giving one 240-second wait below for all experiences together.
        val maxPriority = allAssets.map { it.asset.resourceType + 1 }.sum()

        // Download files.
        val downloads = experiences.map {
            // The downloadedBytes passed to the progress callback are ignored; the reported byte
            // count is rebuilt as totalBytes times progress, so 0.55 of 1000 gives 550.
            downloadExperienceAssets(
                it,
                service,
                { resolvedPath, throwable -> listener.onAssetFailed(resolvedPath, throwable) },
                { progress, downloadedBytes ->
                    listener.onExperienceDownloaded(
                        it.experience.uid,
                        ExperienceDownloadInfo(
                            progress,
                            (it.totalBytes * progress).toLong(),
                            it.totalBytes
                        )
                    )
                },
                cancellation
            )
        }

        val results = allResults(downloads).get(maxPriority * 60L, TimeUnit.SECONDS)

        // Results keep the order of the input list, and an experience is returned even if some of
        // its files failed.
        return results.map { it.experience }
    }

    //endregion

    //region Data Models

    class ExperienceDownload(val experience: Experience, val assets: List<AssetDownload>, val totalBytes: Long)
    /**
     * Null lastModified and contentLength mean the metadata request for that asset failed.
     */
    class AssetDownload(val asset: ExperienceAsset, val lastModified: Long?, val contentLength: Long?)

    //endregion

    //region Util

    companion object {
        /**
         * Clamps transferred/total into 0..1: 0/0 is NaN and gives 0, a zero total with bytes
         * transferred gives infinity and so 1, and 1200 of 1000 also gives 1.
         */
        fun progressFraction(transferred: Long, total: Long): Float {
            val fraction = transferred.toFloat() / total
            return when {
                fraction.isNaN() -> 0f
                fraction > 1.0f -> 1f
                fraction < 0.0f -> 0f
                else -> fraction
            }
        }

        /**
         * allOf waits for every future, so each get here returns without blocking; if any future
         * failed, the combined future fails instead of producing a list.
         */
        private fun<T> allResults(futures: Collection<CompletableFuture<T>>): CompletableFuture<List<T>> {
            return CompletableFuture.allOf(*futures.toTypedArray()).thenApply {
                futures.map { it.get() }
            }
        }
    }

    //endregion
}

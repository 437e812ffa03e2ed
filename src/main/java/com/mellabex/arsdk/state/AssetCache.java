package com.mellabex.arsdk.state;

import java.io.File;

/**
 * Each asset maps to a single file. A lookup has to pass both the caller's freshness bound and the
 * cache's own maximum age.
 */
public interface AssetCache {
    /**
     * @param requiredFreshness  Unix Time in millis; files modified before it are not returned
     *
     * @return File for the given {@code fetchableAsset} if it exists, was modified at or after
     *          {@code requiredFreshness} and has not outlived the cache's maximum age. Null otherwise
     * */
    File getCachedFile(long requiredFreshness, ExperienceAsset fetchableAsset);

    /** Move the file {@code tmpFile} to the location in the cache for the given
     *  {@code fetchableAsset} */
    File storeFile(File tmpFile, ExperienceAsset fetchableAsset);
}

/*
 * Keeps downloaded asset files on disk under a root directory, at the path formed by joining the
 * root with each asset's remoteUrl. Building the cache deletes every file anywhere under the root
 * that is older than the maximum age. Lookups return a file only if it exists and passes both the
 * caller's freshness bound and the maximum age. Storing moves or copies a temporary file into
 * place. Both lookups and stores reject any path whose canonical form falls outside the root.
 */
package com.mellabex.arsdk.state;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

public final class AssetFileCache implements AssetCache {
    private final File cacheRoot;
    private final long maxAgeMillis;

    public AssetFileCache(File cacheRoot, int maxAgeDays) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(cacheRoot, "cacheRoot");
        this.cacheRoot = cacheRoot;
        // For example, 7 days gives 604,800,000 ms.
        this.maxAgeMillis = TimeUnit.DAYS.toMillis(maxAgeDays);
        // The purge runs inside the constructor, so expired files are gone before the first
        // lookup.
        this.purgeExpired();
    }

    private void purgeExpired() {
        purgeDirectory(cacheRoot);
    }

    private final void purgeDirectory(File path) {

        File[] files = path.listFiles();
        // listFiles returns null when the path is not a readable directory, for example a root
        // that does not exist yet.
        if (files == null){
            return;
        }
        for (File it : files) {
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(it, "it");
            if (it.isFile()) {
                // Passing 0 leaves only the maximum age in force, because any existing file's
                // lastModified is at least 0.
                if (isExpired(0, it)) {
                    it.delete();
                }
            } else if (it.isDirectory()) {
                purgeDirectory(it);
            }
        }
    }

    @Override
    public final File getCachedFile(long requiredFreshness, ExperienceAsset fetchableAsset) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(fetchableAsset, "fetchableAsset");
        File file = cacheFileFor(fetchableAsset);
        // A remoteUrl such as "../x" canonicalises outside the root and is treated as not cached.
        if (!isInsideCacheRoot(file)) {
            return null;
        }
        return isExpired(requiredFreshness, file) ? null : file;
    }

    @Override
    public final File storeFile(File tmpFile, ExperienceAsset fetchableAsset) {

        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(tmpFile, "tmpFile");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(fetchableAsset, "fetchableAsset");

        File file = cacheFileFor(fetchableAsset);
        if (!isInsideCacheRoot(file)) {
            throw new IllegalArgumentException(
                    "Asset path is outside the cache root: " + fetchableAsset.remoteUrl);
        }
        file.mkdirs();

        // Any existing entry is cleared first, since renameTo may fail when the target exists.
        if (file.exists()) { file.delete(); }

        // renameTo can fail, for example across file systems, so the code falls back to copying.
        // If the copy fails, the partial destination is removed, tmpFile is kept and the cause is
        // wrapped in IllegalStateException.
        if (!tmpFile.renameTo(file)) {
            try {
                copyFile(tmpFile, file);
            } catch (IOException e) {
                file.delete();
                throw new IllegalStateException("Could not store asset: " + fetchableAsset.remoteUrl, e);
            }
            tmpFile.delete();
        }

        return file;
    }

    private static void copyFile(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            MediaUtils.copyStream(in, out, (copied, increment) -> kotlin.Unit.INSTANCE, new MediaUtils.Cancellation());
        }
    }

    private final boolean isExpired(long oldestAccepted, File f) {
        if (!f.exists()) { return true; }
        long lastMod = f.lastModified();
        // Example: with requiredFreshness 1000 and lastMod 900, the file is expired no matter its
        // age.
        if (oldestAccepted > lastMod) { return true; }
        return lastMod + maxAgeMillis < System.currentTimeMillis();
    }

    private final File cacheFileFor(ExperienceAsset fetchableAsset) {
        String path =
                MediaUtils.INSTANCE.joinPath(cacheRoot.getPath(), fetchableAsset.remoteUrl);
        return new File(path);
    }

    private boolean isInsideCacheRoot(File file) {
        try {
            String root = cacheRoot.getCanonicalPath();
            // The trailing separator stops root "/cache" from accepting "/cache2/x" and rejects
            // the root itself.
            String prefix = root.endsWith(File.separator) ? root : root + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}

/*
 * Describes one asset of an experience and works out where it lives. From a file name, an absolute
 * path or an http(s) URL, it derives a bare file name, a resolvedPath to load from, and a
 * remoteUrl keyed by the experience uid. Scene and lights names get a fixed suffix first.
 * cacheState starts at Downloading and is changed from outside through setCacheState;
 * getCachedFile reads it.
 */
package com.mellabex.arsdk.state;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.RegexOption;
import kotlin.text.StringsKt;

import java.io.File;
import java.net.URI;

public final class ExperienceAsset {
    public static final Companion Companion = new Companion((byte) 0);
    private static final Regex urlPattern = new Regex("^https?://.*", RegexOption.IGNORE_CASE);
    public final AssetType assetType;
    private final String fileName;
    public final String resolvedPath;
    /**
     * volatile, so a state written on one thread is seen by readers on other threads.
     */
    public volatile CacheState cacheState;
    public final String remoteUrl;

    public ExperienceAsset(ExperienceInfo experienceInfo, AssetType assetType, String filenameOrFilepathOrUrl, String subfolder) {
        try {
            Intrinsics.checkParameterIsNotNull(experienceInfo, "experienceInfo");
            Intrinsics.checkParameterIsNotNull(assetType, "assetType");
            Intrinsics.checkParameterIsNotNull(filenameOrFilepathOrUrl, "filenameOrFilepathOrUrl");
            this.assetType = assetType;
            this.cacheState = (CacheState) CacheState.Downloading.INSTANCE;
            // Example: a SCENE named "model" or "model.sfb" becomes "model.sfb_1", and LIGHTS
            // works the same way with ".lights_0". The suffix test is case-sensitive, and other
            // types are left unchanged.
            if (this.assetType == AssetType.SCENE) {
                if (StringsKt.endsWith(filenameOrFilepathOrUrl, ".sfb", false)) {
                    filenameOrFilepathOrUrl = filenameOrFilepathOrUrl + "_1";
                } else {
                    filenameOrFilepathOrUrl = filenameOrFilepathOrUrl + ".sfb_1";
                }
            } else if (this.assetType == AssetType.LIGHTS) {
                if (StringsKt.endsWith(filenameOrFilepathOrUrl, ".lights", false)) {
                    filenameOrFilepathOrUrl = filenameOrFilepathOrUrl + "_0";
                } else {
                    filenameOrFilepathOrUrl = filenameOrFilepathOrUrl + ".lights_0";
                }
            }
            File file = new File(filenameOrFilepathOrUrl);
            boolean isUrl = urlPattern.matches((CharSequence) filenameOrFilepathOrUrl);
            String name;
            if (isUrl) {
                name = new URI(filenameOrFilepathOrUrl).getPath();
                Intrinsics.checkExpressionValueIsNotNull(name, "java.net.URI(filenameOrFilepathOrUrl).path");
                Intrinsics.checkParameterIsNotNull(name, "$this$substringAfterLast");
                Intrinsics.checkParameterIsNotNull("/", "delimiter");
                Intrinsics.checkParameterIsNotNull(name, "missingDelimiterValue");
                int slashIndex = StringsKt.lastIndexOf((CharSequence) name, "/", StringsKt.getLastIndex((CharSequence) name), false);
                if (slashIndex != -1) {
                    name = name.substring(slashIndex + 1, name.length());
                    Intrinsics.checkExpressionValueIsNotNull(name, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
                }
            } else if (file.isAbsolute()) {
                name = file.getName();
                Intrinsics.checkExpressionValueIsNotNull(name, "file.name");
            } else {
                name = filenameOrFilepathOrUrl;
            }
            this.fileName = name;
            String relativePath;
            // relativePath falls back to the bare name when there is no subfolder or when joinPath
            // returns null.
            if (subfolder != null) {
                relativePath = MediaUtils.joinPath(subfolder, this.fileName);
                if (relativePath == null) {
                    relativePath = this.fileName;
                }
            } else {
                relativePath = this.fileName;
            }
            // A URL is kept whole as resolvedPath. An absolute path is joined under rootUrl in
            // full, while a relative name is joined as subfolder plus name.
            if (!isUrl) {
                if (file.isAbsolute()) {
                    filenameOrFilepathOrUrl = MediaUtils.joinPath(experienceInfo.rootUrl, filenameOrFilepathOrUrl);
                } else {
                    filenameOrFilepathOrUrl = MediaUtils.joinPath(experienceInfo.rootUrl, relativePath);
                }
            }
            this.resolvedPath = filenameOrFilepathOrUrl;
            // remoteUrl is the experience uid joined with relativePath, even when the input was a
            // URL.
            this.remoteUrl = MediaUtils.joinPath(experienceInfo.uid, relativePath);
        } catch (Throwable throwable) {
            // Any failure, including a malformed URL rejected by the URI constructor, propagates
            // unwrapped.
            throw ExperienceAsset.<RuntimeException>sneakyThrow(throwable);
        }
    }

    public final void setCacheState(CacheState cacheState) {
        Intrinsics.checkParameterIsNotNull(cacheState, "<set-?>");
        this.cacheState = cacheState;
    }

    /**
     * Returns the cached file only in the Fetched state and only while that file still exists on
     * disk; otherwise returns null.
     */
    public final File getCachedFile() {
        CacheState cacheState = this.cacheState;
        if (!(cacheState instanceof CacheState.Fetched)) {
            cacheState = null;
        }
        CacheState.Fetched fetched = (CacheState.Fetched) cacheState;
        return (fetched == null || !fetched.cacheFile.exists()) ? null : fetched.cacheFile;
    }

    /**
     * IMAGE, AUDIO and MOVIE give 2. SCENE falls through to TEXTURE and gives 1. LIGHTS and NONE
     * give 0.
     */
    public final int getResourceType() {
        switch (this.assetType) {
            case IMAGE:
            case AUDIO:
            case MOVIE:
                return 2;
            case SCENE:
                ;
            case TEXTURE:
                return 1;
            default:
                return 0;
        }
    }

    // Rethrows checked exceptions (such as URISyntaxException) without wrapping them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }

    /**
     * Same as the main constructor, with no subfolder.
     */
    public ExperienceAsset(ExperienceInfo experienceInfo, AssetType assetType, String str) {
        this(experienceInfo, assetType, str, null);
    }
}

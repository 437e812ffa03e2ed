/*
 * Models an asset's download state as a closed set: three stateless singletons (Downloading,
 * Failed, NotFetched) and Fetched, which carries the cached file. ExperienceAsset starts at
 * Downloading, and its getCachedFile returns a file only from Fetched.
 */
package com.mellabex.arsdk.state;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public abstract class CacheState {

    public static final class Downloading extends CacheState {
        /**
         * The singletons do not override equals, so they compare by identity or by instanceof.
         */
        public static final Downloading INSTANCE = new Downloading();

        private Downloading() {
            super();
        }
    }

    public static final class Failed extends CacheState {
        public static final Failed INSTANCE = new Failed();

        private Failed() {
            super();
        }
    }


    public static final class NotFetched extends CacheState {
        public static final NotFetched INSTANCE = new NotFetched();

        private NotFetched() {
            super();
        }
    }

    public static final class Fetched extends CacheState {
        final File cacheFile;

        public Fetched(File file) {
            // Goes through the byte constructor, which only delegates to the private one.
            super((byte) 0);
            Intrinsics.checkParameterIsNotNull(file, "cacheFile");
            this.cacheFile = file;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this != obj) {
                if ((obj instanceof Fetched)) {
                    Fetched fetched = (Fetched) obj;
                    // Two Fetched states are equal when their File objects are equal, and File
                    // compares them by path, not by file content.
                    if (Intrinsics.areEqual(this.cacheFile, fetched.cacheFile)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            File file = this.cacheFile;
            return file != null ? file.hashCode() : 0;
        }

        @Override
        public final String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Fetched(cacheFile=");
            stringBuilder.append(this.cacheFile);
            stringBuilder.append(")");
            return stringBuilder.toString();
        }
    }

    private CacheState() {
    }

    public CacheState(byte b) {
        this();
    }
}

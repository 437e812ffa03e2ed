/*
 * Immutable value record for one trending search entry: URL, title, provider, image URL, topic and
 * a long time value. Equality, hashing and the text form are each built from all six fields, so
 * two entries built from the same values compare equal and hash alike.
 */
package com.yahoo.apps.yahooapp.view.search;

import kotlin.jvm.internal.Intrinsics;

public final class TrendingSearchItem {
    public static final Companion Companion = new Companion((byte) 0);
    final String url;
    final String title;
    final String provider;
    final String imageUrl;
    final String topic;
    final long time;

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte unused) {
            this();
        }
    }

    /**
     * Each string argument is checked and throws if null; time has no range check.
     */
    public TrendingSearchItem(String url, String title, String provider, String imageUrl, String topic, long time) {
        super();
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(provider, "provider");
        Intrinsics.checkParameterIsNotNull(imageUrl, "imageUrl");
        Intrinsics.checkParameterIsNotNull(topic, "topic");
        this.url = url;
        this.title = title;
        this.provider = provider;
        this.imageUrl = imageUrl;
        this.topic = topic;
        this.time = time;
    }

    @Override
    public final boolean equals(Object other) {
        // The same instance is equal at once. Otherwise it is equal only to another
        // TrendingSearchItem whose six fields all match.
        if (this != other) {
            if (other instanceof TrendingSearchItem) {
                TrendingSearchItem item = (TrendingSearchItem) other;
                if (Intrinsics.areEqual((Object) this.url, (Object) item.url) && Intrinsics.areEqual((Object) this.title, (Object) item.title)
                        && Intrinsics.areEqual((Object) this.provider, (Object) item.provider)
                        && Intrinsics.areEqual((Object) this.imageUrl, (Object) item.imageUrl)
                        && Intrinsics.areEqual((Object) this.topic, (Object) item.topic) && this.time == item.time) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // Hashes the five strings with multiplier 31, then adds the time folded by XOR-ing its
        // high and low 32 bits. For example, a time of 0x100000001 folds to 0x100000001 ^ 0x1 =
        // 0x100000000, which casts to int 0.
        int result = (this.url != null ? this.url.hashCode() : 0) * 31;
        result = (result + (this.title != null ? this.title.hashCode() : 0)) * 31;
        result = (result + (this.provider != null ? this.provider.hashCode() : 0)) * 31;
        result = (result + (this.imageUrl != null ? this.imageUrl.hashCode() : 0)) * 31;
        result = (result + (this.topic != null ? this.topic.hashCode() : 0)) * 31;
        return result + (int) (this.time ^ this.time >>> 32);
    }

    @Override
    public final String toString() {
        // Lists every field in declaration order; the label in front differs from the class name.
        return "SingleTrendingSearchItem(url=" + this.url + ", title=" + this.title + ", provider=" + this.provider + ", imageUrl=" + this.imageUrl + ", topic=" + this.topic + ", time=" + this.time + ")";
    }
}

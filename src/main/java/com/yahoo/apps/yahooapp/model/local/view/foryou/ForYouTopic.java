/*
 * Value object that pairs a topic's image and name as a list item, with equality, hashing and text
 * all built from both fields.
 */
package com.yahoo.apps.yahooapp.model.local.view.foryou;

import kotlin.jvm.internal.Intrinsics;

/**
 * class for holding a topic item model with its image and name.
 */
public final class ForYouTopic extends ForYouItem {
    public final String image;
    public final String name;

    public ForYouTopic(String image, String name) {
        this.image = image;
        this.name = name;
    }

    /**
     * Identical references are equal at once; otherwise obj must be a ForYouTopic whose image and
     * name both match, and Intrinsics.areEqual counts two nulls as equal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof ForYouTopic)) {
                return false;
            }
            ForYouTopic forYouTopic = (ForYouTopic) obj;
            if (!Intrinsics.areEqual(this.image, forYouTopic.image) || !Intrinsics.areEqual(this.name, forYouTopic.name)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Computes image hash times 31 plus name hash, with a null field counting as 0; for example,
     * image null and name "a" gives 0*31 + 97 = 97.
     */
    @Override
    public final int hashCode() {
        String image = this.image;
        int hashCode = (image != null ? image.hashCode() : 0) * 31;
        String name = this.name;
        return hashCode + (name != null ? name.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "ForYouTopic(image=" + this.image + ", name=" + this.name + ")";
    }
}

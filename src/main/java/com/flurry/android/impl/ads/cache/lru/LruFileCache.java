/*
 * Stores typed objects in a named, size-bounded LRU file cache by running each value through the
 * given serializer over the inherited per-key stream entries. get opens a reader and deserializes
 * it, and put serializes into a writer. Each stream is closed whether or not the call succeeds,
 * and IOExceptions are logged, never thrown.
 */
package com.flurry.android.impl.ads.cache.lru;

import com.flurry.android.impl.ads.core.log.Flog;
import com.flurry.android.impl.ads.core.serializer.Serializer;
import com.flurry.android.impl.ads.core.util.GeneralUtil;

import java.io.IOException;

public class LruFileCache<ObjectType> extends LruFileStreamCache {
    /**
     * The tag takes the superclass's simple name, so log lines show LruFileStreamCache.
     */
    private static final String kLogTag = LruFileStreamCache.class.getSimpleName();
    private final Serializer<ObjectType> fSerializer;

    public LruFileCache(Serializer<ObjectType> serializer, String name, long cacheSize, boolean usePersistentCache) {
        super(name, cacheSize, usePersistentCache);
        // Rejecting null here lets get and put call the serializer without checks.
        if (serializer == null) {
            throw new IllegalArgumentException("Serializer cannot be null");
        }
        fSerializer = serializer;
    }

    public ObjectType get(String key) {
        LruFileStreamCache.CacheEntryReader reader = null;
        Object result = null;
        try {
            // get the stream to read from
            reader = getReader(key);
            // A null reader leaves result null, so a missing key returns null.
            if (reader != null) {
                result = fSerializer.deserialize(reader.getInputStream());
            }
        } catch (IOException e) {
            // log exception
            Flog.p(3, kLogTag, "Exception during get for cache: " + getName(), e);
        } finally {
            // Closes the reader even after a failed deserialize.
            GeneralUtil.safeClose(reader);
        }
        return (ObjectType) result;
    }

    public void put(String key, ObjectType payload) {
        // do a remove, if passing in a null object
        if (payload == null) {
            // A null payload deletes the entry rather than storing anything.
            remove(key);
            return;
        }
        // Get the writer
        LruFileStreamCache.CacheEntryWriter writer = getWriter(key);
        // With no writer, nothing is stored and nothing is logged.
        if (writer != null) {
            try {
                // store the object serialized to an output stream
                fSerializer.serialize(writer.getOutputStream(), payload);
            } catch (IOException e) {
                Flog.p(3, kLogTag, "Exception during put for cache: " + getName(), e);
            } finally {
                // Closes the writer even after a failed serialize.
                GeneralUtil.safeClose(writer);
            }
        }
    }

}

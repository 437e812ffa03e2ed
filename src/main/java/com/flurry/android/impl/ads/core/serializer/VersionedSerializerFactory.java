package com.flurry.android.impl.ads.core.serializer;

/**
 * Gives the serializer that reads and writes data of a given format version.
 */
public interface VersionedSerializerFactory<T> {
    Serializer<T> createSerializerForVersion(int version);
}

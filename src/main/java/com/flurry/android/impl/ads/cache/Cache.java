/*
 * Defines the contract for a url-keyed cache, plus the entry record that the cache implementations
 * share. Entry equality, hashing, ordering and cacheKey all use url alone, and ordering compares
 * urls lexicographically. Each entry holds status callbacks, and references is incremented for
 * each one added; setStatus notifies them when the entry reaches COMPLETE or ERROR.
 * EntrySerializer writes and reads metadata fields in a fixed order and leaves the underlying
 * stream open, so one stream can carry several entries.
 */
package com.flurry.android.impl.ads.cache;

import com.flurry.android.impl.ads.core.serializer.Serializer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public interface Cache {
    void initialize();

    void start();

    void stop();

    void clear();

    void persist();

    void restore();

    boolean exists(String key);

    boolean canProcess();

    Entry get(final String key);

    void put(final String key, final Entry entry);

    void remove(final String key);

    interface StatusCallback {
        /**
         * Receives the entry url and its new status, and only on COMPLETE or ERROR.
         */
        void onStatusChanged(String url, CacheEntryStatus status);
    }

    class Entry implements Comparable<Entry> {
        public CacheEntryType type;
        public String url;
        public long size;
        public long createdAt;
        public long expireAt;
        /**
         * Incremented for each callback added; setStatus removes callbacks without changing it.
         */
        public int references;
        /**
         * EntrySerializer writes neither stream nor file, so a deserialized entry has both null
         * and an empty callback list.
         */
        public ByteArrayInputStream stream;
        public File file;

        private CacheEntryStatus status;
        private List<StatusCallback> callbacks = new ArrayList<>(1);

        public static class EntrySerializer implements Serializer<Entry> {
            @Override
            public void serialize(OutputStream outputStream, Entry entry) throws IOException {
                if (outputStream == null || entry == null) {
                    return;
                }
                // Overriding close as a no-op keeps the caller's stream usable after this wrapper
                // is finished; flush forwards to that stream.
                DataOutputStream dataOutputStream = new DataOutputStream(outputStream) {
                    @Override
                    public void close() {
                        // keep the underlying stream open
                    }
                };
                // The order here must match deserialize exactly: url, type, size, createdAt,
                // expireAt, references, status. Enums are written as ordinals, so the order of the
                // enum constants is part of the stored format. writeUTF fails for a url whose
                // encoded form exceeds 65535 bytes.
                dataOutputStream.writeUTF(entry.url);
                dataOutputStream.writeInt(entry.type.ordinal());
                dataOutputStream.writeLong(entry.size);
                dataOutputStream.writeLong(entry.createdAt);
                dataOutputStream.writeLong(entry.expireAt);
                dataOutputStream.writeInt(entry.references);
                dataOutputStream.writeInt(entry.status.ordinal());

                dataOutputStream.flush();
            }

            @Override
            public Entry deserialize(InputStream inputStream) throws IOException {
                if (inputStream == null) {
                    return null;
                }
                DataInputStream dataInputStream = new DataInputStream(inputStream) {
                    @Override
                    public void close() {
                        // keep the underlying stream open
                    }
                };
                Entry entry = new Entry();
                entry.url = dataInputStream.readUTF();
                entry.type = CacheEntryType.fromValue(dataInputStream.readInt());
                entry.size = dataInputStream.readLong();
                entry.createdAt = dataInputStream.readLong();
                entry.expireAt = dataInputStream.readLong();
                entry.references = dataInputStream.readInt();
                entry.status = CacheEntryStatus.fromValue(dataInputStream.readInt());
                return entry;
            }
        }

        String cacheKey() {
            return url;
        }

        Entry withFile(File file) {
            // The copy takes every field except callbacks, so it starts with an empty callback
            // list. The stream reference is shared, not duplicated.
            Entry newEntry = new Entry();
            newEntry.url = this.url;
            newEntry.type = this.type;
            newEntry.status = this.status;
            newEntry.size = this.size;
            newEntry.createdAt = this.createdAt;
            newEntry.expireAt = this.expireAt;
            newEntry.references = this.references;
            newEntry.file = file;
            newEntry.stream = this.stream;
            return newEntry;
        }

        boolean isExpired() {
            boolean isExpired = false;
            // An expireAt of zero or less means the entry never expires. For example, expireAt
            // 1000 counts as expired once the clock passes 1000 ms after the epoch.
            if (expireAt > 0) {
                isExpired = System.currentTimeMillis() > expireAt;
            }
            return isExpired;
        }

        void addCallback(StatusCallback callback) {
            if (callback != null) {
                callbacks.add(callback);
                references++;
            }
        }

        void addCallbacks(List<StatusCallback> cbs) {
            if (cbs != null) {
                callbacks.addAll(cbs);
                references += cbs.size();
            }
        }

        List<StatusCallback> getCallbacks() {
            return callbacks;
        }

        public void setStatus(CacheEntryStatus status) {
            this.status = status;
            // On COMPLETE, each notified callback is removed so it fires only once. On ERROR,
            // callbacks stay registered and fire again at the next terminal status. Null entries
            // are skipped and left in place.
            if (status == CacheEntryStatus.COMPLETE ||
                    status == CacheEntryStatus.ERROR) {
                if (callbacks != null && !callbacks.isEmpty()) {
                    Iterator<StatusCallback> iterator = callbacks.iterator();
                    while (iterator.hasNext()) {
                        StatusCallback callback = iterator.next();
                        if (callback != null) {
                            callback.onStatusChanged(url, status);
                            if (status == CacheEntryStatus.COMPLETE) {
                                iterator.remove();
                            }
                        }
                    }
                }
            }
        }

        @Override
        public int compareTo(Entry another) {
            // Ordering, equals and hashCode all need url set.
            return this.url.compareTo(another.url);
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof Entry) {
                Entry other = (Entry) o;
                return this.url.equals(other.url);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return this.url.hashCode();
        }
    }
}

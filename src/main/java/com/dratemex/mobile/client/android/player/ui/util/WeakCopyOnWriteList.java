package com.dratemex.mobile.client.android.player.ui.util;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A util class to hold list of weakly referenced objects
 *
 * @param <T> The type of objects in the list.
 */
public class WeakCopyOnWriteList<T> extends CopyOnWriteArrayList<WeakReference<T>> {

    /**
     * Returns an iterator over the represented list. Modifications to the list may not be reflected
     * in iteration. NullPointerExceptions may be thrown when using this iterator if no strong
     * references are held for objects in the list.  This may result in null or missing values when
     * iterating.
     *
     * @return A {@link java.util.Iterator} which doesn't safely handle garbage collection
     */
    public Iterator<WeakReference<T>> weakIterator() {
        // A snapshot iterator: list changes during iteration don't throw, and its own remove is
        // unsupported.
        return iterator();
    }

    /**
     * Adds a weak reference to the object to the end of the list.  References to garbage collected
     * objects are removed from the list during strong iteration.
     *
     * @param obj The object to be added to the end of the list.
     */
    public void addStrong(T obj) {
        // Only a weak reference is kept, so the list never keeps obj alive.
        add(new WeakReference<T>(obj));
    }

    /**
     * Removes an object from the list.  This will only remove one instance of the object.  If the
     * object is found in the list, true will be returned, otherwise false will be returned.
     *
     * @param obj The object to be removed from the list.
     */
    public boolean removeStrong(T obj) {
        // Matches by identity, not equals. Passing null matches, and removes, the first
        // already-cleared entry.
        for (WeakReference<T> item : this) {
            if (item.get() == obj) {
                remove(item);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns an {@link Iterable} whose values are each obtained by calling get on the iterator of
     * the represented list.  When iterating, if an object has been garbage collected, it will be
     * missing from the iteration.
     *
     * @return An {@link Iterable} which safely handles weak references and garbage collection.
     */
    public Iterable<T> iteratorStrong() {
        return new Iterable<T>() {
            @Override
            public Iterator<T> iterator() {
                return new StrongIterator<>(weakIterator());
            }
        };
    }

    /**
     * An {@link Iterator} for a list of {@link WeakReference}.  This will automatically extract
     * strong references and remove any elements or weak references to elements that have been
     * garbage collected.
     *
     * @param <T> The type of object contained by the {@link WeakReference} which will be returned
     *            by this iterator.
     */
    class StrongIterator<T> implements Iterator<T> {
        Iterator<WeakReference<T>> weakIterator;
        /**
         * Holds a strong reference between hasNext and next so the object can't be collected in
         * between.
         */
        T nextItem;
        WeakReference<T> lastReferencedItem;

        public StrongIterator(Iterator<WeakReference<T>> weakIterator) {
            this.weakIterator = weakIterator;
        }

        @Override
        public boolean hasNext() {
            // Iterate through the weak list until we either find a non-null object
            // or have gone through all objects in the list
            while (nextItem == null
                    && weakIterator.hasNext()) {
                lastReferencedItem = weakIterator.next();
                nextItem = lastReferencedItem.get();

                // If this WeakReference is null, remove it from the list
                // to conserve resources
                if (nextItem == null) {
                    // Removes from the live list; the snapshot being iterated is unaffected.
                    WeakCopyOnWriteList.this.remove(lastReferencedItem);
                    lastReferencedItem = null;
                }
            }

            return nextItem != null;
        }

        @Override
        public T next() {
            if (!hasNext()) {
                // Past the end this returns null instead of throwing, so check hasNext first.
                return null; //TODO: exception?
            }

            T current = nextItem;
            nextItem = null;
            return current;
        }

        @Override
        public void remove() {
            // Removes the entry hasNext last fetched; calling hasNext after next moves it on to
            // the following element.
            if (lastReferencedItem != null) {
                WeakCopyOnWriteList.this.remove(lastReferencedItem);
            }
        }
    }
}

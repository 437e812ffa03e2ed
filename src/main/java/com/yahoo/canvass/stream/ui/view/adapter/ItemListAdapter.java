/*
 * Base adapter that keeps its rows in a List and sizes itself from that list. Every mutation is
 * synchronized on a shared lock, but reads (get, indexOf, contains, size) are not. None of these
 * methods notifies RecyclerView, so a caller must send the matching notify call after changing the
 * list.
 */
package com.yahoo.canvass.stream.ui.view.adapter;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class ItemListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Public and replaceable, so code that writes to it directly bypasses the lock.
     */
    public List<T> items = new ArrayList<>();
    public final Object lock = new Object();

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public final void addItem(T item) {
        synchronized (this.lock) {
            this.items.add(item);
        }
    }

    public final void addAll(Collection<? extends T> items) {
        Intrinsics.checkParameterIsNotNull(items, "items");
        synchronized (this.lock) {
            this.items.addAll(items);
        }
    }

    /**
     * Position equal to the size appends, and a larger position is ignored without error. With 3
     * items, position 3 appends and 4 does nothing. The bound check runs before the lock is taken.
     */
    public final void insertItem(T item, int position) {
        if (position > this.items.size()) {
            return;
        }
        synchronized (this.lock) {
            this.items.add(position, item);
        }
    }

    /**
     * Removes only the first element equal to the item and reports whether one was found.
     */
    public final boolean removeItem(T item) {
        boolean remove;
        synchronized (this.lock) {
            remove = this.items.remove(item);
        }
        return remove;
    }

    public final void clearItems() {
        synchronized (this.lock) {
            this.items.clear();
        }
    }

    /**
     * Follows List.get, so an out-of-range position throws.
     */
    public final T getItem(int position) {
        return this.items.get(position);
    }

    public final int indexOfItem(T item) {
        // A null item returns -1 at once without searching the list.
        if (item == null) {
            return -1;
        }
        return this.items.indexOf(item);
    }

    public final boolean containsItem(T item) {
        return this.items.contains(item);
    }
}

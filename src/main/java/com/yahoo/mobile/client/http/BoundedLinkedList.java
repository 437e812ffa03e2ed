package com.yahoo.mobile.client.http;

import java.util.Collection;
import java.util.LinkedList;

/**
 * This class is an implementation of {@link LinkedList} that gives the provision to set upper
 * limits on the size of the list. {@link #addFirst} and {@link #addAll(int, Collection)} throw
 * {@link UnsupportedOperationException}; {@link #addLast} behaves like {@link #add(Object)}.
 *
 * If addition of a new element would make the list exceed its capacity, then the element at the
 * head of the list is removed before adding the new element. The cost associated with
 * adding/removing elements can be amortized to be constant since every addition, on average,
 * requires one deletion.
 *
 * @param <E> type of elements held in this collection
 * @see java.util.Collection
 * @see java.util.List
 * @see java.util.LinkedList
 * @see java.util.Queue
 */
public final class BoundedLinkedList<E> extends LinkedList<E> {

  private final int maxSize;


  public BoundedLinkedList(int size) {
    maxSize = size;
  }

  @Override
  public final boolean add(E object) {
    // At capacity the head is dropped first, so size never exceeds maxSize; e.g. maxSize 3 holding
    // [a, b, c], add(d) leaves [b, c, d].
    if (super.size() == maxSize) {
      removeFirst();
    }

    return super.add(object);
  }

  @Override
  public final void add(int location, E object) {
    // The head is removed before inserting, so location counts positions in the already shortened
    // list.
    if (super.size() == maxSize) {
      removeFirst();
    }
    super.add(location, object);
  }

  @Override
  public final boolean addAll(Collection<? extends E> collection) {
    // Makes room for the whole collection at once; e.g. maxSize 10, size 8, adding 5 gives
    // overflow 3, so the three oldest elements go.
    int overflow = super.size() + collection.size() - maxSize;
    if (overflow > 0) {
      removeRange(0, Math.min(overflow, super.size()));
    }

    boolean modified = false;
    for (E element : collection) {
      modified |= add(element);
    }
    return modified;
  }

  @Override
  public final boolean addAll(int location, Collection<? extends E> collection) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void addFirst(E o) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void addLast(E e) {
    // Routed through add so appends at the tail stay bounded.
    add(e);
  }

  @Override
  public final String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    // Elements are concatenated with no separator or brackets.
    for (E element : this) {
      stringBuilder.append(element.toString());
    }

    return stringBuilder.toString();
  }
}

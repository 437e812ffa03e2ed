/*
 * Keeps errors in a priority queue ordered by ErrorQueueComparator; copy and clone both produce a
 * new queue holding the same error objects.
 */
package com.mellabex.arsdk.state;

import java.util.PriorityQueue;

public final class ErrorQueue extends PriorityQueue<SingleError> implements Cloneable {

  public ErrorQueue() {
    super(ErrorQueueComparator.INSTANCE);
  }

  @Override
  public Object clone() {
    return copy();
  }

  public ErrorQueue copy() {

    final ErrorQueue copy = new ErrorQueue();

    // Adding each element again rebuilds the heap order in the copy, whatever order iteration
    // yields.
    for (final SingleError singleError : this) {
      copy.add(singleError);
    }

    return copy;
  }

  @Override
  public boolean contains(final Object o) {

    // A null or non-error argument returns false before reaching the queue.
    if (o == null)
      return false;

    if (!(o instanceof SingleError)) {
      return false;
    }

    return super.contains((SingleError) o);
  }

  @Override
  public boolean remove(final Object o) {

    if (o == null)
      return false;

    if (!(o instanceof SingleError)) {
      return false;
    }

    return super.remove((SingleError) o);
  }
}

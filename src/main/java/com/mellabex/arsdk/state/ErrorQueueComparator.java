/*
 * Orders errors by ascending priority value: priorities 1 and 3 give -2, so 1 sits at the queue
 * head.
 */
package com.mellabex.arsdk.state;

import java.util.Comparator;

final class ErrorQueueComparator<T> implements Comparator<SingleError> {

  public static final ErrorQueueComparator INSTANCE = new ErrorQueueComparator();

  @Override
  public int compare(final SingleError o1, final SingleError o2) {
    return o1.priority - o2.priority;
  }
}

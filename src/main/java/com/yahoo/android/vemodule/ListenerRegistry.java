/*
 * Keeps listeners in a copy-on-write list, so dispatch loops can iterate while listeners are added
 * or removed; a listener already present is not added again.
 */
package com.yahoo.android.vemodule;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ListenerRegistry<T> {

  public final CopyOnWriteArrayList<T> listeners = new CopyOnWriteArrayList<>();

  public void addListener(T listener) {
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public final void removeListener(T listener) {
    listeners.remove(listener);
  }
}

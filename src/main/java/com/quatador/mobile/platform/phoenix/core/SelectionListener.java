package com.quatador.mobile.platform.phoenix.core;

/**
 * Notifies that a whole list, or one position, has changed.
 */
public interface SelectionListener {
    void notifyChanged();

    void notifyChangedAt(int position);
}

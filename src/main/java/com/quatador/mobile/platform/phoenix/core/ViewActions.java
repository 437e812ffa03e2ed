package com.quatador.mobile.platform.phoenix.core;

/**
 * Pair of callbacks for when a view is shown and hidden.
 */
interface ViewActions {
    void onShow();
    void onHide();
}

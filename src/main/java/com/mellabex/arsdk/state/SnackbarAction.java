package com.mellabex.arsdk.state;

/**
 * A short press: the hint about holding the capture button is shown.
 */
public final class SnackbarAction implements Describable {
}

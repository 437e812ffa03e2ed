package com.yahoo.canvass.stream.ui.view.enums;

/**
 * A kind of input the compose area offers.
 */
public interface CanvassInputType {
}

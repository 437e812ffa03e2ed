package com.yahoo.canvass.stream.ui.view.enums;

/**
 * The compose area's inputs: text or a GIF.
 */
public enum InputType implements CanvassInputType {
    INPUT_TYPE_TEXT,
    INPUT_TYPE_GIF
}

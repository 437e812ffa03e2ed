package com.yahoo.canvass.stream.ui.view.enums;

/**
 * Sort orders of a stream; the name is sent as the "sortBy" query value.
 */
public enum SortType {
    NEWEST,
    POPULAR
}

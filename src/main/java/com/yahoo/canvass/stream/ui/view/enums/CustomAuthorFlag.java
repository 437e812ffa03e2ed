package com.yahoo.canvass.stream.ui.view.enums;

/**
 * Where the app's custom authors are shown in place of the server's.
 */
public enum CustomAuthorFlag {
    STREAM_VIEW,
    USER_PROFILE
}

package com.yahoo.canvass.stream.ui.view.enums;

/**
 * The screens of the comments stream.
 */
public enum ScreenName {
    COMMENTS,
    REPLIES,
    DEEPLINK,
    REPLY_DEEPLINK,
    USER_PROFILE
}

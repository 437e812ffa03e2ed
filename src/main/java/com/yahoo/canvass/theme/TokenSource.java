package com.yahoo.canvass.theme;

/**
 * Source of the signed-in user's token (null or blank when signed out).
 */
public interface TokenSource {
    String getToken();
}

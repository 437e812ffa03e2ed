/*
 * Lists the endpoint kinds that a VEError can name, plus NONE.
 */
package com.yahoo.android.vemodule.networking;

public enum UrlType {
    REMOTE_CONFIG,
    PLAYLIST_AND_SCHEDULE,
    NONE
}

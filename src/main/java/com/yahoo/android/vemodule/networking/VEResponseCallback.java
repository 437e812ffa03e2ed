/*
 * Receives either a parsed Yahoo response or a VEError.
 */
package com.yahoo.android.vemodule.networking;

import com.yahoo.android.vemodule.models.VEYahooResponse;

public interface VEResponseCallback {
    void onError(VEError error);
    void onResponse(VEYahooResponse response);
}

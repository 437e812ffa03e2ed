package com.dratemex.mobile.client.android.mediaitemprovider.api;

import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;

public interface AdBreakResponseListener {

    /** The break to play, or null when there is none. */
    void onAdBreakAvailable(Break adBreak);

    void onAdBreakUpdate(Break adBreak);
}

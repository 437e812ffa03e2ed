package com.dratemex.mobile.client.android.mediaitemprovider.api;

import com.dratemex.mobile.client.android.mediaitemprovider.data.ping.PingInfo;

public interface PingResponseListener {

    /** The ping answer, or null when there is none. */
    void onPing(PingInfo pingInfo);
}

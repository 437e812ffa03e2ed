package com.dratemex.mobile.client.android.mediaitemprovider.data;

/**
 * A source that can also be reached over the alternative protocol.
 */
public interface LightraySource extends Source {

    LightrayData getLightrayData();
}

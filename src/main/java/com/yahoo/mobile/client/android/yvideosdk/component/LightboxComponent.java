package com.yahoo.mobile.client.android.yvideosdk.component;

import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxActivity;

/** The lightbox screen's component, a child of the SDK's: injects one LightboxActivity. */
@LightboxActivityScope
public interface LightboxComponent {

    void inject(LightboxActivity lightboxActivity);
}

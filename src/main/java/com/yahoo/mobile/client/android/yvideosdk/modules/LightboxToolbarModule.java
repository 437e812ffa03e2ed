package com.yahoo.mobile.client.android.yvideosdk.modules;

import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxToolbar;

import java.util.List;

/**
 * The icons an app puts on the lightbox toolbar (pop-out, cast, its own); registered with the
 * SDK, which starts with none.
 */
public class LightboxToolbarModule {

    private final List<LightboxToolbar.IconController> toolbarControllers;

    public LightboxToolbarModule(List<LightboxToolbar.IconController> toolbarControllers) {
        this.toolbarControllers = toolbarControllers;
    }

    List<LightboxToolbar.IconController> provideToolbarControllers() {
        return toolbarControllers;
    }
}

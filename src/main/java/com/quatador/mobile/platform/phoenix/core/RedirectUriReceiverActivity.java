/*
 * Redirect receiver whose target intent is the incoming intent itself, returned unchanged to
 * AuthRedirectActivity.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Intent;

import org.jetbrains.annotations.NotNull;

public final class RedirectUriReceiverActivity extends AuthRedirectActivity {

    @NotNull
    @Override
    public final Intent buildTargetIntent(@NotNull Intent intent) {
        return intent;
    }
}

// Stand-in for Flurry's push module (com.flurry.android.marketing.core), part of the push service's
// client: the module handed to the analytics agent's builder.
package com.flurry.android.marketing.core;

import android.content.Context;

import com.flurry.android.FlurryModule;

public final class FlurryMarketingCoreModule implements FlurryModule {
    public FlurryMarketingCoreModule(Context context) {
    }
}

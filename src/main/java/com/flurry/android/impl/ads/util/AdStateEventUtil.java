/*
 * Builds an AdStateEvent for the outcome of a fetch and posts it to the module's background
 * handler. There, the event bus sends it on the ad-state channel, keyed by the ad object. A
 * successful fetch carries no error code; a failed one carries its reason.
 */
package com.flurry.android.impl.ads.util;

import com.flurry.android.FlurryAdModule;
import com.flurry.android.impl.ads.AdStateEvent;
import com.flurry.android.impl.ads.adobject.IAdObject;
import com.flurry.android.impl.ads.core.util.SafeRunnable;
import com.flurry.android.impl.ads.enums.AdErrorCode;
import com.flurry.android.internal.EventBus;

/**
 * Tells the ad objects, on the ads module's thread, that one of them was fetched or why its fetch
 * failed.
 */
public final class AdStateEventUtil {
    private AdStateEventUtil() {
    }

    public static void fireOnFetched(IAdObject adObject) {
        fire(new AdStateEvent(adObject, AdStateEvent.AdStateEventType.kOnFetched, null));
    }

    public static void fireOnFetchFailed(IAdObject adObject, AdErrorCode errorCode) {
        fire(new AdStateEvent(adObject, AdStateEvent.AdStateEventType.kOnFetchFailed, errorCode));
    }

    private static void fire(final AdStateEvent event) {
        // Posting, rather than sending at once, makes listeners run later on the handler's thread.
        // SafeRunnable logs anything a listener throws.
        FlurryAdModule.getInstance().postOnBackgroundHandler(new SafeRunnable() {
            @Override
            public void safeRun() {
                EventBus.getInstance().sendEvent(EventBus.CHANNEL_AD_STATE, event.fAdObject, event);
            }
        });
    }
}

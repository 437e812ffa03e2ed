/*
 * Wraps an ad event in a log-event action and hands it, as a legacy command, to the module's
 * action handler, which runs it after delayMs.
 */
package com.flurry.android.impl.ads.util;

import android.content.Context;

import com.flurry.android.FlurryAdModule;
import com.flurry.android.impl.ads.AdAction;
import com.flurry.android.impl.ads.AdEvent;
import com.flurry.android.impl.ads.LegacyCommand;
import com.flurry.android.impl.ads.adobject.IAdObject;
import com.flurry.android.impl.ads.controller.AdController;
import com.flurry.android.impl.ads.enums.AdActionType;
import com.flurry.android.impl.ads.enums.AdEventType;

import java.util.Map;

/**
 * Posts an ad's event: the action handler fires the event's beacons after delayMs.
 */
public final class AdEventUtil {
    private AdEventUtil() {
    }

    public static void postEvent(AdEventType type, Map<String, String> params, Context context,
            IAdObject adObject, AdController adController, long delayMs) {
        // The same params map goes both into the event and into the action that carries it.
        AdEvent event = new AdEvent(type, params, context, adObject, adController);
        FlurryAdModule.getInstance().getActionHandler().performCommand(
                new LegacyCommand(new AdAction(AdActionType.AC_LOG_EVENT, params, event)), delayMs);
    }
}

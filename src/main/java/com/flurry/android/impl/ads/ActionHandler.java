/*
 * performCommand queues the command's action on the ads module's background handler after the
 * delay. There, perform fires the beacons and picks at most one URL, and the browser launch for
 * that URL is posted back to the main handler. asset reads a named native asset from the event's
 * ad unit data, and expand fills in the macros of a beacon URL.
 */
package com.flurry.android.impl.ads;

import android.util.Log;

import com.flurry.android.FlurryAdModule;
import com.flurry.android.impl.ads.core.log.Flog;
import com.flurry.android.impl.ads.core.network.HttpRequestManager;
import com.flurry.android.impl.ads.core.network.HttpStreamRequest;
import com.flurry.android.impl.ads.core.util.SafeRunnable;
import com.flurry.android.impl.ads.enums.AdActionType;
import com.flurry.android.impl.ads.enums.AdEventType;
import com.flurry.android.impl.ads.protocol.v14.NativeAsset;
import com.flurry.android.impl.ads.util.LaunchUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Carries out the ads' actions on the ads module's thread: fires the beacons the ad response names
 * for the event's type, with each ${MACRO} replaced by the event's parameter of that name (empty
 * when it has none), and opens a redirect's URL, a clicked ad's clickUrl (unless the ad is not
 * presented) or, for the ad choices icon, its privacyUrl.
 */
public final class ActionHandler {
    private static final String kLogTag = ActionHandler.class.getSimpleName();
    /**
     * Group 1 holds the macro name; for example, "${ad_id}" matches with group "ad_id", but
     * "${ad-id}" contains a hyphen, does not match and stays in the URL as written.
     */
    private static final Pattern MACRO = Pattern.compile("\\$\\{([A-Za-z0-9_]+)\\}");

    /**
     * The command is only read when the runnable runs; a delayMs of 0 runs it as soon as the
     * background thread reaches it.
     */
    public void performCommand(final LegacyCommand command, long delayMs) {
        FlurryAdModule.getInstance().postOnBackgroundHandlerDelayed(new SafeRunnable() {
            @Override
            public void safeRun() {
                perform(command.fAction);
            }
        }, delayMs);
    }

    private void perform(AdAction action) {
        final AdEvent event = action.fEvent;
        Map<String, String> params = action.fParams;
        // With no ad unit data (the event had no controller), no beacons fire, though a redirect
        // URL can still open.
        if (event.fAdUnitData != null) {
            // The event type's enum name is the key into the callbacks map; a type with no entry
            // gives null, and the loop then runs zero times.
            List<String> beacons = event.fAdUnitData.getAdUnit().callbacks.get(event.fType.name());
            for (int i = 0; beacons != null && i < beacons.size(); i++) {
                HttpStreamRequest beacon = new HttpStreamRequest();
                // The macros take their values from the event's parameters, not from the action's
                // own parameters.
                beacon.setUrl(expand(beacons.get(i), event.fParams));
                HttpRequestManager.getInstance().execute(this, beacon);
            }
        }
        String url = null;
        // The branches are tried in this order and only one applies: a redirect wins even for a
        // click, a click opens clickUrl unless doNotPresent is exactly "true", and otherwise a
        // privacy event opens privacyUrl.
        if (action.fType == AdActionType.AC_PROCESS_REDIRECT) {
            url = params.get("url");
        } else if (event.fType == AdEventType.EV_CLICKED && !"true".equals(params.get("doNotPresent"))) {
            url = asset(event, "clickUrl");
        } else if (event.fType == AdEventType.EV_PRIVACY) {
            url = asset(event, "privacyUrl");
        }
        if (url != null) {
            final String target = url;
            Flog.p(Log.DEBUG, kLogTag, "Opening " + target + " for " + event.fType);
            // Launching the page is posted to the main thread because perform runs on the
            // background handler.
            FlurryAdModule.getInstance().postOnMainHandler(new SafeRunnable() {
                @Override
                public void safeRun() {
                    LaunchUtils.launchBrowserActivity(event.fContext, 0, target, false);
                }
            });
        }
    }

    /**
     * Returns the value of the first asset with that name, or null when none matches or the event
     * has no ad unit data.
     */
    private static String asset(AdEvent event, String name) {
        if (event.fAdUnitData != null) {
            for (NativeAsset asset : event.fAdUnitData.getNativeAdAssets()) {
                if (asset.name.equals(name)) {
                    return asset.value;
                }
            }
        }
        return null;
    }

    private static String expand(String url, Map<String, String> params) {
        Matcher matcher = MACRO.matcher(url);
        StringBuffer expanded = new StringBuffer();
        while (matcher.find()) {
            String value = params == null ? null : params.get(matcher.group(1));
            try {
                // The catch only covers the checked exception and falls back to an empty value, so
                // a macro is never left unexpanded.
                value = value == null ? "" : URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                value = "";
            }
            // quoteReplacement stops a $ or \ in a value from being read as a group reference by
            // appendReplacement.
            matcher.appendReplacement(expanded, Matcher.quoteReplacement(value));
        }
        // Appends the text after the last macro; a URL with no macros comes back unchanged.
        matcher.appendTail(expanded);
        return expanded.toString();
    }
}

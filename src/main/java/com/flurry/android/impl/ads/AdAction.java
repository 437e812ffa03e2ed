package com.flurry.android.impl.ads;

import com.flurry.android.impl.ads.enums.AdActionType;

import java.util.Map;

/**
 * One action taken for an ad event, with its own parameters (for a redirect, its "url").
 */
public class AdAction {
    public final AdActionType fType;
    public final Map<String, String> fParams;
    public final AdEvent fEvent;

    public AdAction(AdActionType type, Map<String, String> params, AdEvent event) {
        fType = type;
        fParams = params;
        fEvent = event;
    }
}

package com.flurry.android.impl.ads;

import android.content.Context;

import com.flurry.android.impl.ads.adobject.IAdObject;
import com.flurry.android.impl.ads.controller.AdController;
import com.flurry.android.impl.ads.controller.AdUnitData;
import com.flurry.android.impl.ads.enums.AdEventType;

import java.util.Map;

/**
 * An event of an ad: its type, its macro parameters, and the ad and controller it belongs to, with
 * the controller's current ad unit when the event was made (the unit that sent it).
 */
public class AdEvent {
    public final AdEventType fType;
    public final Map<String, String> fParams;
    public final Context fContext;
    public final IAdObject fAdObject;
    public final AdController fAdController;
    public final AdUnitData fAdUnitData;

    public AdEvent(AdEventType type, Map<String, String> params, Context context, IAdObject adObject,
            AdController adController) {
        fType = type;
        fParams = params;
        fContext = context;
        fAdObject = adObject;
        fAdController = adController;
        fAdUnitData = adController == null ? null : adController.getAdUnitData();
    }
}

package com.flurry.android.impl.ads.protocol.v14;

import java.util.ArrayList;
import java.util.List;

/**
 * The native part of an ad: its style and template, the domain its feedback is about, the UI
 * parameters (a JSON object as text), the app it advertises, and its assets.
 */
public class NativeAdInfo {
    public int style;
    public String template;
    public String feedbackDomain;
    public String uiParams;
    public String appInfo;
    public List<NativeAsset> assets = new ArrayList<>();
}

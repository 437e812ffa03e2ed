package com.flurry.android.impl.ads;

import com.flurry.android.impl.ads.adobject.IAdObject;
import com.flurry.android.impl.ads.enums.AdErrorCode;

/**
 * A change in an ad object's state, sent to every ad object: fetched, fetch failed (with why), or
 * the app exiting.
 */
public class AdStateEvent {
    public enum AdStateEventType {
        kOnFetched,
        kOnFetchFailed,
        kOnAppExit
    }

    public final IAdObject fAdObject;
    public final AdStateEventType fType;
    public final AdErrorCode fErrorCode;

    public AdStateEvent(IAdObject adObject, AdStateEventType type, AdErrorCode errorCode) {
        fAdObject = adObject;
        fType = type;
        fErrorCode = errorCode;
    }
}

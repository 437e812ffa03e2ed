package com.quatador.mobile.shadowfax.filter;

import android.content.Context;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.flurry.android.marketing.core.FlurryFCMNotification;
import com.quatador.mobile.shadowfax.AppLifecycleObserver;
import com.quatador.mobile.shadowfax.ShadowfaxInitializer;
import com.quatador.mobile.shadowfax.UriHolder;

import java.util.Map;

/**
 * Singleton that sets up FCM push handling
 */
public final class FcmSdk extends ShadowfaxInitializer {

    static volatile FcmSdk instance = null;

    FcmProvider provider;

    private FcmSdk(Context context) {
        super(context);
        // The provider keeps the application context rather than the caller's context.
        provider = new FcmProvider(context.getApplicationContext());
        lifecycleObserver = new AppLifecycleObserver(context, provider);
        // Observes the whole process lifecycle, not a single activity, and hands those events to
        // the observer built with the provider.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleObserver);
    }

    /**
     * Only the first call creates the instance; later calls return it and ignore the context they
     * pass.
     */
    public static FcmSdk getInstance(Context context) {
        // The unlocked check skips locking once created; initialize checks again under the class
        // lock so concurrent first calls create one instance.
        if (instance == null) {
            initialize(context);
        }
        return instance;
    }

    private static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new FcmSdk(context);
        }
    }

    /**
     * Creates a registration that adds the filters of the set to Flurry.
     *
     * @param filterSet The filter set
     * @param uri The uri holder passed on to the registration
     * @return FilterRegistration object
     */
    public final FilterRegistration createRegistration(FilterSet filterSet, UriHolder uri) {
        return new FilterRegistration(provider, filterSet, uri);
    }

    @Override
    public final Map<String, String> getConsentRecord() {
        Map<String, String> consentRecord = super.getConsentRecord();
        String pushToken = FlurryFCMNotification.getInstance().getPushToken();
        // The Flurry push token is added to the record only when one exists.
        if (pushToken != null) {
            consentRecord.put("android_registration_id", pushToken);
        }
        return consentRecord;
    }
}

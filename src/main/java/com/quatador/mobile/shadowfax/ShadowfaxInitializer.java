/*
 * Sets up shared SDK services on construction and supplies a consent record to the privacy layer.
 * The constructor creates the RequestClient singleton if none exists and registers itself with
 * BaseFragment as a consent record provider. It also logs an initialization event and attaches an
 * empty completion listener to the cookie provider. getConsentRecord returns a new map holding the
 * device hash.
 */
package com.quatador.mobile.shadowfax;

import android.content.Context;

import com.quatador.mobile.privacy.BaseFragment;
import com.quatador.mobile.privacy.ConsentRecordProvider;
import com.yahoo.cookie.CookieProvider;
import com.yahoo.cookie.CookieProviderFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * The initializer for the SDK.
 */
public class ShadowfaxInitializer implements ConsentRecordProvider {

    protected Context context;
    protected AppLifecycleObserver lifecycleObserver;

    protected ShadowfaxInitializer(final Context context) {
        this.context = context;
        // Later instances reuse the client created by the first one.
        if (RequestClient.instance == null) {
            RequestClient.init(context);
        }

        BaseFragment.registerConsentRecordProvider(this);
        ShadowfaxAnalytics.getInstance().logEvent("shfx_sdk_initialized", null);

        CookieProvider cpf = CookieProviderFactory.getInstance(context);
        cpf.setCompletionListener(new CookieProvider.CompletionListener() {
            @Override
            public void onCompleted(final int i, final CookieProvider cookieProvider) {
            }
        });
    }

    public interface Callback {
        void onDone();
    }

    @Override
    public Map<String, String> getConsentRecord() {
        Map<String, String> consentRecords = new HashMap<>();
        String deviceHash = DeviceInfoCollector.getDeviceHash(context);
        consentRecords.put("messaging_sdk_device_id", deviceHash);
        return consentRecords;
    }
}

/*
 * Supplies the video SDK's shared objects, one per method, and the factory classes call these
 * methods to obtain them. Most methods simply construct or fetch one object. The feature manager
 * instead picks its configuration source in priority order. Optional libraries are detected at run
 * time with Class.forName. The listener passed to the constructor is used only when the
 * OathFeatureProvider branch is chosen.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.SapiMediaItemDelegate;
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.dratemex.mobile.client.android.videoconfig.config.DefaultFeatureProvider;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureProvider;
import com.dratemex.mobile.client.android.videoconfig.config.OathFeatureProvider;
import com.yahoo.mobile.client.android.lightraysdk.LightraySdkImpl;
import com.yahoo.mobile.client.android.yvideosdk.YAudioManager;
import com.yahoo.mobile.client.android.yvideosdk.YVideoErrorCodes;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.cast.CastManager;
import com.yahoo.mobile.client.android.yvideosdk.infrastructure.closed_captions.YSystemClosedCaptionSupport;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoOkHttp;
import com.yahoo.mobile.client.share.logging.Log;

public class CommonModule {

    /**
     * Read only by the OathFeatureProvider branch of provideFeatureManager; the other two branches
     * never touch it.
     */
    private final FeatureProvider.ConfigSetupListener configSetupListener;


    public CommonModule(final FeatureProvider.ConfigSetupListener configSetupListener) {
        this.configSetupListener = configSetupListener;
    }

    // Checks whether the Oath config library is on the classpath.
    private boolean isOathConfigPresent() {
        try {
            // Class.forName throws ClassNotFoundException when the class cannot be loaded, so
            // presence is tested without referencing the class directly.
            Class.forName("com.yahoo.android.yconfig.YConfig");
            return true;
        } catch (ClassNotFoundException e) {
            Log.error("Common Module", "Oath config not available" + e);
            return false;
        }
    }

    /**
     * Chooses a source in this order: the SDK's own config provider if it is non-null, otherwise
     * OathFeatureProvider when the YConfig class is loadable, otherwise DefaultFeatureProvider.
     * Every branch wraps its source in a FeatureManager together with
     * GoogleApiAvailability.getInstance().
     */
    FeatureManager provideFeatureManager(Context context) {
        FeatureProvider featureProvider;
        if (YVideoSdk.getInstance().getVSDKConfigProvider() != null) {
            return new FeatureManager(context, YVideoSdk.getInstance().getVSDKConfigProvider(),
                    GoogleApiAvailability.getInstance());
        } else if (isOathConfigPresent()) {
            // This branch hands the stored listener and two fixed identifier strings to the
            // provider.
            featureProvider = new OathFeatureProvider(
                    context, configSetupListener, "vsdk-android", "8.3.1");
            return new FeatureManager(context, featureProvider, GoogleApiAvailability.getInstance());
        } else {
            featureProvider = new DefaultFeatureProvider();
            return new FeatureManager(context, featureProvider, GoogleApiAvailability.getInstance());
        }
    }

    OathVideoConfig provideYVideoSdkOptions(YVideoSdk yVideoSdk) {
        // No null check is done here; the factory's checkNotNull rejects a null config.
        return yVideoSdk.getConfig();
    }

    YSystemClosedCaptionSupport provideSystemClosedCaptionSupport() {
        return new YSystemClosedCaptionSupport();
    }

    YVideoErrorCodes provideYVideoErrorCodes(Context context) {
        return new YVideoErrorCodes(context);
    }

    YAudioManager provideAudioManager(Context context) {
        return new YAudioManager(context);
    }

    YVideoOkHttp provideVideoOkHttp() {
        return new YVideoOkHttp();
    }

    CastManager provideCastManager() {
        return CastManager.getInstance();
    }

    // Returns null when the Lightray SDK is not on the classpath.
    Object provideLightraySdk(Application application) {
        try {
            Class.forName("com.yahoo.mobile.client.android.lightraysdk.LightraySdkImpl");
            // Runs only after the class lookup succeeds; a failed lookup returns null instead, so
            // the injected Object may be null.
            return LightraySdkImpl.createInstace(application);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Unlike isOathConfigPresent, a missing class here is not logged and just yields false.
     */
    boolean provideIsYCrashManager() {
        try {
            Class.forName("com.yahoo.mobile.client.share.crashmanager.YCrashManager");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    MediaItemDelegate provideMediaItemDelegate() {
        return new SapiMediaItemDelegate();
    }
}

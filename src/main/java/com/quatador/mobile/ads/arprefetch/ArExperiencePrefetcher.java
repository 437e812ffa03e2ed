/*
 * Prefetches an AR experience through the SDK, acting as its ErrorReporter, and launches it later.
 * The SDK calls the report overloads: the availability one asks arSdk to fetch, the error and
 * finished ones only log, and the download-info one does nothing. launchExperience checks device
 * support, that arSdk is set, its stored arguments and the calling thread before handing off. The
 * constructor leaves arSdk null, so it must be assigned before an availability callback or a
 * launch.
 */
package com.quatador.mobile.ads.arprefetch;

import android.content.Context;
import android.util.Log;

import com.google.ar.sceneform.utilities.AndroidPreconditions;
import com.mellabex.arsdk.core.ARExperienceProvider;
import com.mellabex.arsdk.core.ErrorReporter;
import com.mellabex.arsdk.core.ExperienceDownloadInfo;
import com.mellabex.arsdk.core.Logger;
import com.mellabex.arsdk.core.MarqueeAsset;
import com.mellabex.arsdk.core.SupportLevel;

public class ArExperiencePrefetcher implements ErrorReporter {

    public static final String TAG = ArExperiencePrefetcher.class.getSimpleName();
    public String experienceUrl;
    public Context context;
    public ARExperienceProvider arSdk;

    public ArExperiencePrefetcher(Context context, String experienceUrl) {
        this.experienceUrl = experienceUrl;
        this.context = context;
    }


    @Override
    public final void report(Logger logger, String message, Throwable throwable) {
        // Reads the throwable's message without a check, so it expects a non-null throwable.
        Log.e(TAG, "arExperienceDidReturnError " + throwable.getLocalizedMessage());
    }

    @Override
    public final void report(Logger logger, String arExperienceURL, MarqueeAsset arExperience) {
        Log.e(TAG, "arExperienceDidFinishPrefetching ");
    }

    @Override
    public final void report(Logger logger, String arExperienceURL, ExperienceDownloadInfo downloadInfo) {

    }

    /**
     * Fetches only when the SDK reports the experience as available, handing the syndication
     * package object straight to requestExperience.
     */
    @Override
    public final void report(Logger logger, String arExperienceURL, boolean isAvailableForPrefetch, Object syndicationPackageObject) {
        Log.d(TAG, "arExperienceIsAvailableForPrefetch: " + isAvailableForPrefetch);

        if (isAvailableForPrefetch) {
            // arSdk is used here without the null check that launchExperience makes.
            arSdk.requestExperience(arExperienceURL, syndicationPackageObject);
        }
    }

    public final boolean launchExperience() {

        SupportLevel supportLevel = Logger.getLogger(context);
        // Any level other than SUPPORTED returns false before arSdk is even checked.
        if (supportLevel != SupportLevel.SUPPORTED) {
            return false;
        }

        if (this.arSdk == null) {
            Log.e(TAG, "AR prefetch not started");
            return false;
        }

        try {
            // These checks throw on a null URL or context, or when called off the UI thread; the
            // catch below turns that into false.
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(experienceUrl, "arExperienceURL");
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(context, "context");
            AndroidPreconditions.checkUiThread();
            arSdk.launchExperience(context, experienceUrl, null);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Exception when launching experience: " + e.getLocalizedMessage());
            return false;
        }
    }

}

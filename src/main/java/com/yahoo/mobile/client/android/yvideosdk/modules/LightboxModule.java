/*
 * Supplies the objects used inside a lightbox activity scope, mostly from values fixed at
 * construction. The constructor picks the seed presentation for the first video UUID. It reuses
 * the caller's entry in the presentations map or creates an AudioOnlyPresentation and stores it
 * back, so the caller's map is modified. The seed presentation then feeds the auto-play manager,
 * the seed toolbox and the seed media item. The toolbar icon controllers decide the auto-play
 * manager's pop-out and cast flags, and the remaining methods return constructor values or
 * SDK-wide settings.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.location.Location;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.component.LightboxActivityScope;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.manager.LightboxAutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.ContextualLightboxView;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxActivity;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxModel;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxToolbar;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxView;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.description.ContextualDescriptionManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.toolbar.ChromeCastToolbarIconController;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.toolbar.PopOutToolbarIconController;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.AudioOnlyPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class LightboxModule {

    private final LightboxActivity mLightboxActivity;
    private final VideoPresentation mSeedPresentation;
    private final String mExperienceName;
    private final String mLightboxVideosMode;
    private final List<String> mVideoUUIDList;
    private final Location mLocation;

    public LightboxModule(final LightboxActivity lightboxActivity,
                          final Map<String, VideoPresentation> presentations,
                          final String experienceName,
                          final String lightboxVideosMode,
                          final List<String> videoUUIDList,
                          final Location location) {
        mLightboxActivity = lightboxActivity;
        mExperienceName = experienceName;
        mLightboxVideosMode = lightboxVideosMode;
        mVideoUUIDList = videoUUIDList;
        mLocation = location;

        // The list must hold at least one UUID: get(0) on an empty list throws
        // IndexOutOfBoundsException, and a null list throws before any presentation is chosen.
        final String seedVideoUuid = videoUUIDList.get(0);

        // Reuse an existing presentation for the seed video, otherwise create and register one
        if (presentations.containsKey(seedVideoUuid)) {
            // containsKey is true even for a key mapped to null, in which case the seed
            // presentation stays null; seedVideoToolbox guards against that.
            mSeedPresentation = presentations.get(seedVideoUuid);
        } else {
            mSeedPresentation = new AudioOnlyPresentation(lightboxActivity, experienceName);
            // A newly created presentation always has continuous play on and is put into the
            // shared map, so a later lookup of the same UUID finds it instead of creating another.
            mSeedPresentation.setContinuousPlayEnabled(true);
            presentations.put(seedVideoUuid, mSeedPresentation);
        }
    }

    @LightboxActivityScope FragmentActivity provideFragmentActivity() {
        return mLightboxActivity;
    }

    @LightboxActivityScope FragmentManager fragmentManager() {
        return mLightboxActivity.getSupportFragmentManager();
    }

    @LightboxActivityScope AutoPlayManager provideAutoPlayManager(
            final LightboxModel lightboxModel,
            final List<LightboxToolbar.IconController> toolbarIconControllers) {
        boolean isPopoutEnabled = false;
        boolean isChromecastEnabled = false;
        // Each flag turns true if any controller of that type is present. For example, [PopOut,
        // ChromeCast] gives true and true, while an empty list leaves both false. The continue
        // skips the cast check once a controller matched PopOut.
        for(LightboxToolbar.IconController iconController : toolbarIconControllers) {
            if(iconController instanceof PopOutToolbarIconController) {
                isPopoutEnabled = true;
                continue;
            }
            if(iconController instanceof ChromeCastToolbarIconController) {
                isChromecastEnabled = true;
            }
        }
        // The anonymous callback captures lightboxModel and forwards both calls to it, so the
        // auto-play manager reaches the model only through this callback.
        return new LightboxAutoPlayManager(mLightboxActivity, mSeedPresentation,
                isPopoutEnabled, isChromecastEnabled, new LightboxAutoPlayManager.Callback() {
            @Override
            public void onPlayNextVideo(String token) {
                lightboxModel.playNextVideo(token);
            }

            @Override
            public boolean hasNextVideo() {
                return lightboxModel.hasNextVideo();
            }
        });
    }

    @LightboxActivityScope OathVideoConfig yVideoSdkOptions(){
        return YVideoSdk.getInstance().getConfig();
    }

    @LightboxActivityScope
    SapiMediaItem seedVideo(YVideoToolbox toolbox) {
        if (toolbox == null) {
            return null;
        }

        YVideoInfo videoInfo = toolbox.getVideoInfo();

        // In "cont-play" mode the playlist's seed video replaces the toolbox's current video, but
        // only when both the delegate and its playlist are non-null; otherwise the toolbox's own
        // video info is used.
        if ("cont-play".equals(mLightboxVideosMode)
                && toolbox.getContinuousPlayDelegate() != null
                && toolbox.getContinuousPlayDelegate().getVideoPlayList() != null) {
            videoInfo = toolbox.getContinuousPlayDelegate().getVideoPlayList().getSeedVideoInfo();
        }

        // instanceof is false for a null media item, so a missing item, a null info (including a
        // null playlist seed) or a non-SapiMediaItem all return null.
        if (videoInfo != null && videoInfo.getMediaItem() instanceof SapiMediaItem) {
            return (SapiMediaItem) videoInfo.getMediaItem();
        }
        return null;
    }

    @LightboxActivityScope
    YVideoToolbox seedVideoToolbox() {
        // Null only when the presentations map supplied a null value for the seed UUID.
        if (mSeedPresentation == null) {
            return null;
        }

        return mSeedPresentation.getPlayer();
    }

    @LightboxActivityScope
    VideoPresentation seedPresentation() {
        return mSeedPresentation;
    }

    @LightboxActivityScope
    String provideExperienceName() { return mExperienceName; }

    @LightboxActivityScope
    String provideLightboxVideosMode() { return mLightboxVideosMode; }

    @LightboxActivityScope
    Location provideLocation() { return mLocation; }

    @LightboxActivityScope
    List<ContextualManager> provideContextualManagers(final YVideoSdk yVideoSdk) {
        List<ContextualManager> contextualManagers = yVideoSdk.getContextualManagers();
        if (contextualManagers.isEmpty()) {
            // When the SDK has no managers, a single ContextualDescriptionManager is returned in
            // an immutable list; a non-empty list is returned as the SDK gave it.
            return Collections.<ContextualManager>singletonList(new ContextualDescriptionManager());
        }
        return contextualManagers;
    }

    @LightboxActivityScope
    List<String> provideVideoUUIDList() { return mVideoUUIDList; }

    @LightboxActivityScope
    boolean provideIsYCrashManagerAvailable() {
        return YVideoSdk.getInstance().getYCrashManagerAvailable();
    }

    @LightboxActivityScope
    LightboxView provideLightboxView(final ContextualLightboxView contextualLightboxView) {
        // Binds the injected ContextualLightboxView as the LightboxView implementation for this
        // scope.
        return contextualLightboxView;
    }
}

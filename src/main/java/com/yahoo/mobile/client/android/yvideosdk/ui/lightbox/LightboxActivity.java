package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Rational;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.yahoo.mobile.client.android.yvideosdk.CastPopoutManager;
import com.yahoo.mobile.client.android.yvideosdk.PopOutManager;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.component.DaggerLightboxComponent;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The lightbox screen: a list of videos, starting from a seed video, that play one at a time.
 * The seed comes from the intent's video list; a presentation registered for the seed's id (the
 * one the lightbox was opened from) hands its player over to the list.
 */
public class LightboxActivity extends AppCompatActivity {

    public enum LightBoxActivityUi {
        LIST,
        PIP
    }

    public static final String EXTRA_VIDEO_LIST = "yahoo.lightbox_video_list";
    public static final String EXTRA_EXPERIENCE_NAME = "yahoo.video.experience_name";
    public static final String EXTRA_AUTOPLAY = "yahoo.autoplay_preference";
    public static final String EXTRA_VIDEOS_MODE = "yahoo.lightbox_videos_mode";
    public static final String EXTRA_UI = "yahoo.lightbox_ui";
    public static final String EXTRA_LOCATION = "yahoo.lightbox_location";

    /** Presentations that hand their player to a lightbox, by the id of their video. */
    private static final Map<String, VideoPresentation> PRESENTATIONS = new HashMap<>();

    LightboxPresenter mLightboxPresenter;
    AutoPlayManager mAutoPlayManager;
    PopOutManager mPopOutManager;
    CastPopoutManager mCastPopoutManager;
    LightboxVideoFactory mLightboxVideoFactory;
    VideoPresentation seedPresentation;
    YVideoToolbox mSeedToolbox;
    boolean mCrashManagerAvailable;

    /** The intent that opens the lightbox on one video and its related videos. */
    public static Intent getIntent(Context context, String videoUuid, String experienceName, boolean autoPlay) {
        return getIntent(context, videoUuid, experienceName, autoPlay, "related-videos", LightBoxActivityUi.LIST);
    }

    public static Intent getIntent(Context context, String videoUuid, String experienceName, boolean autoPlay,
                                   String lightboxVideosMode, LightBoxActivityUi ui) {
        ArrayList<String> videos = new ArrayList<>();
        videos.add(videoUuid);
        return new Intent(context, LightboxActivity.class)
                .putStringArrayListExtra(EXTRA_VIDEO_LIST, videos)
                .putExtra(EXTRA_EXPERIENCE_NAME, experienceName)
                .putExtra(EXTRA_AUTOPLAY, autoPlay)
                .putExtra(EXTRA_VIDEOS_MODE, lightboxVideosMode)
                .putExtra(EXTRA_UI, ui.name());
    }

    /** The presentation whose player the next lightbox on this video takes over. */
    public static void registerPresentation(String videoUuid, VideoPresentation presentation) {
        PRESENTATIONS.put(videoUuid, presentation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        List<String> videos = intent.getStringArrayListExtra(EXTRA_VIDEO_LIST);
        // The first video is the seed: without one there is nothing to show.
        if (videos == null || videos.isEmpty() || videos.get(0) == null) {
            finish();
            return;
        }
        String mode = intent.getStringExtra(EXTRA_VIDEOS_MODE);
        Location location = intent.getParcelableExtra(EXTRA_LOCATION);
        // Without a location the module gets an empty one (0, 0), which the video factory reads
        // as no location: the module may not provide null.
        if (location == null) {
            location = new Location("");
        }
        YVideoSdk sdk = YVideoSdk.getInstance();
        DaggerLightboxComponent.builder()
                .yVideoSdkComponent(sdk.component())
                .lightboxToolbarModule(sdk.getLightboxToolbarModule())
                .lightboxModule(new LightboxModule(this, PRESENTATIONS,
                        intent.getStringExtra(EXTRA_EXPERIENCE_NAME),
                        mode != null ? mode : "related-videos", videos, location))
                .build()
                .inject(this);
        if (seedPresentation != null) {
            seedPresentation.setWillAutoplay(intent.getBooleanExtra(EXTRA_AUTOPLAY, true));
        }
        setContentView(mLightboxPresenter.getView().getViewLayout());
        mLightboxPresenter.onCreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAutoPlayManager != null) {
            mAutoPlayManager.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mAutoPlayManager != null) {
            mAutoPlayManager.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mLightboxPresenter != null) {
            mLightboxPresenter.onDestroy();
        }
        if (mAutoPlayManager != null) {
            mAutoPlayManager.onDestroy();
        }
        // The seed's presentation goes with this screen: the next lightbox on its video starts afresh.
        PRESENTATIONS.values().remove(seedPresentation);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mLightboxPresenter != null) {
            mLightboxPresenter.getView().onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (mLightboxPresenter != null) {
            mLightboxPresenter.getView().onUserLeave();
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        if (mLightboxPresenter != null) {
            mLightboxPresenter.getView().onPipModeChanged(isInPictureInPictureMode);
        }
    }

    public VideoPresentation getPipPresentation() {
        return mLightboxPresenter != null ? mLightboxPresenter.getView().getPipPresentation() : null;
    }

    /**
     * Shrinks the lightbox into a picture-in-picture window shaped like the playing container
     * (16:9 when it has no size yet). Below API 26 there is no picture-in-picture.
     */
    public void enterPipMode(FrameLayout container, YVideoToolbox player) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        Rational ratio = container != null && container.getWidth() > 0 && container.getHeight() > 0
                ? new Rational(container.getWidth(), container.getHeight()) : new Rational(16, 9);
        enterPictureInPictureMode(new PictureInPictureParams.Builder().setAspectRatio(ratio).build());
    }
}

package com.yahoo.apps.yahooapp.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.FrameLayout;

import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.manager.InlineAutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.InlineVideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.PresentationTransitionListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

/**
 * Inline autoplay manager that reads its autoplay network preference from the shared preferences
 * it fetched at construction. It reports 0.7 as its minimum visible share and shows controls with
 * only the mute icon. Its presentations are ErrorOverlayPresentation instances with a null
 * fallback image. Mute state carries forward: each presentation passed to addCachedPresentation
 * sets the muted field from its player, and the next presentation created starts in that state.
 * Clicks behave as in InlineAutoPlayManagerImpl, where a zoom-in runs the default transition and a
 * tap is ignored.
 */
public final class PreferredAutoPlayManager extends InlineAutoPlayManager {

    private final SharedPreferences preferences;
    /**
     * Package-private, and getMinPercentVisible returns it, so code in the same package can change
     * the threshold after construction.
     */
    float minVisiblePercent;
    private final String fallbackImageUrl;
    private boolean muted;

    public PreferredAutoPlayManager(Context context) {
        super(context);
        // With a null URL, RegionErrorOverlay never picks its thumbnail layout, so errors that are
        // not region errors get the default overlay.
        fallbackImageUrl = null;
        preferences = ComponentHolder.Companion.getComponent().getSharedPreferences();
        minVisiblePercent = 0.7f;
        // Starts true, so presentations created before any has been cached begin muted.
        muted = true;
        setAutoplayEnabled(true);
    }

    /**
     * The byte argument is not used; this simply delegates to the one-argument constructor.
     */
    public PreferredAutoPlayManager(Context context, byte marker) {
        this(context);
    }

    @Override
    final public float getMinPercentVisible() {
        return minVisiblePercent;
    }

    @Override
    public final void configurePresentation(InlineVideoPresentation preso) {
        InlineVideoPresentation inlinePresentation = (InlineVideoPresentation) preso;
        super.configurePresentation(inlinePresentation);
        // Controls are shown at once, not left to appear on interaction.
        inlinePresentation.showControls();
        inlinePresentation.setPlayerControlOptions(
                YVideoPlayerControlOptions.builder()
                        .withFullScreenToggleVisible(false)
                        .withClosedCaptionsButtonVisible(false)
                        .withMuteIconVisible(true)
                        .build()
        );
    }

    @Override
    final public InlineVideoPresentation createPresentation(FrameLayout container, String uuid) {

        ErrorOverlayPresentation inlineVideoPresentation = new ErrorOverlayPresentation(
                getContext(), container, uuid, fallbackImageUrl);

        inlineVideoPresentation.setPresentationControlListener(
                new PresentationTransitionListener(getContext(), inlineVideoPresentation) {
                    @Override
                    public void onZoomInRequested() {
                        super.onClick();
                    }

                    @Override
                    public void onClick() {
                    }
                }
        );

        // Takes the state recorded by the last addCachedPresentation call, or true if none has
        // happened yet.
        inlineVideoPresentation.getMainSink().setMuted(muted);
        return inlineVideoPresentation;
    }

    @Override
    public final void onResume() {
        // Read before super.onResume so the resumed autoplay uses the stored value; defaults to 1
        // when unset.
        setAutoplayNetworkPreference(preferences.getInt("yapp_video_autoplay", 1));
        super.onResume();
    }

    /**
     * Records the mute state after the base class caches the presentation. A null presentation or
     * a null player counts as muted. For example, caching a presentation whose player is unmuted
     * sets muted to false, so the next createPresentation returns an unmuted sink.
     */
    @Override
    public void addCachedPresentation(VideoPresentation presentation) {
        super.addCachedPresentation(presentation);
        boolean newMuted;
        if (presentation != null) {
            YVideoToolbox player = presentation.getPlayer();
            newMuted = player == null || player.getIsMuted();
        } else {
            newMuted = true;
        }
        muted = newMuted;
    }
}

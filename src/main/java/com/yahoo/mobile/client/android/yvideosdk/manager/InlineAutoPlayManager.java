/*
 * Specializes AutoPlayManager for inline video. It builds InlineVideoPresentation objects inside a
 * given frame, wires their zoom and cast controls, and hands playback to the cast pop-out when
 * casting starts. createPresentation attaches a control listener and a cast playback listener that
 * both close over the new presentation. updatePresentationActiveState turns autoplay off while a
 * pop-out exists. A 16:9 wrapper frame is supplied for callers that pass only an old container.
 */
package com.yahoo.mobile.client.android.yvideosdk.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.CastPopoutManager;
import com.yahoo.mobile.client.android.yvideosdk.PopOutManager;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.cast.CastPlaybackListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.AspectRatioFrameLayout;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.FullscreenPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.InlineVideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.PresentationControlListener;

public class InlineAutoPlayManager extends AutoPlayManager<InlineVideoPresentation> {

    public InlineAutoPlayManager(Context context) {
        super(context);
    }

    protected InlineAutoPlayManager(final Context context,
                          final YVideoStateCache stateCache,
                          final PopOutManager popOutManager,
                          final CastPopoutManager castPopoutManager) {
        super(context, stateCache, popOutManager, castPopoutManager);
    }

    @Override
    protected InlineVideoPresentation createPresentation(FrameLayout frameLayout,
                                                         String experienceName) {
        // Both listeners below capture this presentation and act on its player, so each
        // presentation gets its own pair of listeners.
        final InlineVideoPresentation videoPresentation = new InlineVideoPresentation(getContext(), frameLayout, experienceName);

        videoPresentation.setPresentationControlListener(new PresentationControlListener.ContextBase(getContext()) {
            @Override
            public void onZoomInRequested() {
                // Zooming pushes the existing player into a new fullscreen presentation with the
                // same experience name, instead of creating a new player.
                new FullscreenPresentation(getContext(), experienceName).push(videoPresentation.getPlayer());
            }

            @Override
            public void onCastRequested(final CastPopoutManager castPopoutManager) {
                super.onCastRequested(castPopoutManager);

                // The player is paused before its state is saved, so the saved state is that of a
                // stopped player when the cast takes over.
                videoPresentation.getPlayer().pause();
                InlineAutoPlayManager.this.saveState(videoPresentation.getPlayer());
            }
        });

        videoPresentation.registerCastPlaybackListener(new CastPlaybackListener.Base() {
            @Override
            public void onCastConnectivityStatusChange(boolean isCasting) {
                super.onCastConnectivityStatusChange(isCasting);
                // Acts only when casting has just started, this presentation is showing, and the
                // manager would let it play.
                if (isCasting && videoPresentation.isPresenting()
                        && InlineAutoPlayManager.this.shouldPresentationPlay(videoPresentation)) {
                    // The push happens if no video is popped out yet, or if the popped-out video
                    // has this item's id. For example, with pop-out id "a" and current item "b",
                    // nothing is pushed.
                    if (TextUtils.isEmpty(YVideoSdk.getInstance().getCastPopoutManager().getPopOutVideoId()) || TextUtils.equals(YVideoSdk.getInstance().getCastPopoutManager().getPopOutVideoId(), videoPresentation.getCurrentMediaItem().getMediaItemIdentifier().getId())) {
                        YVideoSdk.getInstance().getCastPopoutManager().push(videoPresentation.getPlayer());
                        YVideoSdk.getInstance().getCastPopoutManager().setFallbackPlaceHolderImage(videoPresentation
                                .getMainSink()
                                .getFallbackPlaceholderImage());
                        // When the context is an Activity that is not finishing, a back press is
                        // simulated after the handoff; any other context is left alone.
                        if (InlineAutoPlayManager.this.getContext() instanceof Activity) {
                            if (!((Activity) InlineAutoPlayManager.this.getContext()).isFinishing()) {
                                ((Activity) InlineAutoPlayManager.this.getContext()).onBackPressed();
                            }
                        }
                    }
                }
            }
        });

        return videoPresentation;
    }

    @Override
    protected void updatePresentationActiveState(final InlineVideoPresentation presentation,
                                                 final boolean activeState) {
        super.updatePresentationActiveState(presentation, activeState);
        final boolean popOutActive = popOutManager.hasPopout();

        // Autoplay is marked on only when the manager's autoplay is active and no pop-out exists,
        // so inline presentations are set not to autoplay while a pop-out is shown.
        presentation.setWillAutoplay(isAutoplayActive() && !popOutActive);
    }

    @Override
    protected FrameLayout createBackwardsCompatibleVideoPresentationOnly(FrameLayout oldContainer) {
        AspectRatioFrameLayout frameLayout = new AspectRatioFrameLayout(oldContainer.getContext());
        // 1.7777778 is 16 divided by 9. The width fills the parent and the height wraps, centred
        // vertically.
        frameLayout.setAspectRatio(1.7777778f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        frameLayout.setLayoutParams(params);
        return frameLayout;
    }
}

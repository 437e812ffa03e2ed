/*
 * Moves a playing video out of its inline presentation into a small floating container placed over
 * the current activity's content view. When picture-in-picture is enabled on Android O and later,
 * it uses a lightbox pip presentation instead. As activity lifecycle callbacks, it records the
 * resumed activity and re-attaches an existing popout there; on pause it saves the popout's
 * on-screen bounds into lastRect and pauses playback, so the next popout starts from those bounds.
 * popOutPresentation, lightboxActivity, lastRect and delayedAnimation are shared by these paths. A
 * resume must have set currentActivity before push or swap builds a popout, because the container
 * is created inside that activity.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManagerRegistry;
import com.yahoo.mobile.client.android.yvideosdk.ui.android.AnimationListenerAdapter;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxActivity;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.AspectRatioFrameLayout;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.LightboxListPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.PopOutVideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.widget.AnimationHelper;
import com.yahoo.mobile.client.android.yvideosdk.util.WindowUtils;

public class PopOutManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Height over width, used when the video's own ratio is NaN, for example 0/0: 9/16 = 0.5625.
     */
    private static final float DEFAULT_ASPECT_RATIO = 9F / 16F;
    // The popout's width is the content width divided by this ratio.
    private static final float POPOUT_WINDOW_RATIO = 2.5F;

    private final AutoPlayManagerRegistry autoPlayManagerRegistry;

    protected PopOutVideoPresentation popOutPresentation;
    protected LightboxActivity lightboxActivity;

    /**
     * Display width/height as seen at the last resume; the next resume compares against it to tell
     * whether the popout must be re-animated.
     */
    private float windowRatio;

    private final WindowManager windowManager;
    private final FeatureManager featureManager;

    /**
     * Last resumed activity. It is cleared when that activity is destroyed, and every popout view
     * is built inside it.
     */
    protected Activity currentActivity;
    private final AnimationHelper animationHelper;
    /**
     * Absolute global bounds that size and place the next popout container. The first popout
     * copies them from the original container, and each pause copies them from the popout
     * container.
     */
    private final Rect lastRect = new Rect();
    /**
     * The one in-flight container animation. It is cancelled before another starts, so two
     * animations never move the container at once.
     */
    private AnimationHelper.DelayedAnimation delayedAnimation = null;

    /**
     * Only application-scoped objects are built here; views are created later from
     * currentActivity.
     */
    public PopOutManager(final Context appContext,
            final AutoPlayManagerRegistry autoPlayManagerRegistry,
            final FeatureManager featureManager) {
        animationHelper = new AnimationHelper(appContext);
        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        this.autoPlayManagerRegistry = autoPlayManagerRegistry;
        this.featureManager = featureManager;
    }

    /**
     * Begin popout manager (with animation by default).
     */
    public void push(final YVideoToolbox player) {
        push(player, true);
    }

    /**
     * Begin popout manager, with ability to override animation settings.
     *
     * @param player The player.
     * @param animate Flag to play animations.
     */
    public void push(final YVideoToolbox player, final boolean animate) {
        setupPopoutPresentation(player, animate, true);
    }

    /**
     * Swap popout player with the current player (with animation by default).
     */
    public void swap(final YVideoToolbox player) {
        swap(player, true);
    }

    /**
     * Swap popout player with the current player.
     */
    protected void swap(final YVideoToolbox player, final boolean animate) {
        setupPopoutPresentation(player, animate, false);
    }

    private void setupPopoutPresentation(
            final YVideoToolbox player,
            final boolean animate,
            final boolean push) {
        // A null or finished player is ignored entirely: nothing is pushed and nothing is played.
        if (player != null && !player.isPlaybackComplete()) {
            VideoPresentation presentation;
            // Pip is used only when the feature flag is on and the API is O or higher. An existing
            // lightbox enters pip itself and the method returns early, skipping play and the
            // auto-play manager update.
            if (featureManager.isPipEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                VideoPresentation originalPresentation = player.getPresentation();
                if (lightboxActivity != null) {
                    lightboxActivity.enterPipMode(originalPresentation.getContainer(), player);
                    return;
                } else {
                    // With no lightbox open, a pip-mode list presentation copies autoplay,
                    // experience name and lightbox mode from the player's current presentation.
                    presentation = new LightboxListPresentation(
                            originalPresentation.getContext(),
                            originalPresentation.isAutoPlay(),
                            originalPresentation.getExperienceName(),
                            originalPresentation.getLightboxVideosMode(),
                            LightboxActivity.LightBoxActivityUi.PIP);
                }
            } else {
                // createPopOutPresentation assigns popOutPresentation, so it is non-null on the
                // next line.
                createPopOutPresentation(player, animate);
                presentation = popOutPresentation;
                presentation.getContainer().setContentDescription(player.getTitle());
            }

            // push is true from push() and false from swap().
            if (push) {
                presentation.push(player);
            } else {
                presentation.swap(player);
            }
            player.play();
            // Runs after play so every auto-play manager refreshes against the player's new
            // presentation.
            updateAutoPlayManagers();
        }
    }

    protected void createPopOutPresentation(
            final YVideoToolbox player,
            final boolean animate) {
        // Read before the popout is attached, so this is still the inline presentation the player
        // is leaving.
        final VideoPresentation previousPresentation = player.getPresentation();

        // Height over width, for example 720/1280 = 0.5625.
        final float aspectRatio = (float) player.getVideoHeight() / player.getVideoWidth();
        // The scale type is taken from the previous sink when there is one, else 4.
        final int scaleType = previousPresentation != null && previousPresentation
                .getMainContentSink() != null ? previousPresentation
                .getMainContentSink().getMeasuredVideoScaleType() : 4;

        float initialAspectRatio = aspectRatio;
        // In the event of a NaN, fall back to a default value.
        if (Float.isNaN(initialAspectRatio)) {
            initialAspectRatio = DEFAULT_ASPECT_RATIO;
        }

        // The first popout starts from the bounds of the original container.
        if (popOutPresentation == null && previousPresentation != null) {
            FrameLayout previousPresentatinoContainer = previousPresentation.getContainer();
            if (previousPresentatinoContainer != null) {
                WindowUtils.getAbsoluteGlobalRect(previousPresentatinoContainer, lastRect);
            }
        }

        // An existing popout holding another player is popped. One holding this same player is
        // only detached, so a fresh container can be built in the current activity.
        if (popOutPresentation != null) {
            if (animate) {
                popOutPresentation.getContainer().animate().cancel();
            }
            if (popOutPresentation.getPlayer() != player) {
                pop();
            } else {
                removeViewFromParent(popOutPresentation);
            }
        }
        boolean shouldAutoPlay = shouldAutoPlay(previousPresentation);

        // The container expects width over height, so the value is inverted: 0.5625 becomes about
        // 1.778.
        attachPopOutToActivity(
                lastRect.left,
                lastRect.top,
                1 / initialAspectRatio,
                player.getExperienceName(),
                shouldAutoPlay,
                scaleType);

        // Continuous play is false when there is no previous presentation.
        popOutPresentation.setContinuousPlayEnabled(
            previousPresentation != null && previousPresentation.isContinuousPlayEnabled());

        // Falls back to "related-videos" when there is no previous presentation to copy from.
        popOutPresentation.setLightboxVideosMode(
                previousPresentation != null ? previousPresentation.getLightboxVideosMode() :
                        "related-videos");

        // Copy over the fallback placeholder image
        if (previousPresentation != null && previousPresentation.getMainContentSink() != null) {
            popOutPresentation.getMainContentSink().setFallbackPlaceholderImage(
                    previousPresentation.getMainContentSink().getFallbackPlaceholderImage());
        }

        // Without animation the presentation is marked finished at once, since no animation end
        // will do it.
        if (animate) {
            animateToPopOut(popOutPresentation, initialAspectRatio);
        }
        else {
          popOutPresentation.setFinishedAnimating();
        }
    }

    /**
     * True when there is nothing to inherit from; otherwise the previous presentation's autoplay
     * setting is copied.
     */
    protected boolean shouldAutoPlay(@Nullable VideoPresentation previousPresentation) {
        return previousPresentation == null
            ||  previousPresentation.isAutoPlay();
    }

    /**
     * Animate the popout container to its popout position.
     *
     * @param presentation The popout presentation.
     * @param aspectRatio The aspect ratio of the video.
     */
    protected void animateToPopOut(@NonNull final PopOutVideoPresentation presentation,
                                   final float aspectRatio) {
        // Target bounds depend on the content view's size, so the animation waits until layout is
        // done.
        final FrameLayout container = presentation.getContainer();
        final ViewGroup contentView = currentActivity.findViewById(android.R.id.content);
        if (ViewCompat.isLaidOut(contentView) && !ViewCompat.isInLayout(contentView)) {
            animateToPopOut(presentation, container, contentView, aspectRatio);
        } else {
            // A one-shot listener: it removes itself on the first global layout, then animates
            // once.
            ViewTreeObserver viewTreeObserver = container.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver viewTreeObserver = container.getViewTreeObserver();
                    viewTreeObserver.removeOnGlobalLayoutListener(this);
                    animateToPopOut(presentation, container, contentView, aspectRatio);
                }
            });
        }
    }

    private void animateToPopOut(@NonNull final PopOutVideoPresentation presentation,
                                 @NonNull final FrameLayout container,
                                 @NonNull final ViewGroup contentView,
                                 final float aspectRatio) {
        // The visible region of the content view in its own coordinates, for example
        // 0,0,1080,1920.
        final Rect rect = new Rect();
        contentView.getLocalVisibleRect(rect);
        final Resources resources = currentActivity.getResources();

        // Place the popout at the bottom end, inset by the margin and the action bar size.
        final int distanceFromEnd = resources.getDimensionPixelSize(
                R.dimen.yahoo_videosdk_spacing_middle);
        // The theme's action bar height is part of the bottom inset.
        final int actionBarSize = WindowUtils.getThemeAttributeDimensionSize(
            container.getContext(),
            android.R.attr.actionBarSize);
        final int distanceFromTop = actionBarSize + distanceFromEnd;

        // Trace with width 1080, a 24 px margin and a 168 px action bar: width 432; left 648,
        // right 1080; shifted to 624..1056; bottom 1920-192 = 1728; top 1728 - 0.5625*432 = 1485.
        final int width = (int) (rect.width() / POPOUT_WINDOW_RATIO);
        rect.left = rect.right - width;
        rect.right = rect.left + width;
        rect.left -= distanceFromEnd;
        rect.right -= distanceFromEnd;
        rect.bottom -= distanceFromTop;
        // aspectRatio here is height over width, so the height is ratio times width.
        rect.top = (int) (rect.bottom - (aspectRatio) * width);
        // Made visible before the animation starts, so the move is seen.
        container.setVisibility(View.VISIBLE);

        // Cancel pending animation.
        if (delayedAnimation != null) {
            delayedAnimation.cancel();
        }

        // Create a delayed animation.
        delayedAnimation = animationHelper.animate(container, rect, new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd() {
                presentation.setFinishedAnimating();
            }
        });
    }

    /**
     * Asks each registered auto-play manager to re-evaluate its presentations after the popout or
     * pip state changed.
     */
    protected void updateAutoPlayManagers() {
        for (AutoPlayManager manager : autoPlayManagerRegistry.getAllAutoPlayManagers()) {
            manager.updatePresentations();
        }
    }

    /**
     * Saves the presentation's player state in every manager. Nothing is saved when the
     * presentation has no player.
     */
    protected void savePlayerStateToAutoplayManagers(VideoPresentation presentation) {
        for (AutoPlayManager manager : autoPlayManagerRegistry.getAllAutoPlayManagers()) {
            if (presentation.getPlayer() != null) {
                manager.saveState(presentation.getPlayer());
            }
        }
    }

    /**
     * The container is added to the content view before the presentation is built around it.
     */
    private void attachPopOutToActivity(
            final float x,
            final float y,
            final float aspectRatio,
            final String experienceName,
            final boolean autoPlay,
            final int scaleType) {
        final ViewGroup contentView = (ViewGroup) currentActivity.findViewById(
                android.R.id.content
        );
        FrameLayout container = setupPopOutContainer(x, y, aspectRatio);
        contentView.addView(container);
        attachPresentation(experienceName, autoPlay, scaleType, container);
    }

    /**
     * Builds a popout container sized to lastRect's width and height. Because lastRect is global,
     * the y position subtracts the content's global top: a top of 400 with content starting at 75
     * gives setY 325.
     */
    protected FrameLayout setupPopOutContainer(
            final float x,
            final float y,
            final float aspectRatio) {
        final AspectRatioFrameLayout container = new AspectRatioFrameLayout(currentActivity);
        container.setAspectRatio(aspectRatio);
        container.setFitsSystemWindows(false);
        // A fixed view id for the popout container.
        container.setId(R.id.yahoo_videosdk_popout_view);
        container.setBackgroundColor(
                currentActivity.getResources().getColor(R.color.translucent_background));

        final ViewGroup contentView = currentActivity.findViewById(android.R.id.content);
        // Before layout the content's global rect is not known, so positioning waits for the first
        // global layout.
        if (ViewCompat.isLaidOut(contentView) && !ViewCompat.isInLayout(contentView)) {
            Rect rect = new Rect();
            WindowUtils.getContentGlobalVisibleRect(currentActivity, rect);
            container.setX(x);
            container.setY(y - rect.top);
        } else {
            ViewTreeObserver viewTreeObserver = contentView.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver viewTreeObserver = contentView.getViewTreeObserver();
                    viewTreeObserver.removeOnGlobalLayoutListener(this);
                    Rect rect = new Rect();
                    WindowUtils.getContentGlobalVisibleRect(currentActivity, rect);
                    container.setX(x);
                    container.setY(y - rect.top);
                }
            });
        }
        // Size comes from lastRect, so the first popout starts exactly over the original container
        // and is then animated.
        container.setLayoutParams(new FrameLayout.LayoutParams(lastRect.width(), lastRect.height()));
        return container;
    }

    protected void attachPresentation(final String experienceName,
                                      final boolean autoPlay,
                                      final int scaleType,
                                      final FrameLayout container) {
        // PopoutCallback lets a pop started inside the presentation clear this manager's
        // reference.
        popOutPresentation = new PopOutVideoPresentation(
                currentActivity,
                experienceName,
                autoPlay,
                container,
                new PopoutCallback());
        popOutPresentation.setVideoScaleType(scaleType);
    }

    /**
     * Pop the video out manager.
     */
    public void pop() {
        // A popout whose previous presentation still has a container in the same activity animates
        // back into it. Otherwise it is detached and disposed at once. In both cases the field is
        // cleared immediately; the animation listener keeps its own reference.
        if (popOutPresentation != null) {
            VideoPresentation previousPresentation =
                    popOutPresentation.getPreviousPresentation();
            if (previousPresentation != null
                    && previousPresentation.getContainer() != null
                    && previousPresentation.getContext() == popOutPresentation.getContext()) {
                animateFromPopout(popOutPresentation);
            } else {
                removeViewFromParent(popOutPresentation);
                disposePresentation(popOutPresentation);
            }
            popOutPresentation = null;
        }
        // Also ends a lightbox that is currently showing a presenting pip presentation.
        if (isLightboxInPip()) {
            lightboxActivity.finishAndRemoveTask();
        }
    }

    /**
     * Animates the popout container onto the previous container. Both ending and cancelling detach
     * and dispose, so a later cancel by another animation still cleans up.
     */
    private void animateFromPopout(@NonNull PopOutVideoPresentation popOutPresentation) {
        FrameLayout previousContainer =
                popOutPresentation.getPreviousPresentation().getContainer();
        FrameLayout popOutContainer = popOutPresentation.getContainer();

        // Cancel pending animation.
        if (delayedAnimation != null) {
            delayedAnimation.cancel();
        }

        // Create a delayed animation.
        delayedAnimation = animationHelper.animate(
                popOutContainer,
                previousContainer,
                new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd() {
                removeViewFromParent(popOutPresentation);
                disposePresentation(popOutPresentation);
            }

            @Override
            public void onAnimationCancelled() {
                removeViewFromParent(popOutPresentation);
                disposePresentation(popOutPresentation);
            }
        });
    }

    /**
     * The player is read before pop, since pop may change what it is attached to. It is destroyed
     * only if it is left with no presentation afterwards.
     */
    protected void disposePresentation(final VideoPresentation presentation) {
        final YVideoToolbox player = presentation.getPlayer();
        presentation.pop();
        presentation.destroy();
        ensurePresentationPlayerDestroyed(player);
    }

    /**
     * A player still attached to some presentation is kept alive.
     */
    private void ensurePresentationPlayerDestroyed(@Nullable final YVideoToolbox player) {
        if (player != null && player.getPresentation() == null) {
            player.destroy();
        }
    }

    /**
     * Detaches the container only when it has a ViewGroup parent; a null container or parent is
     * ignored.
     */
    protected void removeViewFromParent(final VideoPresentation presentation) {
        final FrameLayout container = presentation.getContainer();
        if (container != null) {
            final ViewParent parent = container.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(container);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Keeps one lightbox: a running one is finished when a new one is created. As task root on
        // O or later its whole task is removed, not just the activity.
        if (activity instanceof LightboxActivity) {
            if (lightboxActivity != null && !lightboxActivity.isFinishing()) {
                // Finish the existing lightbox so only one remains.
                if (lightboxActivity.isTaskRoot() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    lightboxActivity.finishAndRemoveTask();
                } else {
                    lightboxActivity.finish();
                }
            }
            lightboxActivity = (LightboxActivity) activity;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Set first because swap builds the container inside this activity.
        currentActivity = activity;
        // A popout is left as it is while casting.
        if (popOutPresentation != null && !YVideoSdk.getInstance().getCastPopoutManager().isCasting()) {
            if (featureManager.isPipEnabled()) {
                // With pip enabled, the pop out is removed.
                pop();
            } else {
                // Re-animates when the popout never finished animating or the display ratio
                // changed, for example a rotation from 0.5625 to 1.778.
                swap(
                        popOutPresentation.getPlayer(),
                        !popOutPresentation.hasAnimated() || windowRatio != getWindowRatio()
                );
            }
        }
        // Updated after the comparison above, so the next resume compares against this one.
        windowRatio = getWindowRatio();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (popOutPresentation != null) {
            // Saves the popout's current global bounds, which the next resumed activity's
            // container starts from.
            WindowUtils.getAbsoluteGlobalRect(popOutPresentation.getContainer(), lastRect);

            // Pause popout playback while the activity is paused.
            popOutPresentation.getPlayer().pause();
        }

        // Cancel pending animation.
        if (delayedAnimation != null) {
            // Cleared as well as cancelled, so the next animation start finds nothing pending.
            delayedAnimation.cancel();
            delayedAnimation = null;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // No operation.
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // No operation.
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        // No operation.
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Drops references to the destroyed activity.
        if (currentActivity == activity) {
            currentActivity = null;
        }
        if (lightboxActivity == activity) {
            lightboxActivity = null;
            // Managers refresh once the lightbox is gone.
            updateAutoPlayManagers();
        }
        if (popOutPresentation != null) {
            VideoPresentation previousPresentation = popOutPresentation.getPreviousPresentation();
            // Walks the whole previous-presentation chain, popping and destroying each one that
            // belongs to the destroyed activity; the links themselves are left unchanged.
            while (previousPresentation != null) {
                if (previousPresentation.getContext() == activity) {
                    previousPresentation.pop();
                    previousPresentation.destroy();
                }
                previousPresentation = previousPresentation.getPreviousPresentation();
            }
        }
    }

    /**
     * Check if there is a popout.
     */
    public boolean hasPopout() {
        // True for a floating popout or for a lightbox in pip.
        return popOutPresentation != null || isLightboxInPip();
    }

    private float getWindowRatio() {
        final Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        // Display width over height, for example 1080/1920 = 0.5625 in portrait.
        return (float) size.x / size.y;
    }

    /**
     * Acts only when the popping presentation is the current popout; afterPop refreshes the
     * managers in every case.
     */
    public class PopoutCallback implements PopOutVideoPresentation.Callback {
        @Override
        public void beforePop(VideoPresentation presentation) {
            // State is saved before the pop, while the presentation still holds its player.
            if (popOutPresentation == presentation) {
                savePlayerStateToAutoplayManagers(presentation);
            }
        }

        @Override
        public void afterPop(VideoPresentation presentation) {
            if (popOutPresentation == presentation) {
                removeViewFromParent(popOutPresentation);
                ensurePresentationPlayerDestroyed(popOutPresentation.getPlayer());
                popOutPresentation.destroy();
                popOutPresentation = null;
            }
            updateAutoPlayManagers();
        }

        @Override
        public void afterCast() {}

        @Override
        public void onStopCast() { }

        @Override
        public void onStartCast() { }
    }

    /**
     * Looks in the pip presentation's chain when pip is active, otherwise in the popout's chain.
     */
    public boolean previousPopoutPresentationIs(final VideoPresentation presentation) {
        if (isLightboxInPip()) {
            VideoPresentation pipPresentation = lightboxActivity.getPipPresentation();
            return presentationStackContains(pipPresentation, presentation);
        } else {
            return presentationStackContains(popOutPresentation, presentation);
        }
    }

    /**
     * Whether the original presentation is a previous presentation in the stack
     * of the given presentation.
     *
     * @param presentation pop out presentation.
     * @param originalPresentation original presentation.
     */
    private boolean presentationStackContains(
            final VideoPresentation presentation,
            final VideoPresentation originalPresentation) {
        // Matching starts at the previous presentation, so the given presentation itself never
        // counts. A null on either side gives false.
        VideoPresentation temp = presentation;
        while (temp != null && originalPresentation != null) {
            if (originalPresentation.equals(temp.getPreviousPresentation())) {
                return true;
            }
            temp = temp.getPreviousPresentation();
        }
        return false;
    }

    public String getPopOutVideoId() {
        String videoId = null;
        VideoPresentation popOutVideoPresentation = null;
        if (isLightboxInPip()) {
            popOutVideoPresentation = lightboxActivity.getPipPresentation();
        } else {
            popOutVideoPresentation = popOutPresentation;
        }
        if (popOutVideoPresentation != null && popOutVideoPresentation.getPlayer() != null) {
            YVideoContinuousPlayDelegate continuousPlayDelegate =
                    popOutVideoPresentation.getPlayer().getContinuousPlayDelegate();
            // A continuous-play seed video id takes priority over the player's own video id. The
            // result is null when there is no presentation, player or video info.
            if (continuousPlayDelegate != null
                    && continuousPlayDelegate.getVideoPlayList().getSeedVideoInfo() != null) {
                videoId = continuousPlayDelegate.getVideoPlayList().getSeedVideoInfo().getVideoId();
            } else {
                videoId = (popOutVideoPresentation.getPlayer().getVideoInfo() != null
                        ? popOutVideoPresentation.getPlayer().getVideoInfo().getVideoId() : null);
            }
        }
        return videoId;
    }

    /**
     * Sets a popout's previous presentation if the popout doesn't have one or its
     * presentations belong to different contexts.
     */
    public void setPopoutPreviousPresentation(final VideoPresentation previousPresentation) {
        VideoPresentation popoutPresentation;
        if (isLightboxInPip()) {
            // In pip, the pip presentation's previous presentation takes the popout's place in the
            // checks below.
            popoutPresentation = lightboxActivity.getPipPresentation().getPreviousPresentation();
        } else {
            popoutPresentation = popOutPresentation;
        }
        boolean popoutIsLastInStack = popoutPresentation != null
                && popoutPresentation.getPreviousPresentation() == null;
        boolean popoutPreviousActivityDifferent = popoutPresentation != null
                && popoutPresentation.getPreviousPresentation() != null
                && popoutPresentation.getPreviousPresentation().getContext()
                != popoutPresentation.getContext();
        // When a popout exists, previousPresentation must be non-null, since its context is read
        // here.
        boolean previousActivityDifferentFromPopout = popoutPresentation != null
                && previousPresentation.getContext() != popoutPresentation.getContext();
        // With no popout, all three flags are false and nothing changes.
        if (popoutIsLastInStack
                || popoutPreviousActivityDifferent
                || previousActivityDifferentFromPopout) {
            popoutPresentation.setPreviousPresentation(previousPresentation);
        }
    }

    private boolean isLightboxInPip() {
        // Never true in the cast subclass or below API O. The pip presentation must also be
        // presenting, not just exist.
        if (!(this instanceof CastPopoutManager)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                //the pip presentation must be presenting to confirm pip mode.
                && lightboxActivity != null
                && lightboxActivity.getPipPresentation() != null
                && lightboxActivity.getPipPresentation().isPresenting()) {
            return true;
        }
        return false;
    }

}

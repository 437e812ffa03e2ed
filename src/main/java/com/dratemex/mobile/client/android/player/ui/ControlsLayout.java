/*
 * A chrome container that shows and hides its children by fading its own alpha rather than by
 * changing their visibility. It starts transparent. It is revealed by a tap, by an external
 * showControls call, or automatically when the hide delay is INDEFINITE. Once revealed while the
 * bound player is playing, it schedules hideRunnable after hideDelay. Playback events, scrubbing
 * and tap clicks all go through the same hideControls(long, boolean) scheduler, which keeps at
 * most one pending hide. Separately, updateContentVisibility sets the layout VISIBLE or GONE
 * depending on whether the player's current content type matches the configured one.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityManager;
import android.widget.RelativeLayout;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.ui.widget.PlayerScrubManager;

import java.util.concurrent.TimeUnit;

/**
 * A View that manages visibility of children (typically constituting a playback 'chrome').
 * <p>
 * Core behaviors include:
 * 1. When the children views must be inflated before their visibility can be adjusted.
 * 2. When the children views should be hidden {See: hideDelay }.
 * 3. When the children views should not be hidden {See: indefinite }
 * 4. When the children views should be hidden/shown in response to interactions.
 * 5. When the children views should be hidden/shown in response to external dictations.
 *
 */
public class ControlsLayout extends RelativeLayout implements IPlayerControl {

    /**
     * Fade length in milliseconds, shared by animateHiding and animateShowing.
     */
    private static final long FADE_DURATION = 300;

    /**
     * Sentinel for hideDelay meaning never auto-hide; hideControls(long, boolean) skips scheduling
     * when the delay equals it.
     */
    public static final long INDEFINITE = -1;

    /**
     * -1 shows the layout for any content type; any other value restricts it to a matching player
     * content type.
     */
    private int contentType = -1;

    /**
     * Controls the managed children views' visibility.
     */
    public interface VisibilityListener {
        /**
         * Reports if this ControlsLayout's chrome should be visible.
         * @param visible True if the chrome should be visible; false otherwise.
         */
        void onChromeVisible(boolean visible);
    }

    private final UiTelemetryManager uiTelemetryManager = new UiTelemetryManager();

    private final PlayerScrubManager playerScrubManager = PlayerScrubManager.getInstance();

    private final PlayerScrubListenerImpl playerScrubListenerImpl = new PlayerScrubListenerImpl();

    /**
     * onPlaying starts the auto-hide countdown, and a content change re-evaluates whether this
     * layout belongs to the new content.
     */
    private PlaybackEventListener.Base playbackEventListener = new PlaybackEventListener.Base() {

        @Override
        public void onPlaying() {
            super.onPlaying();
            hideControls(hideDelay, false);
        }

        @Override
        public void onContentChanged(int contentType, MediaItem currentMediaItem, BreakItem currentBreakItem) {
            updateContentVisibility(contentType);
        }
    };

    /**
     * Each scheduling path removes this runnable before posting it again, so at most one hide is
     * pending.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            animateHiding();
        }
    };

    private VDMSPlayer player;

    private VisibilityListener visibilityListener;

    private long hideDelay;

    /**
     * When true, auto-hide and tap-to-hide are suppressed exactly as if hideDelay were INDEFINITE.
     */
    private boolean indefiniteOverride;

    private AccessibilityManager accessibilityManager;

    public ControlsLayout(Context context) {
        this(context, null);
    }

    public ControlsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControlsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);
    }

    public ControlsLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        parseAttributes(context, attrs);
    }

    /**
     * With no player bound, only View visibility is set; alpha and the hide timer are untouched.
     */
    public void setContentType(int contentType) {
        this.contentType = contentType;

        if (player == null) {
            setVisibility(VISIBLE);
        } else {
            updateContentVisibility(player.getCurrentContentType());
        }
    }

    private void updateContentVisibility(int currentContentType) {
        // Example: with contentType 1 and current type 2 the layout becomes GONE; with contentType
        // -1 it is always VISIBLE.
        boolean contentMatches = (contentType == -1) || (contentType == currentContentType);
        setVisibility(contentMatches? VISIBLE : GONE);

        // Reveals chrome only if the type matches and the argument is -1 or still equals the bound
        // player's current type.
        final boolean playerMatches = contentMatches
                && (currentContentType == -1 || (player != null && player.getCurrentContentType() == currentContentType));

        if (playerMatches && (hideDelay == INDEFINITE || indefiniteOverride)) {
            showControls(false);
        }
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.ControlsLayout);
        try {
            // The attribute is read in milliseconds, with a default of 5000 (5 seconds).
            hideDelay = attr.getInteger(R.styleable.ControlsLayout_hideDelay,
                    (int) TimeUnit.SECONDS.toMillis(5));
            contentType = attr.getInteger(R.styleable.ControlsLayout_contentType, -1);
        } finally {
            attr.recycle();
        }
        init();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Alpha 0 counts as hidden even while visibility is VISIBLE; intercepting routes the tap
        // to the click listener set in init, so the first tap reveals the chrome instead of
        // pressing an invisible child.
        boolean visible = getAlpha() > 0;
        if (!visible) {
            // While hidden, touches go to this layout instead of the children.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Stubs are inflated here only for the layout editor preview; at runtime they inflate in
        // showControls.
        if (isInEditMode()) {
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                if (view instanceof ViewStub) {
                    ((ViewStub) view).inflate();
                }
            }
        }
    }

    private void init() {
        if (!isInEditMode()) {
            // At runtime the chrome starts transparent and appears only through showControls.
            setAlpha(0.0f);
        }
        accessibilityManager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        setFocusable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null) {
                    return;
                }
                // True means this tap should reveal: the layout is transparent and the player is
                // playing or complete; any other tap is a hide request.
                final boolean visible = getAlpha() <= 0 && shouldShowChrome();
                uiTelemetryManager.logChromeToggle(player, !visible);
                if (visible) {
                    onChromeVisibilityChanged(true);
                    showControls(false);
                } else if (hideDelay != INDEFINITE && !indefiniteOverride) {
                    hideControls(0, true);
                }
            }
        });
    }

    private boolean shouldShowChrome() {
        return player != null && (player.getEngineState().inPlayingState() || player.getEngineState().inCompleteState());
    }

    public void showControls(boolean immediate) {
        // Cancels a pending hide so it cannot fade the chrome out during a show.
        removeCallbacks(hideRunnable);
        // ViewStub.inflate replaces the stub with its view in the same slot, so later calls find
        // no stubs.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ViewStub) {
                ((ViewStub) getChildAt(i)).inflate();
            }
        }
        // The immediate path does not notify the listener; the animated path notifies when the
        // fade ends, through onChromeVisibilityChanged, which also schedules the auto-hide.
        if (immediate) {
            setAlpha(1.0f);
            if (player != null && player.getEngineState().inPlayingState()) {
                hideControls(hideDelay, false);
            }
        } else {
            animateShowing();
        }
    }

    public void hideControls(boolean immediate) {
        // The listener hears false before any fade; the animated path reports false again when the
        // fade ends.
        onChromeVisibilityChanged(false);
        if (immediate) {
            setAlpha(0.0f);
        } else {
            // Posts hideRunnable with zero delay but unforced, so nothing hides while touch
            // exploration is on.
            if (hideDelay != INDEFINITE && !indefiniteOverride) {
                hideControls(0, false);
            }
        }
    }

    private void hideControls(long delay, boolean force) {
        // With touch exploration on, only forced requests (taps) hide; timer-driven hides are
        // skipped.
        boolean accessibilityHandling = accessibilityManager.isTouchExplorationEnabled();
        if (force || !accessibilityHandling) {
            if (delay != INDEFINITE && !indefiniteOverride) {
                removeCallbacks(hideRunnable);
                // Example: with hideDelay 5000 the fade starts 5 s after scheduling and reaches
                // alpha 0 300 ms later.
                postDelayed(hideRunnable, delay);
            }
        }
    }

    /**
     * Used by the next scheduling; a hide already posted keeps its old timing.
     */
    public void setHideDelay(long hideDelay) {
        this.hideDelay = hideDelay;
    }

    /**
     * Binds the control layout to a Player.
     * @param player The Player to bind to.
     */
    @Override
    public void bind(VDMSPlayer player) {
        // Detaches from the previous player first so its events and scrubbing no longer drive this
        // layout.
        if (this.player != null) {
            this.player.removePlaybackEventListener(playbackEventListener);
            playerScrubManager.removeListener(this.player, playerScrubListenerImpl);
        }

        this.player = player;

        // Cancels a running fade so its end action does not report a visibility for the old
        // player.
        animate().cancel();

        if (player == null) {
            if (!isInEditMode()) {
                // Unbinding makes the chrome transparent at once and reports it hidden.
                hideControls(true);
            }
        } else {
            // May reveal the chrome immediately when the hide delay is indefinite.
            updateContentVisibility(player.getCurrentContentType());
            player.addPlaybackEventListener(playbackEventListener);
            playerScrubManager.addListener(player, playerScrubListenerImpl);
        }
    }

    public void setIndefinite(boolean indefinite) {
        // Affects later scheduling only; a hide already posted still runs.
        this.indefiniteOverride = indefinite;
    }

    public long getHideDelay() {
        return hideDelay;
    }

    protected void animateHiding() {
        // The listener is told false only after alpha reaches 0.
        animate().alpha(0.0f).setDuration(FADE_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                onChromeVisibilityChanged(false);
            }
        }).start();
    }

    protected void animateShowing() {
        animate()
                .setStartDelay(0)
                .alpha(1.0f)
                .setDuration(FADE_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                onChromeVisibilityChanged(true);
            }
        }).start();
    }

    protected void onChromeVisibilityChanged(boolean visible) {
        if (visibilityListener != null) {
            visibilityListener.onChromeVisible(visible);
        }
        // After a reveal, the auto-hide is scheduled only while playing, so paused or completed
        // chrome stays up.
        if (visible) {
            if (this.player != null && this.player.getEngineState().inPlayingState()) {
                hideControls(hideDelay, false);
            }
        }
    }

    /**
     * Sets the {@link VisibilityListener} for the ControlsLayout.
     * @param visibilityListener The {@link VisibilityListener} for the ControlsLayout.
     */
    public void setListener(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    class PlayerScrubListenerImpl implements PlayerScrubManager.PlayerScrubListener {

        /**
         * Records whether a hide countdown was pending when scrubbing began.
         */
        boolean hideOnScrubEnd;

        @Override
        public void onScrubStart(long startPosition, long duration) {
            // removeCallbacks returns true only if a hide was queued, so scrubbing pauses the
            // countdown and it restarts only if it had been running.
            hideOnScrubEnd = removeCallbacks(hideRunnable);
        }

        @Override
        public void onScrubProgress(long position, long duration) {
            //no-op
        }

        @Override
        public void onScrubEnd(long position, long duration) {
            if (hideOnScrubEnd) {
                hideOnScrubEnd = false;
                // Restarts the full hideDelay from scrub end, not the remaining time.
                hideControls(hideDelay, false);
            }
        }
    }
}

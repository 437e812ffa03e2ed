/*
 * Shows an icon for whether system captioning is on and opens the system captioning settings
 * screen when tapped. A SystemCaptioningSupport instance watches the system setting while the view
 * is attached to a window. It calls back here to swap the icon and, when a player is bound, to log
 * telemetry for toggles, style changes and locale changes. The view is hidden on every bind and
 * shown only when the bound player reports captions as available, at which point the icon is
 * resynced to the system setting. Icon resources come from layout attributes first, then theme
 * attributes, then built-in drawables.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil;
import com.dratemex.mobile.client.android.player.ui.captions.CaptionStyleCompat;
import com.dratemex.mobile.client.android.player.ui.captions.SystemCaptioningSupport;
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * A control that shows the system closed captions state and opens the captioning settings on click.
 */
public class ClosedCaptionsControlView extends AppCompatImageView implements IPlayerControl {

    /**
     * A single instance is kept so bind can remove it from the previous player by reference.
     */
    private final ClosedCaptionsEventListener closedCaptionsEventListener = new ClosedCaptionsEventListener();
    private final SystemCaptioningSupport systemCaptioningSupport;
    private final UiTelemetryManager uiTelemetryManager = new UiTelemetryManager();
    /**
     * Read by the captioning callbacks and the click handler. Telemetry is skipped while it is
     * null.
     */
    private VDMSPlayer player;

    /**
     * These must be set before any setCaptionState call, which is why parseAttributes runs first
     * in the constructor.
     */
    private int disabledId;
    private int enabledId;

    public ClosedCaptionsControlView(final Context context) {
        this(context, null);
    }

    public ClosedCaptionsControlView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClosedCaptionsControlView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        parseAttributes(context, attrs);

        // The callbacks capture this view, so they read player at the time the event arrives, not
        // at construction.
        systemCaptioningSupport = new SystemCaptioningSupport(context, new SystemCaptioningSupport.Listener.Base() {
            @Override
            public void onEnabledChanged(boolean enabled) {
                setCaptionState(enabled);
                if (player != null) {
                    uiTelemetryManager.logCaptionsToggle(player, !enabled);
                }
            }

            @Override
            public void onUserStyleChanged(CaptionStyleCompat userStyle) {
                // The super call keeps Base's own handling before telemetry is added.
                super.onUserStyleChanged(userStyle);
                if (player != null) {
                    uiTelemetryManager.logCaptionsStyleChanged(player, userStyle);
                }
            }

            @Override
            public void onLocaleChanged(Locale locale) {
                super.onLocaleChanged(locale);
                if (player == null) {
                    return;
                }

                // A null locale falls back to the device default, so a language code is still
                // logged.
                if (locale == null) {
                    locale = Locale.getDefault();
                }

                // log iso3 code to telemetry
                try {
                    // getISO3Language throws MissingResourceException when no three-letter code is
                    // known. In that case the event is dropped without logging.
                    String isoCode = locale.getISO3Language();
                    uiTelemetryManager.logCaptionsLanguageChanged(player, isoCode);
                } catch (MissingResourceException ignored) {
                }
            }
        });

        // Sets the first icon from the current system state before any change callback arrives.
        setCaptionState(systemCaptioningSupport.isEnabled());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("android.settings.CAPTIONING_SETTINGS");
                // When no activity is found behind the context, starting an activity needs
                // FLAG_ACTIVITY_NEW_TASK. Without the flag, Android rejects the start from a
                // non-activity context.
                if (ActivityUtil.scanForActivity(v.getContext()) == null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                v.getContext().startActivity(intent);
                if (player != null) {
                    uiTelemetryManager.logCaptionsSettingsDeepLink(player);
                }
            }
        });
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClosedCaptionsControlView);

        try {
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = context.getTheme();

            // A resourceId of 0 means the theme gave no resource for the attribute, so the
            // built-in drawable is used. Layout attributes then override either choice.
            theme.resolveAttribute(R.attr.srcCaptionsDisabled, typedValue, true);
            final int defaultDisabledId = typedValue.resourceId != 0 ? typedValue.resourceId : R.drawable.ic_closed_caption_off;

            theme.resolveAttribute(R.attr.srcCaptionsEnabled, typedValue, true);
            final int defaultEnabledId = typedValue.resourceId != 0 ? typedValue.resourceId : R.drawable.ic_closed_caption_on;

            disabledId = typedArray.getResourceId(R.styleable.ClosedCaptionsControlView_srcCaptionsDisabled, defaultDisabledId);
            enabledId = typedArray.getResourceId(R.styleable.ClosedCaptionsControlView_srcCaptionsEnabled, defaultEnabledId);
        } finally {
            // Recycling in finally returns the TypedArray even if a lookup throws.
            typedArray.recycle();
        }
    }

    private void setCaptionState(boolean enabled) {
        // The content description is updated along with the icon so accessibility services report
        // the same state.
        UIAccessibilityUtil.setContentDescriptionClosedCaptions(this, enabled);
        if (enabled) {
            showClosedCaptionsEnabled();
        } else {
            showClosedCaptionsDisabled();
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Observation of the system setting is tied to window attachment. Detaching stops it, and
        // reattaching starts it again.
        systemCaptioningSupport.onResume();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        systemCaptioningSupport.onPause();
    }

    public void setEnabledDrawable(int resId) {
        enabledId = resId;
        // Redraws only when the new drawable matches the current state. Otherwise it takes effect
        // on the next toggle.
        if (systemCaptioningSupport.isEnabled()) {
            showClosedCaptionsEnabled();
        }
    }

    public void setDisabledDrawable(int resId) {
        disabledId = resId;
        if (!systemCaptioningSupport.isEnabled()) {
            showClosedCaptionsDisabled();
        }
    }

    private void showClosedCaptionsDisabled() {
        setImageResource(disabledId);
    }

    private void showClosedCaptionsEnabled() {
        setImageResource(enabledId);
    }

    /**
     * Binds a VDMSPlayer instance to the control.
     *
     * @param vdmsPlayer the instance of the player to bind to this control.
     */
    @Override
    public void bind(final VDMSPlayer vdmsPlayer) {
        if (player != null) {
            player.removeClosedCaptionsEventListener(closedCaptionsEventListener);
        }
        // In the layout editor the view stays visible so it can be previewed.
        if (!isInEditMode()) {
            // Hidden on every bind, including a rebind to the same player, until the availability
            // callback shows it again.
            setVisibility(GONE);
        }
        player = vdmsPlayer;
        if (player == null) {
            return;
        }
        player.addClosedCaptionsEventListener(closedCaptionsEventListener);
    }

    /**
     * An inner, non-static class, so it can reach the outer view's visibility, state methods and
     * systemCaptioningSupport.
     */
    class ClosedCaptionsEventListener
            extends com.dratemex.mobile.client.android.player.listeners.ClosedCaptionsEventListener.Base {
        private ClosedCaptionsEventListener() {}

        @Override
        public void onClosedCaptionsAvailable(boolean available) {
            if (!available) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
                // Resyncs the icon on reappearing, because the system setting may have changed
                // while the view was hidden.
                setCaptionState(systemCaptioningSupport.isEnabled());
            }
        }
    }
}

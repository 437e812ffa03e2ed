/*
 * Reads the system caption settings through CaptioningManager and, while registered, forwards each
 * change to one Listener, turning the system style into a CaptionStyleCompat first. Registration
 * starts in onResume and ends in onPause or destroy, guarded by a flag so repeated calls do
 * nothing. When the captioning service is unavailable the getters return defaults and no listener
 * is registered.
 */
package com.dratemex.mobile.client.android.player.ui.captions;

import android.content.Context;
import android.view.accessibility.CaptioningManager;

import java.util.Locale;

/**
 * Follows the system's caption settings (on or off, style, font scale and language) and tells its
 * listener of each change, between onResume and onPause (or destroy).
 */
public class SystemCaptioningSupport {

    /** Told of the changes of the system's caption settings. */
    public interface Listener {
        void onEnabledChanged(boolean enabled);

        void onUserStyleChanged(CaptionStyleCompat style);

        void onFontScaleChanged(float fontScale);

        void onLocaleChanged(Locale locale);

        /** A listener that ignores every change, for listeners that want only some. */
        class Base implements Listener {
            @Override
            public void onEnabledChanged(boolean enabled) {}

            @Override
            public void onUserStyleChanged(CaptionStyleCompat style) {}

            @Override
            public void onFontScaleChanged(float fontScale) {}

            @Override
            public void onLocaleChanged(Locale locale) {}
        }
    }

    /**
     * May be null if the system returns no captioning service; every use checks for that.
     */
    private final CaptioningManager captioningManager;
    private final Listener listener;
    private boolean listening;

    /**
     * Adapter registered with the system; each callback forwards to the listener on whatever
     * thread the system calls it.
     */
    private final CaptioningManager.CaptioningChangeListener changeListener = new CaptioningManager.CaptioningChangeListener() {
        @Override
        public void onEnabledChanged(boolean enabled) {
            listener.onEnabledChanged(enabled);
        }

        @Override
        public void onUserStyleChanged(CaptioningManager.CaptionStyle userStyle) {
            listener.onUserStyleChanged(CaptionStyleCompat.createFromCaptionStyle(userStyle));
        }

        @Override
        public void onFontScaleChanged(float fontScale) {
            listener.onFontScaleChanged(fontScale);
        }

        @Override
        public void onLocaleChanged(Locale locale) {
            listener.onLocaleChanged(locale);
        }
    };

    public SystemCaptioningSupport(Context context, Listener listener) {
        this.captioningManager = (CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE);
        this.listener = listener;
    }

    /**
     * No service means captions count as off.
     */
    public boolean isEnabled() {
        return captioningManager != null && captioningManager.isEnabled();
    }

    /**
     * No service gives the default white-on-black style.
     */
    public CaptionStyleCompat getUserStyle() {
        return captioningManager == null ? CaptionStyleCompat.DEFAULT
                : CaptionStyleCompat.createFromCaptionStyle(captioningManager.getUserStyle());
    }

    /**
     * No service gives a scale of 1, meaning unscaled.
     */
    public float getFontScale() {
        return captioningManager == null ? 1f : captioningManager.getFontScale();
    }

    public void onResume() {
        // listening is only set when the manager is non-null, so a second onResume does not add
        // the adapter twice.
        if (!listening && captioningManager != null) {
            captioningManager.addCaptioningChangeListener(changeListener);
            listening = true;
        }
    }

    public void onPause() {
        // Does nothing unless onResume registered, which also means the manager is non-null here.
        if (listening) {
            captioningManager.removeCaptioningChangeListener(changeListener);
            listening = false;
        }
    }

    /**
     * Same as pausing; safe to call after onPause.
     */
    public void destroy() {
        onPause();
    }
}

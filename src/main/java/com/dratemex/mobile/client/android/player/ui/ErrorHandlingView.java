/*
 * Shows a bold, fixed error message over the player when playback reports an error and hides it on
 * content change or rebind. An inner listener forwards player events to protected hooks that
 * subclasses can override.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;

/**
 * A view that displays an error message to the user if playback fails.
 *
 */
public class ErrorHandlingView extends AppCompatTextView implements IPlayerControl {

    protected VDMSPlayer player;

    private PlaybackEventListener playbackEventListener = new PlaybackEventListener();

    public ErrorHandlingView(Context context) {
        this(context, null);
    }

    public ErrorHandlingView(Context context,
                             AttributeSet attrs) {
        super(context, attrs);
        // Hidden until the bound player reports an error.
        setVisibility(GONE);

        setText(getResources().getString(R.string.vdms_acc_error_msg));
        setTextSize(getResources().getDimension(R.dimen.yahoo_videosdk_error_message_text_size));
        setTextColor(getResources().getColor(R.color.error_display_color));
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

    }

    @Override
    public void bind(VDMSPlayer player) {
        // Detaches from the old player so its errors no longer show here.
        if (this.player != null) {
            this.player.removePlaybackEventListener(playbackEventListener);
        }
        if (!isInEditMode()) {
            // Each bind clears any message left from the previous player; in edit mode the view
            // stays visible for previews.
            setVisibility(GONE);
        }

        this.player = player;

        if (player == null) {
            return;
        }

        player.addPlaybackEventListener(playbackEventListener);
    }

    protected void onPlaybackNonFatalErrorEncountered(String errorCode, String description) {
        // Non-fatal code "3" is ignored; any other non-fatal code shows the message just like a
        // fatal error.
        if ("3".equalsIgnoreCase(errorCode)) {
           return;
        }
        setVisibility(VISIBLE);
    }

    protected void onPlaybackFatalErrorEncountered(String errorCode, String description) {
        setVisibility(VISIBLE);
    }

    protected void onContentChanged(int contentType, MediaItem currentMediaItem, BreakItem currentBreakItem) {
        // Moving to new content clears any displayed error.
        setVisibility(GONE);
    }

    /**
     * Each override calls Base first, then the outer view's hook of the same name.
     */
    class PlaybackEventListener
            extends com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener.Base {

        @Override
        public void onContentChanged(int contentType, MediaItem currentMediaItem, BreakItem currentBreakItem) {
            super.onContentChanged(contentType, currentMediaItem, currentBreakItem);
            ErrorHandlingView.this.onContentChanged(contentType, currentMediaItem, currentBreakItem);
        }

        @Override
        public void onPlaybackNonFatalErrorEncountered(String errorCode, String description) {
            super.onPlaybackNonFatalErrorEncountered(errorCode, description);
            ErrorHandlingView.this.onPlaybackNonFatalErrorEncountered(errorCode, description);
        }

        @Override
        public void onPlaybackFatalErrorEncountered(String errorCode, String description) {
            super.onPlaybackFatalErrorEncountered(errorCode, description);
            ErrorHandlingView.this.onPlaybackFatalErrorEncountered(errorCode, description);
        }

    }
}

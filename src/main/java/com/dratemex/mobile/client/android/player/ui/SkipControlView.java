/*
 * An image button that seeks the bound player by a fixed signed amount, clamped to the content,
 * and logs each skip. The amount comes from an XML attribute or the setter, and zero turns the
 * click into a no-op. The button is hidden when unbound, for live content, or when it is flagged
 * permanently invisible. Visibility is recomputed on bind, content change and playback start. The
 * setVisibility override turns outside requests to show the view into GONE during live playback.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener;

public class SkipControlView extends AppCompatImageView implements IPlayerControl {
    private VDMSPlayer player;
    private final UiTelemetryManager uiTelemetryManager = new UiTelemetryManager();

    public SkipControlView(Context context) {
        this(context, null);
    }

    public SkipControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkipControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parseAttributes(context, attrs);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //If not seek, do nothing
                if (null == player || 0 == skipAmountMS) {
                    return;
                }
                // Determine the current position in the video after a skip
                final long curPos = player.getCurrentPositionMs();
                // A negative amount skips back; the target is clamped before seeking.
                final long afterSkipPos = constrainSeek(curPos, skipAmountMS, player.getDurationMs());
                player.seek(afterSkipPos);
                uiTelemetryManager.logPlaybackSkip(player, skipAmountMS);
            }
        });
    }

    /**
     * Clamps to 0 through the duration. For example, position 5000 with skip -10000 gives 0, and
     * position 58000 with skip 10000 and duration 60000 gives 60000.
     */
    private long constrainSeek(final long curPos, final long relativeSkip, final long maxDurationMS) {
        final long afterSkipPos = curPos + relativeSkip;
        return Math.min(maxDurationMS, Math.max(0, afterSkipPos));
    }


    /**
     * Signed milliseconds; 0 makes the click do nothing.
     */
    private long skipAmountMS;

    /**
     * Defaults to 0 when the attribute is absent; the TypedArray is recycled even if reading
     * fails.
     */
    private void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.SkipControlView);
        try {
            skipAmountMS = a.getInt(R.styleable.SkipControlView_skipAmountMS, 0);
        } finally {
            a.recycle();
        }
    }

    public void setSkipAmountMS(long skipAmountMS) {
        this.skipAmountMS = skipAmountMS;
    }

    public long getSkipAmountMS() {
        return skipAmountMS;
    }

    @Override
    public void bind(VDMSPlayer player) {
        // Moves the listener from the old player to the new one so only the bound player drives
        // visibility.
        if(this.player != null) {
            this.player.removeVDMSPlayerListener(playbackEventListener);
        }
        this.player = player;
        if (this.player != null) {
            this.player.addVDMSPlayerListener(playbackEventListener);
        }
        // Applied immediately, so unbinding hides the button right away.
        updateVisibility();
    }

    private final VDMSPlayerListener playbackEventListener = new PlayerListener();

    class PlayerListener implements VDMSPlayerListener{
        private PlayerListener() {}

        @Override
        public void onContentChanged(int currentMediaItemIndex, MediaItem mediaItem, BreakItem breakItem) {
            updateVisibility();
        }

        @Override
        public void onPlaybackBegun() {
            updateVisibility();
        }
    }

    public boolean isPermanentlyInvisible() {
        return permanentlyInvisible;
    }

    /**
     * Does not update visibility itself; it takes effect at the next bind, content change or
     * playback start.
     */
    public void setPermanentlyInvisible(boolean permanentlyInvisible) {
        this.permanentlyInvisible = permanentlyInvisible;
    }

    private boolean permanentlyInvisible;

    /**
     * Calls super directly to bypass this class's own setVisibility override.
     */
    private void updateVisibility() {
        if(player == null || isPermanentlyInvisible()) {
            super.setVisibility(View.GONE);
        } else {
            super.setVisibility(!player.isLive() ? View.VISIBLE: View.GONE);
        }
    }

    /**
     * Only a request for VISIBLE during live playback is changed, to GONE; every other value
     * passes through.
     */
    @Override
    public void setVisibility(int visibility) {
        if(visibility == View.VISIBLE && player != null && player.isLive()) {
            super.setVisibility(View.GONE);
        } else {
            super.setVisibility(visibility);
        }
    }
}

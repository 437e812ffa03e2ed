/*
 * Sizes the video surface from the media item's aspect ratio and lets playback size reports
 * through only outside breaks. bind and onContentChanged both recompute from the player's current
 * item: a SapiMediaItem with a non-zero ratio sets a 1920-wide size with the derived height, a
 * zero ratio leaves the size as it was, and any other item or null resets the view.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.extension;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.VideoSurfaceLayout;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;

public class YVideoSurfaceLayout extends VideoSurfaceLayout {
    public static final int DEFAULT_WIDTH = 1920;

    public YVideoSurfaceLayout(final Context context) {
        super(context);
    }

    public YVideoSurfaceLayout(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    public YVideoSurfaceLayout(final Context context,
                               @Nullable final AttributeSet attrs,
                               final int defStyle) {
        super(context, attrs, defStyle);
    }

    public void bind(final VDMSPlayer player) {
        super.bind(player);
        updateViewRatio(player == null ? null : player.getCurrentMediaItem());
    }

    @Override
    public void onContentChanged(final int state, final MediaItem mediaItem, final BreakItem breakItem) {
        super.onContentChanged(state, mediaItem, breakItem);
        updateViewRatio(player.getCurrentMediaItem());
    }

    @Override
    public void updateViewRatio(MediaItem mediaItem) {
        if (mediaItem instanceof SapiMediaItem) {
            final SapiMediaItem sapiMediaItem = (SapiMediaItem) mediaItem;
            final float aspectRatio = sapiMediaItem.getAspectRatio();
            // Goes straight to the base onSizeChange, so this size applies even during a break;
            // the int cast truncates any fraction. A ratio of 2.0 gives 1920 by 960, a ratio of
            // 0.5 gives 1920 by 3840.
            if (aspectRatio != 0) {
                //fixed reference width, height derived from the aspect ratio
                super.onSizeChange(DEFAULT_WIDTH, (int) (DEFAULT_WIDTH * (1 / aspectRatio)), 0);
            }
        } else {
            resetView();
        }
    }

    @Override
    public void onSizeChange(final int width, final int height, final int unappliedRotationDegrees) {
        // Playback size reports apply only with no player bound or no current break item.
        if (player == null || player.getCurrentBreakItem() == null) {
            //only apply if not currently playing an ad
            super.onSizeChange(width, height, unappliedRotationDegrees);
        }
    }
}

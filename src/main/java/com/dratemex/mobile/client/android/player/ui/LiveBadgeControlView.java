/*
 * Shows a live badge while the bound player is playing live content whose current media item does
 * not allow live scrubbing. The check reruns on every play-time tick and on each playing event.
 * The background drawable is chosen by onLiveEdge.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;

/**
 * A drop-in view that displays a 'LIVE' badge when the video is playing live content.
 *
 */
public class LiveBadgeControlView extends AppCompatTextView implements IPlayerControl {

    protected VDMSPlayer player;

    protected boolean isLive;

    private final PlaybackPlayTimeChangedListener playbackPlayTimeChangedListener = new PlaybackPlayTimeChangedListener();

    private final PlaybackEventListener playbackEventListener = new PlaybackEventListener();

    /**
     * Selects the live or non-live background drawable; true by default.
     */
    protected boolean onLiveEdge = true;

    public LiveBadgeControlView(final Context context) {
        this(context, null);
    }

    public LiveBadgeControlView(final Context context, final AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public LiveBadgeControlView(final Context context,
                                final AttributeSet attrs,
                                final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(VDMSPlayer player) {
        if (this.player != null) {
            this.player.removePlaybackPlayTimeChangedListener(playbackPlayTimeChangedListener);
            this.player.removePlaybackEventListener(playbackEventListener);
        }

        // Hidden on every bind; only updateVisibility shows it again.
        if (!isInEditMode()) {
            setVisibility(GONE);
        }

        this.player = player;

        if (player == null) return;
        this.isLive = player.isLive();

        updateVisibility(player);

        // From here on, every play-time tick and playing event re-evaluates the badge.
        player.addPlaybackPlayTimeChangedListener(playbackPlayTimeChangedListener);
        player.addPlaybackEventListener(playbackEventListener);
    }

    private void updateVisibility(VDMSPlayer player) {
        if (player == null) {
            return;
        }
        MediaItem mediaItem = player.getCurrentMediaItem();
        // A missing media item counts as scrubbing not allowed.
        boolean scrubbingAllowed = mediaItem == null ? false : mediaItem.isLiveScrubbingAllowed();
        boolean live = isLive(scrubbingAllowed);

        // The default label is applied only when the text is empty, so text set in layout XML is
        // kept.
        if (live && TextUtils.isEmpty(getText())) {
            setText(getResources().getString(R.string.vdms_acc_live));
        }
        setBackground(getResources()
                .getDrawable(onLiveEdge ? R.drawable.vdms_live_background : R.drawable.vdms_non_live_background));
        setVisibility(live ? VISIBLE : GONE);
    }

    protected boolean isLive(boolean liveScrubbingAllowed) {
        if (player == null) {
            return false;
        }
        // All three must hold. Example: a live stream that allows scrubbing gives false, so the
        // badge stays GONE.
        return player.hasPlaybackBegun() && !liveScrubbingAllowed & player.isLive();
    }

    class PlaybackPlayTimeChangedListener
            extends com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener.Base {
        @Override
        public void onPlayTimeChanged(long playerPlayTime, long livePlayTime) {
            super.onPlayTimeChanged(playerPlayTime, livePlayTime);
            if (player == null) {
                return;
            }
            updateVisibility(player);
        }
    }

    class PlaybackEventListener
            extends com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener.Base {
        @Override
        public void onPlaying() {
            super.onPlaying();
            if (player == null) {
                return;
            }
            updateVisibility(player);
        }
    }
}

/*
 * Shows a localized more-info label only while the bound player has a current break item, and when
 * tapped opens that break's click URL in a viewing activity. bind refreshes the label at once and
 * registers a listener whose content-change callback re-runs the same check, so the label follows
 * the current break as content switches.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;

public class MoreInfoView extends AppCompatTextView implements IPlayerControl {

    private VDMSPlayer player;
    private PlaybackEventListener eventListener = new PlaybackEventListener();

    public MoreInfoView(Context context) {
        super(context);
    }

    public MoreInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoreInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(VDMSPlayer player) {
        if (this.player != null) {
            this.player.removePlaybackEventListener(eventListener);
        }
        this.player = player;

        // Refreshing before listening makes the label correct for whatever is already playing, not
        // just for the next content change.
        if (player != null) {
            showMoreInfo();
            player.addPlaybackEventListener(eventListener);
        }
    }

    public void showMoreInfo() {
        // With no break item this hides the label and clears the click listener.
        if (player != null && player.getCurrentBreakItem() != null) {
            setText(getResources().getString(R.string.vdms_acc_view_chrome_ad_more_info));
            setVisibility(VISIBLE);

            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The player and break item are read at tap time, not when the listener was
                    // set, so a tap follows the break that is current then. With no config or an
                    // empty click URL the tap does nothing.
                    Context c = v.getContext();
                    VDMSPlayer p = player;
                    BreakItem b = p != null ? p.getCurrentBreakItem() : null;
                    if (b != null && b.getConfig() != null &&
                            !TextUtils.isEmpty(b.getConfig().getClickUrl())) {
                        c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                b.getConfig().getClickUrl())));
                    }
                }
            });
        } else {
            setVisibility(View.GONE);
            setOnClickListener(null);
        }
    }

    class PlaybackEventListener
            extends com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener.Base {
        @Override
        public void onContentChanged(int contentType, MediaItem mediaItem, BreakItem breakItem) {
            super.onContentChanged(contentType, mediaItem, breakItem);
            // Only events whose content type matches the player's current one refresh the label.
            // Other events just hide it and leave any click listener in place.
            if (player != null && player.getCurrentContentType() == contentType) {
                showMoreInfo();
            } else {
                setVisibility(View.GONE);
            }
        }
    }
}

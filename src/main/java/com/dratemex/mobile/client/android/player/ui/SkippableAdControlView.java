/*
 * A text label for ads that counts down to when an ad becomes skippable, then turns into a skip
 * button. Each play-time update first hides the view and removes its click handler, then rebuilds
 * the state from the current break item's skip offset. bind applies the colors, detaches the
 * listener from any previous player, hides and clears the text, and attaches the listener only to
 * a non-null new player.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.InteractionConfig;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener;

import java.util.concurrent.TimeUnit;

public class SkippableAdControlView extends AppCompatTextView implements IPlayerControl {

    private VDMSPlayer player;

    /**
     * Runs on every play-time tick of the bound player.
     */
    private PlaybackPlayTimeChangedListener playTimeEventListener=new PlaybackPlayTimeChangedListener.Base() {

        @Override
        public void onPlayTimeChanged(long currentPositionMS, long durationMS) {
            // Reset on each tick so the view stays hidden unless a later branch shows it. That is
            // the case at or past the end, with no break item or config, or with an offset of zero
            // or less.
            SkippableAdControlView.this.setVisibility(GONE);
            SkippableAdControlView.this.setOnClickListener(null);
            if (durationMS > currentPositionMS) {
                if (null == player) {
                    return;
                }
                BreakItem breakItem = player.getCurrentBreakItem();
                // Clears the skip icon so the countdown state never shows it.
                setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if(breakItem == null || breakItem.getConfig() == null) {
                    return;
                }
                final InteractionConfig config = breakItem.getConfig();
                // Skip offset converted from seconds to milliseconds, for example 5 becomes 5000.
                final long skipInfoMs = (long)(config.getAllowSkipOffset() * 1000);

                if (config.getAllowSkipOffset() > 0) {
                    if (currentPositionMS < skipInfoMs) {
                        // Adding 999 rounds up to whole seconds. With an offset of 5000, position
                        // 3200 shows 2, and positions 4000 and 4999 both show 1.
                        long remainingTimeSec = TimeUnit.MILLISECONDS.toSeconds(skipInfoMs - currentPositionMS + 999);
                        SkippableAdControlView.this.setText(getResources().getString(R.string.vdms_skip_ad_in, remainingTimeSec));
                        SkippableAdControlView.this.setVisibility(VISIBLE);
                    } else  {
                        SkippableAdControlView.this.setText(R.string.vdms_skip_ad);
                        SkippableAdControlView.this.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_skip_next, 0);
                        SkippableAdControlView.this.setVisibility(VISIBLE);
                        // A fresh listener is attached on each skippable tick; it skips only while
                        // a player is still bound.
                        SkippableAdControlView.this.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (player != null) {
                                    player.skipAd();
                                }
                            }
                        });
                    }
                }
            }
        }
    };

    public SkippableAdControlView(Context context) {
        super(context);
    }

    public SkippableAdControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkippableAdControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(VDMSPlayer player) {
        // Colors are applied on every bind, including unbinding with null.
        setBackgroundColor(getResources().getColor(R.color.vdms_play_orb_color));
        setTextColor(getResources().getColor(R.color.skip_ad_text_color));
        // Both branches detach the old listener and hide the view; only the non-null branch
        // attaches the listener to the new player.
        if (null == player) {
            if (this.player != null) {
                this.player.removePlaybackPlayTimeChangedListener(playTimeEventListener);
            }
            SkippableAdControlView.this.setVisibility(GONE);
            SkippableAdControlView.this.setText("");
            this.player = null;
        } else {
            if (this.player != null) {
                this.player.removePlaybackPlayTimeChangedListener(playTimeEventListener);
            }
            SkippableAdControlView.this.setVisibility(GONE);
            SkippableAdControlView.this.setText("");
            this.player = player;
            if (this.player != null) {
                this.player.addPlaybackPlayTimeChangedListener(playTimeEventListener);
            }
        }
    }

}

/*
 * An icon button that, once bound to a player, opens FullscreenVideoActivity for that player when
 * tapped.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.dratemex.mobile.client.android.player.VDMSPlayer;

/**
 * A Simple drop-in view that toggles to full-screen mode by starting a {@link FullscreenVideoActivity}.
 *
 */
public class FullscreenToggleControlView extends AppCompatImageView implements IPlayerControl {

    private VDMSPlayer player;

    public FullscreenToggleControlView(Context context) {
        this(context, null);
    }

    public FullscreenToggleControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullscreenToggleControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setImageResource(R.drawable.ic_fullscreen);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While unbound, taps do nothing.
                if (player == null) {
                    return;
                }
                v.getContext().startActivity(FullscreenVideoActivity.create(v.getContext(), player));
            }
        });
    }

    @Override
    public void bind(VDMSPlayer player) {
        // Only stores the player; no listeners are registered, so rebinding needs no cleanup.
        this.player = player;
    }
}

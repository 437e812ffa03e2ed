package com.dratemex.mobile.client.android.player.ui.widget;

import android.widget.SeekBar;

/**
 * A seek bar listener that does nothing, for listeners that want only some of the callbacks.
 */
public class BaseOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
}

/*
 * Keeps the seek bar's max, progress, enabled flag and change listener in fields, so they can be
 * set before the view exists. onViewCreated copies them all onto the new SeekBar, and each setter
 * also writes straight to the bar once it exists. The ad breaks manager is only stored and handed
 * back.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.ads.YAdBreaksManager;

/** The seek bar: the play position out of the duration, and seeking while it is enabled. */
public class YSeekbarControl extends YPlaybackControl {

    /**
     * Max and progress start at 0, so a bar made before any setter runs is empty.
     */
    private int max;
    private int progress;
    private boolean enabled = true;
    private SeekBar.OnSeekBarChangeListener changeListener;
    private YAdBreaksManager adBreaksManager;

    public YSeekbarControl(Listener listener) {
        super(listener);
    }

    @Override
    protected View createView(Context context) {
        SeekBar seekBar = new SeekBar(context);
        seekBar.setId(R.id.yahoo_videosdk_chrome_seekbar);
        return seekBar;
    }

    @Override
    protected void onViewCreated(View view) {
        SeekBar seekBar = (SeekBar) view;
        seekBar.setMax(max);
        seekBar.setProgress(progress);
        seekBar.setEnabled(enabled);
        // The listener is attached after max and progress are applied, so these restored values
        // don't reach it as progress changes.
        seekBar.setOnSeekBarChangeListener(changeListener);
    }

    public void setProgressMax(int max) {
        this.max = max;
        if (getView() != null) {
            ((SeekBar) getView()).setMax(max);
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (getView() != null) {
            ((SeekBar) getView()).setProgress(progress);
        }
    }

    public void setSeekbarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        changeListener = listener;
        if (getView() != null) {
            ((SeekBar) getView()).setOnSeekBarChangeListener(listener);
        }
    }

    /** The ad breaks of the video. */
    public void setAdBreaksManager(YAdBreaksManager adBreaksManager) {
        this.adBreaksManager = adBreaksManager;
    }

    public YAdBreaksManager getAdBreaksManager() {
        return adBreaksManager;
    }

    /**
     * Written to the view directly; the field keeps the value for a bar made later.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (getView() != null) {
            getView().setEnabled(enabled);
        }
    }
}

package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import com.google.android.exoplayer2.text.Cue;
import com.yahoo.mobile.client.android.yvideosdk.ads.YAdBreaksManager;

import java.util.List;

/** What a sink may ask of and set on the content its player plays: liveness, sound, captions, ad breaks. */
public interface ContentController {

    boolean isLive();

    void setAudioFaderLevel(float level);

    boolean isMuted();

    void setMuted(boolean muted);

    boolean hasCaptions();

    List<Cue> getCurrentCaptions();

    YAdBreaksManager getAdBreaks();
}

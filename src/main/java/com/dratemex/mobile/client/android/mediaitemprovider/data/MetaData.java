package com.dratemex.mobile.client.android.mediaitemprovider.data;

import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;

import java.util.List;

public interface MetaData {

    String getTitle();

    String getDescription();

    float getDuration();

    String getPosterUrl();

    List<Cue> getCues();
}

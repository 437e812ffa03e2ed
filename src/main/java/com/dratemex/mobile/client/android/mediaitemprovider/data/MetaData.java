/*
 * Parcelable metadata of a media item: title, description, duration, poster URL and cues. Each
 * implementation supplies its own parcel format.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data;

import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;

import android.os.Parcelable;

import java.util.List;

public interface MetaData extends Parcelable {

    String getTitle();

    String getDescription();

    float getDuration();

    String getPosterUrl();

    List<Cue> getCues();
}

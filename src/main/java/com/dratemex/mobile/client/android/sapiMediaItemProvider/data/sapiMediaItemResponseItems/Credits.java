/*
 * Gson model of a video's credits; each role (featured artists, main artists, director, label)
 * arrives as one string, not as a list.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

public class Credits {

    @SerializedName("featured_artists")
    String featuredArtists;
    @SerializedName("main_artists")
    String mainArtists;
    @SerializedName("director")
    String director;
    @SerializedName("label")
    String label;
}

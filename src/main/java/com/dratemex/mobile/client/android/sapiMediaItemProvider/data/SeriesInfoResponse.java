/*
 * Gson model of a video's series information; the alias can arrive under series_alias or
 * seriesAlias, each kept in its own field, and missing numbers stay 0.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.google.gson.annotations.SerializedName;

public class SeriesInfoResponse {
    @SerializedName("series_alias")
    String mSeriesAlias;
    @SerializedName("seriesAlias")
    String mSeriesAlias2;
    @SerializedName("playlist_id")
    String mPlayListId;
    @SerializedName("season_number")
    int mSeasonNumber;
    @SerializedName("episode_number")
    int mEpisodeNumber;
    @SerializedName("seriesId")
    String seriesId;
    @SerializedName("type")
    String mType;
}

/*
 * Gson data holder for series details; season and episode numbers are ints, so absent ones read as
 * zero.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.data;

import com.google.gson.annotations.SerializedName;

public class SeriesInfoResponse {

    @SerializedName(value = "type")
    String mType;

    @SerializedName(value = "series_alias")
    String mSeriesAlias;

    @SerializedName(value = "playlist_id")
    String mPlayListId;

    @SerializedName(value = "season_number")
    int mSeasonNumber;

    /**
     * The series alias arrives under two keys, "series_alias" and "seriesAlias", held in separate
     * fields.
     */
    @SerializedName(value = "seriesId")
    String seriesId;

    @SerializedName(value = "seriesAlias")
    String mSeriesAlias2;

    @SerializedName(value = "episode_number")
    int mEpisodeNumber;

    public SeriesInfoResponse() {

    }
}

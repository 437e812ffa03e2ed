package com.yahoo.mobile.client.android.yvideosdk.manager;

/** Something that shows a video's poster image, loaded from its url, until the video plays. */
public interface PosterSettable {

    void setPosterUrl(String posterUrl);
}

/*
 * Callback that up-next view holders call with the clicked video's metadata.
 */
package com.yahoo.apps.yahooapp.view.video.lightbox;

import com.yahoo.android.vemodule.models.VEVideoMetadata;

public interface VideoClickListener {
    void onVideoClick(VEVideoMetadata video);
}

/*
 * Callback fired once a scheduled video's start time has arrived.
 */
package com.yahoo.android.vemodule;

import com.yahoo.android.vemodule.models.VEScheduledVideo;

public interface ScheduledVideoListener {
  void onScheduledVideoDue(VEScheduledVideo scheduledVideo);
}

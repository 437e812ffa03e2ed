/*
 * Turns lists of YVideo into other forms. One method collects each video's id, in order, into a
 * new list. The other removes in place every video whose status code is not the "100" constant.
 * Both do nothing for null or empty input.
 */
package com.yahoo.mobile.client.android.yvideosdk.util;

import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

@Deprecated
public class YVideoListUtil {

    public static final String TAG = YVideoListUtil.class.getSimpleName();

    public static final String SAPI_OK = "100";

    public static List<String> getUUidListFromYVdieoList(List<YVideo> videoList) {
        if (videoList == null || videoList.isEmpty()) {
            // This list is immutable and shared, so callers must not add to the result when the
            // input was null or empty.
            return Collections.emptyList();
        }

        List<String> uuidList = new ArrayList<>();
        for (YVideo video : videoList) {
            uuidList.add(video.getId());
        }

        return uuidList;
    }

    public static void removeInvalidVideosFromList(List<YVideo> videoList) {
        if (videoList == null || videoList.isEmpty()) {
            return;
        }
        Iterator<YVideo> itr = videoList.iterator();

        while (itr.hasNext()) {
            YVideo video = itr.next();
            String statusCode = video.getStatusCode();

            // Remove the video if the statusCode is not 100
            // since this is error
            if (!SAPI_OK.equals(statusCode)) {
                // Removing through the iterator keeps the loop valid. A null status code also
                // fails the equals check, so such a video is removed too.
                itr.remove();
            }
        }
    }
}

package com.yahoo.mobile.client.android.yvideosdk.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the ad breaks of a video's content map (break time to break content): the break times in
 * play order, and each break's position (1 for the first mid-roll) by its time.
 */
final class YAdBreaksUtil {

    private YAdBreaksUtil() {
    }

    static ArrayList<Integer> getAdBreaksTime(Map<Integer, String> adBreaksContentMap) {
        ArrayList<Integer> times = new ArrayList<>();
        if (adBreaksContentMap != null) {
            times.addAll(adBreaksContentMap.keySet());
            Collections.sort(times);
        }
        return times;
    }

    static LinkedHashMap<Integer, Integer> getAdBreaksMap(Map<Integer, String> adBreaksContentMap) {
        LinkedHashMap<Integer, Integer> positions = new LinkedHashMap<>();
        int position = 1;
        for (Integer time : getAdBreaksTime(adBreaksContentMap)) {
            positions.put(time, position++);
        }
        return positions;
    }
}

package com.quatador.mobile.ads.sponsoredmoments.analytics;

import java.util.ArrayList;

/**
 * Holds four integer counters, one per slot, all starting at zero; threshold starts at 25 and the
 * timestamp at 0.
 */
public class CounterBuffer {

    public static final String TAG = CounterBuffer.class.getSimpleName();
    public long timestamp;
    public ArrayList<Integer> slots = new ArrayList<>(4);     // one counter per slot
    private int slotCount;
    public String name;
    public int threshold;
    // The longest dwell of a playable moment and its ad, reported when the placement is detached
    public long maxDwellTime;
    public String maxDwellAdId;

    public CounterBuffer() {
        timestamp = 0;
        slotCount = 4;
        threshold = 25;
        fillSlots();
    }

    private void fillSlots() {
        for(int i = 0; i < slotCount; i++) {
            slots.add(0);
        }
    }

    /**
     * Zeroes every counter in place, so the number of slots stays the same.
     */
    public final void resetSlots() {
        for (int i = 0; i < slots.size(); i++) {
            slots.set(i, 0);
        }
    }
}

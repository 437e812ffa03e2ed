package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data.ping;

import com.dratemex.mobile.client.android.mediaitemprovider.data.ping.PingInfo;
import com.dratemex.mobile.client.android.uplynkMediaItemProvider.data.UplynkBreak;

import java.util.List;

/**
 * An UpLynk ad ping's answer: when to ping next, when the current break ends (stream seconds),
 * and the breaks it reported (null when none).
 */
public class UplynkPingInfo implements PingInfo {

    private final float nextTime;
    private final float currentBreakEnd;
    private final List<UplynkBreak> breakItems;

    public UplynkPingInfo(float nextTime, float currentBreakEnd, List<UplynkBreak> breakItems) {
        this.nextTime = nextTime;
        this.currentBreakEnd = currentBreakEnd;
        this.breakItems = breakItems;
    }

    @Override
    public float getNextTime() { return nextTime; }

    public float getCurrentBreakEnd() { return currentBreakEnd; }

    @Override
    public List<UplynkBreak> getBreakItems() { return breakItems; }
}

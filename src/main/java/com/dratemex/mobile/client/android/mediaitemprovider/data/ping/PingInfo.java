package com.dratemex.mobile.client.android.mediaitemprovider.data.ping;

import java.util.List;

/**
 * A live stream's ping answer: when to ping next and the breaks it announced.
 */
public interface PingInfo {

    float getNextTime();

    List getBreakItems();
}

package com.dratemex.mobile.client.android.om;

import java.util.List;

/**
 * The open-measurement white list as the feature config carries it in JSON:
 * {"omsdk_whitelist": ["vendor", ...]}.
 */
public class WhiteList {

    private List<String> omsdk_whitelist;

    public List<String> getOmsdk_whitelist() {
        return omsdk_whitelist;
    }
}

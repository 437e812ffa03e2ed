/*
 * Holds the values that stay fixed for an analytics session. Its session id joins the live break
 * item's id and the video session id.
 */
package com.dratemex.mobile.client.android.analytics;

import com.dratemex.mobile.client.android.mediaitemprovider.data.OMCustomReferenceData;

public class OMStickyParameters {
    private String omsid;
    private String msr_pvd;
    private String partner_name;
    private final String serviceScriptVersion;
    public static final String SERVER_SIDE_AD = "ssai";

    public OMStickyParameters(OMCustomReferenceData data, String msr_pvd, String partner_name, String serviceScriptVersion) {
        // data and its break item are both dereferenced, so neither may be null; the two ids are
        // joined with no separator, so "a1" and "s9" give "a1s9".
        omsid = data.getLiveInStreamBreakItem().getId() + data.getVideoSessionId();
        this.msr_pvd = msr_pvd;
        this.partner_name = partner_name;
        this.serviceScriptVersion = serviceScriptVersion;
    }

    public String getPartner_name() {
        return partner_name;
    }

    public String getOmsid() {
        return omsid;
    }

    public String getMsr_pvd() {
        return msr_pvd;
    }

    public String getServiceScriptVersion() {
        return serviceScriptVersion;
    }
}

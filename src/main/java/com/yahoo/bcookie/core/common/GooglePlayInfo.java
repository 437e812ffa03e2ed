package com.yahoo.bcookie.core.common;

/**
 * Advertiser ids and the limit-ad-tracking flag; the flag is null when unknown.
 */
public final class GooglePlayInfo {
    public String advertiserId;
    public String fallbackId;
    public Boolean limitAdTracking;

    public GooglePlayInfo(String advertiserId, String fallbackId) {
        this.advertiserId = advertiserId;
        this.fallbackId = fallbackId;
    }
}

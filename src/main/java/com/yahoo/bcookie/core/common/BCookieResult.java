package com.yahoo.bcookie.core.common;

/**
 * The b cookie state read back from the disk cache.
 */
public final class BCookieResult {
    public String bcookieValue;
    public String crumb;
    public String deviceId;
    public int sourceType;
    public String salt;
}

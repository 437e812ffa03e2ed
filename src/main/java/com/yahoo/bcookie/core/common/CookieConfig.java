package com.yahoo.bcookie.core.common;

/**
 * Domain, path and lifetime of the cookies the providers build, and the base32 table of the
 * b cookie.
 */
public final class CookieConfig {
    /** Two years, in seconds. */
    public static final long MAX_AGE = 2L * 365 * 24 * 60 * 60;

    public static final char[] ENCODING_TABLE = "0123456789abcdefghijklmnopqrstuv".toCharArray();

    public static final CookieConfig defaultConfig = new CookieConfig(".portal.example", "/", MAX_AGE);

    public final String domain;
    public final String path;
    public final long maxAge;

    public CookieConfig(String domain, String path, long maxAge) {
        this.domain = domain;
        this.path = path;
        this.maxAge = maxAge;
    }
}

package com.yahoo.apps.yahooapp.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The search request signature is sent as the lowercase hex of its bytes, two digits a byte. */
public class ApiConstantsTest {

    @Test
    public void hexStringHasTwoLowercaseDigitsPerByteWithoutTruncation() throws Exception {
        assertEquals("000aff7f80", ApiConstants.toHexString(new byte[]{0, 10, -1, 127, -128}));
        byte[] digest = new byte[32];
        assertEquals(64, ApiConstants.toHexString(digest).length());
        assertEquals("", ApiConstants.toHexString(new byte[0]));
    }
}

package com.yahoo.mobile.client.android.yvideosdk.util;

import android.text.Html;

/** Text helpers of the SDK's views. */
public final class TextUtil {

    private TextUtil() {
    }

    /** Titles from the video API may carry HTML entities ("&amp;"); this gives the plain text. Null stays null. */
    public static String decodeHTML(String text) {
        return text == null ? null : Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString();
    }
}

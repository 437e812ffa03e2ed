/*
 * Parses the JSON text of an ID3 text-information frame into an AdBreak with one shared Gson
 * instance.
 */
package com.dratemex.mobile.client.android.player.util;

import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dratemex.mobile.client.android.player.AdBreak;

public class LiveAdBreakParser {
    static final Gson GSON = new Gson();

    public static final AdBreak parse(final TextInformationFrame textInformationFrame) {
        try {
            return GSON.fromJson(textInformationFrame.value, AdBreak.class);
        } catch (final JsonSyntaxException e) {
            return new AdBreak();
        }
    }
}

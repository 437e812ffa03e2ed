/*
 * Rewrites cues before the base CueListener receives them. An ID3 event-message metadata cue whose
 * raw bytes contain "segment:" has a slug taken from its payload; if titlesMap holds that slug, a
 * "title" property is added to the parsed JSON, and the cue is replaced by a copy carrying that
 * JSON. All other cues pass through unchanged and in order.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Id3MessageCue;
import com.dratemex.mobile.client.android.player.listeners.CueListener;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class YCueListener extends CueListener.Base {

    /**
     * Payload extraction skips the bytes before this offset, and a cue whose decoded text is not
     * longer than this is left unchanged.
     */
    private static final int ID3_PAYLOAD_START_INDEX = 20;
    private final String REGEX = "[^\\p{ASCII}&&[a-zA-Z: ]]";
    private final String SEGMENT = "segment:";


    /**
     * The list from the last onCueEnter call that rewrote a cue; it is null before that, and a
     * call that rewrites nothing leaves the older list in place.
     */
    private List<Cue> cues;
    /**
     * Starts empty; setTitlesMap replaces the reference, so later changes to the caller's map are
     * seen here.
     */
    private Map<String, String> titlesMap = new HashMap<>();

    @Override
    public void onCueEnter(List<Cue> cues, long playTimeMs) {
        List<Cue> newCues = new ArrayList<Cue>();
        for (Cue cue : cues) {
            // Eligible cues are copied even when their slug is not in the map; the copy then has
            // no added title.
            if (isUpdateRequired(cue)) {
                JsonObject jsonObject = cue.getParsedContent();
                String id3Payload = getId3Payload(cue.getRawData());
                if (titlesMap.containsKey(id3Payload)) {
                    jsonObject.addProperty("title", getGameTitle(id3Payload));
                }
                // The cast holds because isUpdateRequired returns true only for Id3MessageCue
                // instances.
                Cue newCue = ((Id3MessageCue) cue).copyWithParsedContent(jsonObject);
                newCues.add(newCue);
                // Assigns the same list object on each pass, so after the loop it holds every cue
                // from this call.
                this.cues = newCues;
            } else {
                newCues.add(cue);
            }
        }
        super.onCueEnter(newCues, playTimeMs);
    }

    private boolean isUpdateRequired(Cue cue) {
        if (!cue.hasValidRawData()) {
            return false;
        }
        if ("metadata".equals(cue.getType()) && "eventMessage".equals(cue.getUnderlyingType())) {
            if (!(cue instanceof Id3MessageCue)) {
                return false;
            }
            String eventMessageData = new String(cue.getRawData(), StandardCharsets.UTF_8);
            if (!TextUtils.isEmpty(eventMessageData) && eventMessageData.contains(SEGMENT) && eventMessageData.length() > ID3_PAYLOAD_START_INDEX) {
                return true;
            }
        }
        return false;
    }

    private String getId3Payload(byte[] bytes) {
        // Copies from offset 20 up to but excluding the last byte: 30 bytes give indices 20 to 28,
        // nine bytes. The text then has REGEX matches and every "segment:" removed.
        byte[] subArray = Arrays.copyOfRange(bytes, ID3_PAYLOAD_START_INDEX, bytes.length - 1);
        return new String(subArray, StandardCharsets.UTF_8).replaceAll(REGEX, "").replace(SEGMENT, "");
    }

    /**
     * Called only after containsKey has found the slug.
     */
    private String getGameTitle(String slug) {
        return titlesMap.get(slug);
    }

    public List<Cue> getCues() {
        return cues;
    }

    public void setTitlesMap(Map<String, String> titlesMap) {
        this.titlesMap = titlesMap;
    }
}

/*
 * Builds a ModeDefinition from one experience JSON object. It reads the uid, maps
 * "experience_type" to an ExperienceMode, keeps the "objects" uid list, and turns each "help_card"
 * element into a text item through TextItemParser. parseExperience is static, so callers need no
 * instance and no decoder to use it.
 */
package com.mellabex.arsdk.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ExperienceParser {
    private final DefaultExperienceDecoder decoder;

    public ExperienceParser(DefaultExperienceDecoder decoder) {
        this.decoder = decoder;
    }

    public static ModeDefinition parseExperience(JSONObject jsonObject, ExperienceInfo expInfo) throws JSONException {
        // optString yields an empty string when "uid" is absent, so the uid is never null.
        String uid = jsonObject.optString("uid");
        String expTypeStr = JsonExtensionsKt.nullableString(jsonObject, "experience_type");
        if (expTypeStr == null) {
            expTypeStr = "";
        }

        ExperienceMode experienceMode;
        // Each case checks the hash and then the exact string. A hash match with different text
        // falls through to later cases and reaches default, which gives null.
        switch(expTypeStr.hashCode()) {
            case -1563183185:
                if (expTypeStr.equals("back_place")) {
                    experienceMode = ExperienceMode.BACK_PLACE;
                    break;
                }
            case -324459853:
                if (expTypeStr.equals("front_face")) {
                    experienceMode = ExperienceMode.FRONT_FACE;
                    break;
                }
            case 1334739637:
                if (expTypeStr.equals("back_face")) {
                    experienceMode = ExperienceMode.BACK_FACE;
                    break;
                }
            default:
                experienceMode = null;
        }

        // A missing, empty or unknown type ends here as BACK_PLACE. For example, "front_face"
        // gives FRONT_FACE, while "side" gives BACK_PLACE.
        if (experienceMode == null) {
            experienceMode = ExperienceMode.BACK_PLACE;
        }

        List objectUids = JsonExtensionsKt.stringCollection(jsonObject, "objects");
        // A missing "objects" key becomes an empty list, so ModeDefinition never gets null uids.
        if (objectUids == null) {
            objectUids = (List)kotlin.collections.EmptyList.INSTANCE;
        }

        // Stays null when "help_card" is absent, whereas an empty array produces an empty list.
        List textItems = null;
        JSONArray helpCards = JsonExtensionsKt.nullableArray(jsonObject, "help_card");
        if (helpCards != null) {
            Iterable<Integer> indices = (Iterable)kotlin.ranges.RangesKt.until(0, helpCards.length());
            Collection destination = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(indices, 10));
            Iterator<Integer> iterator = indices.iterator();

            while(iterator.hasNext()) {
                // getJSONObject throws JSONException for a non-object element, which aborts the
                // whole parse.
                JSONObject helpCard = helpCards.getJSONObject(((kotlin.collections.IntIterator)iterator).nextInt());
                destination.add(TextItemParser.parseTextItem(helpCard, expInfo));
            }

            textItems = kotlin.collections.CollectionsKt.toList((Iterable)((List)destination));
        }

        return new ModeDefinition(uid, experienceMode, objectUids, textItems);
    }
}

/*
 * Contract for experience decoders: report the current version, check support, and parse a
 * document.
 */
package com.mellabex.arsdk.state;

import org.json.JSONException;
import org.json.JSONObject;

public interface ExperienceDecoder {
    SemanticVersion currentVersion();

    Experience parseExperience(JSONObject jSONObject, String str) throws JSONException;

    boolean supportsVersion(SemanticVersion semanticVersion);
}

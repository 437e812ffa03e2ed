/*
 * Builds a UserProfile from a JSON string through Companion.fromJson, filling package-visible
 * fields. Absent keys become empty strings, except brand, which becomes null. profileImageUrl
 * stays null unless a profile_images object exists, and then takes its image192 entry. Malformed
 * JSON, or a profile_images value that is not an object, throws JSONException.
 */
package com.quatador.mobile.platform.phoenix.core;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserProfile {
    public static final Companion Companion = new Companion((byte) 0);
    String name;
    String familyName;
    String givenName;
    String nickname;
    String email;
    String brand;
    String subjectId;
    String profileImageUrl;

    public static final class Companion {
        private Companion() {
        }

        /**
         * The byte argument is ignored; this constructor only delegates to the private one.
         */
        public Companion(byte b2) {
            this();
        }

        public static UserProfile fromJson(String str) throws JSONException {
            UserProfile userProfile = new UserProfile();
            JSONObject jSONObject = new JSONObject(str);
            userProfile.name = jSONObject.optString("name");
            userProfile.familyName = jSONObject.optString("family_name");
            userProfile.givenName = jSONObject.optString("given_name");
            userProfile.nickname = jSONObject.optString("nickname");
            userProfile.email = jSONObject.optString("email");
            userProfile.brand = jSONObject.optString("brand", null);
            userProfile.subjectId = jSONObject.optString("sub");
            if (jSONObject.has("profile_images")) {
                userProfile.profileImageUrl = jSONObject.getJSONObject("profile_images").optString("image192");
            }
            return userProfile;
        }
    }
}

/*
 * Wraps one private SharedPreferences file that stores onboarding and permission flags as
 * booleans.
 */
package com.mellabex.arsdk.state;

import android.content.Context;
import android.content.SharedPreferences;
import kotlin.jvm.internal.Intrinsics;

public final class UserDefaultsManager {
    public static final Companion Companion = new Companion((byte) 0);
    public SharedPreferences preferences;

    public UserDefaultsManager(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkExpressionValueIsNotNull(applicationContext, "context.applicationContext");
        // The file name is the application's package name plus ".prefs", so package a.b uses
        // a.b.prefs; mode 0 is Context.MODE_PRIVATE.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(applicationContext.getPackageName());
        stringBuilder.append(".prefs");
        SharedPreferences sharedPreferences = context.getSharedPreferences(stringBuilder.toString(), 0);
        Intrinsics.checkExpressionValueIsNotNull(sharedPreferences, "context.getSharedPrefere\u2026me, Context.MODE_PRIVATE)");
        this.preferences = sharedPreferences;
    }

    public final boolean hasAskedAudioPermission() {
        // Returns false when the key has never been written.
        return this.preferences.getBoolean("USER_HAS_BEEN_ASKED_FOR_AUDIO_PERMISSIONS_ONCE", false);
    }

    public final void markSingleObjectPlaceOnboardingSeen() {
        // apply() updates the in-memory preferences at once and writes to disk in the background;
        // here the flag is only ever set to true.
        this.preferences.edit().putBoolean("USER_HAS_SEEN_SINGLE_OBJECT_PLACE_ONBOARDING", true).apply();
    }

    public final void markSingleObjectFaceOnboardingSeen() {
        // Works like the place-mode flag but under its own key, so face and place onboarding are
        // tracked separately.
        this.preferences.edit().putBoolean("USER_HAS_SEEN_SINGLE_OBJECT_FACE_ONBOARDING", true).apply();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }
}

/*
 * Reads a partner value from Settings.Secure, where both the key and the value are stored
 * encrypted. The plain key is encrypted to hex and prefixed with a fixed namespace plus
 * settingsPrefix, then looked up, and the stored entry is decrypted. One SettingsCipher is created
 * lazily on first use and shared by every later call.
 */
package com.quatador.mobile.analytics.partner;

import android.content.Context;
import android.provider.Settings;

public final class PartnerSettings {
    /**
     * Built from the first caller's context and kept for the life of the process.
     */
    private static SettingsCipher cipher;

    public static String readPartnerSetting(Context context, String settingsPrefix, String key) {
        if (cipher == null) {
            cipher = new SettingsCipher(context);
        }
        // The lookup matches only if encrypt yields the same hex for this key as when the entry
        // was written.
        String encodedKey = cipher.encrypt(key);
        String encryptedEntry = Settings.Secure.getString(context.getContentResolver(), "com.yahoo.applications." + settingsPrefix + encodedKey);
        // A missing setting returns null without attempting decryption.
        if (encryptedEntry == null) {
            return null;
        }
        return cipher.decrypt(encryptedEntry);
    }
}

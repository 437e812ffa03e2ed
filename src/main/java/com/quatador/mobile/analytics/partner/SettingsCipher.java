/*
 * Encrypts and decrypts short strings with AES using a key derived from the device's ANDROID_ID,
 * so values round-trip only with that same ID. encrypt returns lowercase hex of the ciphertext,
 * and decrypt expects that hex. Both log and return their input unchanged when any step fails,
 * including when the constructor could not set up the ciphers.
 */
package com.quatador.mobile.analytics.partner;

import android.content.Context;
import android.provider.Settings;

import com.yahoo.mobile.client.share.logging.Log;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SettingsCipher {
    private static final String TAG = SettingsCipher.class.getSimpleName();
    private Cipher encryptCipher;
    private Cipher decryptCipher;
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public SettingsCipher(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The ID is repeated before hex decoding: a 16-digit ID gives 32 digits and so 16 bytes of
        // key.
        byte[] keyBytes = hexToBytes(androidId + androidId);
        Key key = new SecretKeySpec(keyBytes, "AES");

        try {
            encryptCipher = Cipher.getInstance("AES");
            encryptCipher.init(Cipher.ENCRYPT_MODE, key, encryptCipher.getParameters());

            decryptCipher = Cipher.getInstance("AES");
            decryptCipher.init(Cipher.DECRYPT_MODE, key);
        } catch (Exception e) {
            Log.warning(TAG, "Can not create the encryption objects");
        }
    }

    public final String encrypt(String input) {
        try {
            byte[] encrypted = encryptCipher.doFinal(input.getBytes("UTF-8"));
            int len = encrypted.length;
            int bufferLen = 0;
            // Two hex characters per byte; a 16-byte ciphertext gives a 32-character string.
            char[] buffer = new char[len << 1];
            for (int i=0; i<len; i++) {
                // Masking turns the signed byte into 0 to 255 before shifting, e.g. -89 becomes
                // 167 (0xa7), which writes 'a' then '7'.
                int bits = encrypted[i] & 0xff;
                buffer[bufferLen++] = HEX_DIGITS[(bits >> 4) & 0x0f];
                buffer[bufferLen++] = HEX_DIGITS[bits & 0x0f];
            }
            return new String(buffer);
        } catch (Exception exception) {
            Log.warning(TAG, "Can not encrypt the data");
        }
        // On failure the caller receives the plain input.
        return input;
    }

    public final String decrypt(String input) {
        try {
            byte[] encrypted = hexToBytes(input);
            byte[]  result = decryptCipher.doFinal(encrypted);
            return new String(result, "UTF-8");
        } catch (Exception exception) {
            Log.warning(TAG, "Can not decrypt the data");
        }
        // On failure the caller receives the hex input unchanged.
        return input;
    }

    private static byte[] hexToBytes(String str) {
        // Two characters make one byte, e.g. "a7" becomes 0xa7; with an odd length the last
        // character is ignored.
        int len = str.length() >> 1;
        byte[] buffer = new byte[len];
        int j=0;
        for (int i=0; i<len; i++) {
            buffer[i] = (byte) ((hexDigitValue(str.charAt(j++)) << 4) |
                    hexDigitValue(str.charAt(j++)));
        }
        return buffer;
    }

    /**
     * Accepts both lowercase and uppercase hex letters.
     */
    private static int hexDigitValue(int ch) {
        if (ch >= '0' && ch <= '9') {
            return ch - '0';
        } else if (ch >= 'a' && ch <= 'f') {
            return ch - 'a' + 10;
        } else if (ch >= 'A' && ch <= 'F') {
            return ch - 'A' + 10;
        }
        return -1;
    }
}

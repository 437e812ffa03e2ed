/*
 * Converts a list of CachedAccount records to a JSON string and back. Each account's GUID, ID
 * token and device secret are encrypted with KeyStoreCipher under "AES/GCM/NoPadding", while the
 * auto-login flag is stored as a plain boolean. serialize writes an object whose "AccountList"
 * array holds one object per account, and deserialize reads that same layout and rebuilds the
 * accounts in array order. Both methods pass any failure, checked or not, through rethrow, so
 * callers see the original exception without a throws clause.
 */
package com.quatador.mobile.platform.phoenix.core;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AccountListSerializer {
    public static final Companion companion = new Companion((byte) 0);

    /**
     * A null list is rejected by the Kotlin parameter check, and an empty list yields
     * {"AccountList":[]}. Each element must be non-null, because its fields are read directly.
     */
    public static final String serialize(List<CachedAccount> listOfAccounts) {
        try {
            Intrinsics.checkParameterIsNotNull(listOfAccounts, "listOfAccounts");

            JSONObject cachedListObj = new JSONObject();
            JSONArray cachedJsonList = new JSONArray();

            // writing
            for (CachedAccount account : listOfAccounts) {
                JSONObject cacheObj = new JSONObject();
                KeyStoreCipher instance = KeyStoreCipher.INSTANCE;
                cacheObj.put("AccountGUID", KeyStoreCipher.encrypt(account.guid, "AES/GCM/NoPadding"));
                instance = KeyStoreCipher.INSTANCE;
                cacheObj.put("AccountIdToken", KeyStoreCipher.encrypt(account.idToken, "AES/GCM/NoPadding"));
                instance = KeyStoreCipher.INSTANCE;
                cacheObj.put("AccountDeviceSecret", KeyStoreCipher.encrypt(account.deviceSecret, "AES/GCM/NoPadding"));
                cacheObj.put("AccountAutoLoggedIn", account.autoLoggedIn);

                cachedJsonList.put(cacheObj);
            }

            cachedListObj.put("AccountList", cachedJsonList);
            String cachedStringList = cachedListObj.toString();
            Intrinsics.checkExpressionValueIsNotNull((Object) cachedStringList, "cachedListObj.toString()");

            return cachedStringList;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * An empty string returns an empty list without parsing. Any other input must be a JSON object
     * with an "AccountList" array whose entries carry all four keys. A missing key, a wrong value
     * type or a decryption error propagates through rethrow.
     */
    public static final ArrayList<CachedAccount> deserialize(String cacheList) {
        try {
            Intrinsics.checkParameterIsNotNull(cacheList, "cacheList");

            ArrayList<CachedAccount> deserializedAccountList = new ArrayList<>();

            // reading -> returning list parsed from JSONArray
            boolean cacheListIsEmpty = false;
            int length = cacheList.length();

            if (length == 0) {
                cacheListIsEmpty = true;
            }

            if (!cacheListIsEmpty) {
                JSONArray cachedAccountList = new JSONObject(cacheList).getJSONArray("AccountList");

                int cachedAccountListLength = cachedAccountList.length();

                for (int i = 0; i < cachedAccountListLength; i++) {
                    JSONObject obj = cachedAccountList.getJSONObject(i);
                    KeyStoreCipher instance = KeyStoreCipher.INSTANCE;
                    String str = obj.getString("AccountGUID");
                    Intrinsics.checkExpressionValueIsNotNull((Object) str, "obj.getString(ACCOUNT_GUID_KEY)");
                    String str2 = KeyStoreCipher.decrypt(str, "AES/GCM/NoPadding");
                    instance = KeyStoreCipher.INSTANCE;
                    str = obj.getString("AccountIdToken");
                    Intrinsics.checkExpressionValueIsNotNull((Object) str, "obj.getString(ACCOUNT_ID_TOKEN_KEY)");
                    String str3 = KeyStoreCipher.decrypt(str, "AES/GCM/NoPadding");
                    instance = KeyStoreCipher.INSTANCE;
                    str = obj.getString("AccountDeviceSecret");
                    Intrinsics.checkExpressionValueIsNotNull((Object) str, "obj.getString(ACCOUNT_DEVICE_SECRET_KEY)");
                    // The arguments follow the CachedAccount constructor order: GUID, ID token,
                    // device secret, auto-login flag.
                    deserializedAccountList.add(new CachedAccount(str2, str3, KeyStoreCipher.decrypt(str, "AES/GCM/NoPadding"), obj.getBoolean("AccountAutoLoggedIn")));
                }
            }
            return deserializedAccountList;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, and at each call site T is inferred as
        // RuntimeException, so the compiler lets checked exceptions leave without a throws clause.
        // No value is ever returned; the caller's throw only satisfies flow analysis.
        throw (T) thrown;
    }

    public static final class Companion {
        private Companion() {}

        public Companion(byte $constructor_marker) {
            this();
        }
    }
}

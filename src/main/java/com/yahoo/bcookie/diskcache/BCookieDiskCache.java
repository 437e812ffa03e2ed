/*
 * Caches cookie-provider state in app-private files and rebuilds it into a CookieResult on
 * request. readCookieResult runs its work on this serial executor: it reads the ao cookie file,
 * builds privacy cookies from current consent data and the domains file, parses the b cookie file
 * and reads the account identifier file. It then packs all of these, with a cookie store, into one
 * result. saveAccountIdentifiers queues a write of three identifiers behind a version line, in the
 * layout that readAccountIdentifiers parses. Each reader logs or drops its failures and falls back
 * to empty strings, an empty set or an empty list.
 */
package com.yahoo.bcookie.diskcache;

import android.content.Context;
import android.util.Log;

import com.quatador.mobile.privacy.SessionProvider;
import com.yahoo.cookie.CookieResult;
import com.yahoo.bcookie.core.common.CookieConfig;
import com.yahoo.cookie.util.CookieUtils;
import com.yahoo.executor.BaseExecutor;
import com.yahoo.executor.ReentrantSerialExecutor;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Disk cache for the b cookie, the ao cookie, the cookie domains and the account identifiers
 */

public final class BCookieDiskCache extends ReentrantSerialExecutor {
    /**
     * Shared log tag; the task classes in this package log under it as well.
     */
    static final String TAG = "BCookieProvider";
    private final BCookieStub config;
    /**
     * Platform line separator used when writing cache files; BufferedReader.readLine accepts \n,
     * \r or \r\n, so the reads split lines correctly with any of them.
     */
    static final String lineSeparator = System.getProperty("line.separator");
    /**
     * Package-private so the task classes can open the cache files through it; every file access
     * here goes through openFileInput or openFileOutput, so the files live in the app's private
     * storage.
     */
    Context context;

    public BCookieDiskCache(BaseExecutor parent, Context context, BCookieStub config) {
        // Registers under the parent executor with a fixed name; readCookieResult and
        // saveAccountIdentifiers schedule their work on this executor.
        super("DiskCache Actor", parent);
        this.context = context;
        this.config = config;
    }

    /**
     * The work runs through execute and hands its result out through a one-element array, because
     * an anonymous Runnable can only write into the contents of a final local. The method returns
     * whatever the runnable stored there, or null if nothing has been stored by the time execute
     * returns.
     */
    protected CookieResult readCookieResult() {
        final CookieResult[] cookieResult = new CookieResult[1];
        execute(new Runnable() {
            @Override
            public void run() {
                String auoCookieString = readAoCookie();
                // The privacy string comes from live consent data, not from disk, and it feeds
                // both the ooc cookies and the privacy field of the result.
                String privacyString = PrivacyCookieProvider.buildPrivacyString(SessionProvider.getInstance(context).getConsentData().values);
                List<HttpCookie> oocCookies = PrivacyCookieProvider.buildOocCookies(privacyString, readDomains());
                FileInputStream fileInputStream = null;
                // These defaults stand if the file is missing or a read fails partway: fields read
                // before the failure keep their values, later ones stay empty and errorCode stays
                // 0. A line missing at end of file yields null instead of an empty string.
                String bcookie = "";
                String consent = "";
                String authCode = "";
                String crumb = "";
                String gdprConsent = "";
                int errorCode = 0;

                BufferedReader reader = null;

                BCookieCacheStore cacheStore;

                try {
                    fileInputStream = context.openFileInput("com.yahoo.data.bcookieprovider.diskcache_file.bcookie");
                    reader = new BufferedReader(new InputStreamReader(fileInputStream, "UTF-8"));
                    String version = reader.readLine();
                    // A version other than 1 or 2 is only logged; parsing goes on with the same
                    // line layout.
                    if (!"1".equals(version) && !"2".equals(version)) {
                        Log.e(TAG, "B Cookie file's version is not equal to 1 or 2");
                    }
                    // Line order must match what CacheBCookieTask writes: version, b cookie,
                    // consent, crumb, error code, then auth code.
                    bcookie = reader.readLine();
                    gdprConsent = reader.readLine();
                    crumb = reader.readLine();
                    try {
                        // parseInt throws NumberFormatException on an empty or missing line, which
                        // leaves errorCode at 0. CacheBCookieTask writes an empty line for status
                        // 0, so a status of 0 reads back as 0.
                        errorCode = Integer.parseInt(reader.readLine());
                    } catch (NumberFormatException e) {
                        //errorCode is 0 in this case
                    }
                    // Only version 2 files carry the auth code line; for version 1, authCode stays
                    // empty.
                    if ("2".equals(version)) {
                        authCode = reader.readLine();
                    }
                } catch (RuntimeException e) {
                    Log.e(TAG, "Retrieving b cookie encountered an exception : " + e.toString());
                } catch (Exception e) {
                    Log.e(TAG, "Retrieving b cookie encountered an exception : " + e.toString());
                } finally {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (Exception e) {
                            Log.e(TAG, "Closing b cookie file encountered an exception : " + e.toString());
                        }
                    }
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Exception e) {
                            Log.e(TAG, "Closing b cookie file encountered an exception : " + e.toString());
                        }
                    }
                }

                HttpCookie bcookieCookie = null;
                // The B cookie is built only from a value that passes isValidFormat; otherwise
                // bcookieCookie stays null and the cache-backed store below is not used.
                if (BCookieProvider.isValidFormat(bcookie)) {
                    bcookieCookie = CookieUtils.createCookie("B", bcookie, CookieConfig.defaultConfig);
                }

                HttpCookie aoCookie = null;
                // An empty or missing ao value leaves aoCookie null.
                if (!CookieUtils.isNullOrEmpty(auoCookieString)) {
                    aoCookie = CookieUtils.createCookie("AO", auoCookieString, CookieConfig.defaultConfig);
                }

                CookieStore cookieStore;
                // A BCookieCacheStore is used only when the AO, B and ooc cookies are all present,
                // and each cookie is then added with a null URI. Otherwise the result gets the
                // fresh store of a new CookieManager, so a partial cache puts none of its cookies
                // into the store.
                if (aoCookie != null && bcookieCookie != null && oocCookies != null) {
                    //all cookies are available, so back the store by the cache
                    cacheStore = new BCookieCacheStore(context, aoCookie, bcookieCookie, oocCookies);
                    cacheStore.add(null, aoCookie);
                    cacheStore.add(null, bcookieCookie);
                    for (HttpCookie c : oocCookies) {
                        cacheStore.add(null, c);
                    }
                    cookieStore = cacheStore;
                } else {
                    //generate default cookiestore object
                    cookieStore = new CookieManager().getCookieStore();
                }

                // gdprConsent keeps the stored form and consent holds the decoded form; an empty
                // stored value leaves consent empty without calling decodeValue.
                if (!CookieUtils.isNullOrEmpty(gdprConsent)) {
                    consent = CookieUtils.decodeValue(gdprConsent);
                }

                String accountIdentifier1 = "";
                String accountIdentifier3 = "";
                String accountIdentifier2 = "";

                // readAccountIdentifiers returns either an empty list or three entries in file
                // order, and entries can be null. With an empty list, all three identifiers stay
                // empty strings.
                ArrayList<String> arrayList = readAccountIdentifiers();
                if (arrayList.size() > 0) {
                    switch (arrayList.size()) {
                        case 1:accountIdentifier1 = arrayList.get(0);
                            break;
                        case 2:
                            accountIdentifier1 = arrayList.get(0);
                            accountIdentifier2 = arrayList.get(1);
                            break;
                        case 3:
                            accountIdentifier1 = arrayList.get(0);
                            accountIdentifier2 = arrayList.get(1);
                            accountIdentifier3 = arrayList.get(2);
                            break;
                        default:
                            Log.i(TAG, "AccountIdentifiers size is greater than 3.");
                            break;
                    }
                }

                // The identifier arguments follow the order accountIdentifier1,
                // accountIdentifier3, accountIdentifier2. For a file with lines a, b, c, the three
                // constructor slots therefore get a, c, b.
                CookieResult result = new CookieResult(bcookieCookie,
                        aoCookie,
                        null,
                        null,
                        null,
                        gdprConsent,
                        consent,
                        authCode,
                        null,
                        null,
                        crumb,
                        errorCode,
                        null,
                        "",
                        accountIdentifier1,
                        accountIdentifier3,
                        accountIdentifier2,
                        null,
                        privacyString,
                        cookieStore);

                cookieResult[0] = result;
            }
        });
        return cookieResult[0];
    }


    /**
     * Read the AO cookie file and retrieve the cached AO cookie
     * The file contents is padded with version information
     * @return AO cookie string
     */
    String readAoCookie() {
        // Defaults to an empty string when the file cannot be opened or read; a file holding only
        // the version line yields null from readLine.
        FileInputStream fileInputStream = null;
        BufferedReader reader = null;
        String aoCookie = "";

        try{
            fileInputStream = context.openFileInput("com.yahoo.data.bcookieprovider.diskcache_file.aocookie");

            reader = new BufferedReader(new InputStreamReader(fileInputStream, "UTF-8"));
            String version = reader.readLine();
            // Any version other than 1 is only logged; the cookie is still taken from the second
            // line.
            if(!"1".equals(version)){
                Log.e(TAG, "AO Cookie file's version is not equal to 1");
            }

            aoCookie = reader.readLine();
        } catch (RuntimeException e) {
            Log.e(TAG, "Retrieving ao cookie encountered an exception : " + e.toString());
        } catch (Exception e) {
            Log.e(TAG, "Retrieving ao cookie encountered an exception : " + e.toString());
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                    Log.e(TAG, "Closing ao cookie file encountered an exception : " + e.toString());
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    Log.e(TAG, "Closing ao cookie file encountered an exception : " + e.toString());
                }
            }
        }

        return aoCookie;
    }

    /**
     * Read the domains file and retrieve cached domains
     * @return domain names
     */
    HashSet<String> readDomains() {
        // Returns one entry per non-empty line, and duplicate lines collapse in the set. A missing
        // file or a read failure returns whatever was collected so far, which may be empty.
        HashSet<String> hashSet = new HashSet<>();
        FileInputStream fileInputStream = null;
        BufferedReader reader = null;
        String domains = "";

        try{
            fileInputStream = context.openFileInput("com.yahoo.data.bcookieprovider.diskcache_file.domains");
            reader = new BufferedReader(new InputStreamReader(fileInputStream, "UTF-8"));

            // ready() is checked before each readLine, so the loop stops once no more input is
            // available.
            while(reader.ready()) {
                domains = reader.readLine();

                if(!CookieUtils.isNullOrEmpty(domains)) {
                    hashSet.add(domains);
                }
            }

        } catch (RuntimeException e) {
            Log.e(TAG, "Retrieving domains encountered an exception : " + e.toString());
        } catch (Exception e) {
            Log.e(TAG, "Retrieving domains encountered an exception : " + e.toString());
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                    Log.e(TAG, "Closing domains file encountered an exception : " + e.toString());
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    Log.e(TAG, "Closing domain file encountered an exception : " + e.toString());
                }
            }
        }

        return hashSet;
    }

    /**
     * Queues the write through submit and returns nothing to the caller. MODE_PRIVATE replaces any
     * earlier file, and every failure, including one on close, is dropped without logging.
     */
    public void saveAccountIdentifiers(final String str, final String str2, final String str3) {
        submit(new Runnable() {
            @Override
            public void run() {
                String content = formatAccountIdentifiers(str, str2, str3);
                if (!CookieUtils.isNullOrEmpty(content)) {
                    FileOutputStream outputStream = null;
                    try {
                        outputStream = context.openFileOutput("com.yahoo.data.bcookieprovider.diskcache_file.account_identifiers", Context.MODE_PRIVATE);
                        outputStream.write(content.getBytes("UTF-8"));
                    } catch (RuntimeException e) {
                        //no-op
                    } catch (Exception e) {
                        //no-op
                    } finally {
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                                //no-op
                            }
                        }
                    }
                }
            }
        });
    }

    public static String formatAccountIdentifiers(String str, String str2, String str3) {
        StringBuilder sb = new StringBuilder();
        sb.append("1" + lineSeparator);
        if (str != null) {
            sb.append(str);
        } else {
            sb.append("");
        }
        sb.append(lineSeparator);
        if (str2 != null) {
            sb.append(str2);
        } else {
            sb.append("");
        }
        sb.append(lineSeparator);
        if (str3 != null) {
            sb.append(str3);
        } else {
            sb.append("");
        }
        sb.append(lineSeparator);
        return sb.toString();
    }

    /**
     * Reads the version line and three value lines. The values are added only after all three
     * reads return, so any exception, including a missing file, gives an empty list. A line absent
     * at end of file is added as null.
     */
    public ArrayList<String> readAccountIdentifiers() {
        ArrayList<String> arrayList = new ArrayList<>();
        FileInputStream fileInputStream = null;
        BufferedReader bufferedReader = null;
        String str = "";
        String str2 = "";
        String str3 = str;
        try {
            fileInputStream = context.openFileInput("com.yahoo.data.bcookieprovider.diskcache_file.account_identifiers");
            bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream, "UTF-8"));
            String version = bufferedReader.readLine();
            // A version mismatch is only logged at debug level; the values are still read.
            if (!"1".equals(version)) {
                Log.d(TAG, "Account Identifier File version mismatch");
            }

            str = bufferedReader.readLine();
            str2 = bufferedReader.readLine();
            str3 = bufferedReader.readLine();
            arrayList.add(str);
            arrayList.add(str2);
            arrayList.add(str3);
        } catch (Exception e) {//no-op
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e2) {
                    Log.e(TAG, "Closing Account Identifier file encountered an exception : " + e2.toString());
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e3) {
                    Log.e(TAG, "Closing Account Identifier file encountered an exception : " + e3.toString());
                }
            }
        }
        return arrayList;
    }
}

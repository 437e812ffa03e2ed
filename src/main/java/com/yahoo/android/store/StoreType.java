package com.yahoo.android.store;

public enum StoreType {

    /**
     * Installer names match the prefixes StoreDetector checks; each %s takes the app's package
     * name.
     */
    GOOGLE(new String[]{"com.android.vending", "com.google.android.feedback"},
            "http://play.google.com/store/apps/details?id=%s",
            "market://details?id=%s"),
    AMAZON(new String[]{"com.amazon.venezia"},
            "http://www.amazon.com/gp/mas/dl/android?p=%s",
            "amzn://apps/android?p=%s")
    ;



    /**
     * Constructor for the enum.
     * @param installerName known installer package names
     * @param url      webUrl for the enum
     * @param intent      intent target
     */
    StoreType(String[] installerName, String url, String intent)
    {
        mKnownPackageInstallerNames = installerName;
        mWebUrlPattern = url;
        mIntentTargetPattern = intent;
    }

    private final String[] mKnownPackageInstallerNames;
    private final String mWebUrlPattern;
    public final String mIntentTargetPattern;

    /**
     * Find the StoreType for the code
     * @param code StoreDetector Code
     * @return Store type for the store code defined in StoreDetector
     */
    public static StoreType fromCode(int code)
    {
        // UNMANAGED, UNKNOWN and any other code map to null, so callers must check for it.
        switch(code){
            case StoreDetector.GOOGLE: return StoreType.GOOGLE;
            case StoreDetector.AMAZON: return StoreType.AMAZON;
            default: return null;
        }
    }

    @Override
    public final String toString()
    {
        // Lower-case name, e.g. "google" or "amazon".
        return this.name().toLowerCase();
    }
}

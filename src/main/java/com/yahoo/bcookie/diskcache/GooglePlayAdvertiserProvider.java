/*
 * Reads the advertising ID and the limit-ad-tracking flag on the executor. On Amazon devices the
 * values come from secure settings; on other devices they come from Google Play services. Every
 * failure is caught and becomes an empty string or a null flag, never an exception. The nested
 * task runs the read and passes the three values to a callback.
 */
package com.yahoo.bcookie.diskcache;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.yahoo.cookie.callback.CookieCallbacks;
import com.yahoo.bcookie.core.common.GooglePlayInfo;
import com.yahoo.cookie.util.CookieUtils;
import com.yahoo.executor.BaseExecutor;
import com.yahoo.executor.ReentrantSerialExecutor;

/**
 * GooglePlayAdvertiser actor provides advertiser info from the play services
 * This is basically just an executor and has no active states
 */
public final
class GooglePlayAdvertiserProvider extends ReentrantSerialExecutor {

    private Context appContext;

    public
    GooglePlayAdvertiserProvider(BaseExecutor parent, Context ctx) {
        super("GooglePlayWrapper actor", parent);
        appContext = ctx.getApplicationContext();
    }

    /**
     * Returns an empty advertiser ID when none is available, an empty fallback ID except on Amazon
     * devices, and a limit flag that is null when the value is unknown.
     */
    final GooglePlayInfo readAdvertiserInfo() {
        String id="";
        String altId="";
        Boolean limit = false;
        Boolean resultLimit = null;
        // Built with empty strings at this point; all three fields are overwritten before return.
        final GooglePlayInfo ret = new GooglePlayInfo(id, altId);
        try {
            // If Play services are unavailable, the ID stays empty and the Play limit flag is
            // null.
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(appContext) !=
                    ConnectionResult.SUCCESS) {
                id = "";
                limit = null;
            } else {
                AdvertisingIdClient.Info adInfo = null;
                // getAdvertisingIdInfo may throw, any exception is treated as missing info
                try {
                  Log.d("BCookieProvider", "Try to refresh google play advertiser id");
                  adInfo = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
                } catch (Exception ce) {
                  Log.e("BCookieProvider", "GP refresh encountered exception : "+ce.toString());
                }
                // A null info, including after a caught exception above, counts as missing: empty
                // ID and unknown limit.
                if(adInfo == null) {
                  limit = null;
                  id = "";
                } else {
                  // The ID and the limit flag are read in separate try blocks, so a failure in one
                  // still keeps the other.
                  try {
                    id =  adInfo.getId();
                    Log.d("BCookieProvider", "Advertiser id retrieved : " + String.valueOf(id));
                  } catch (Throwable ce) {
                    Log.e("BCookieProvider", "Advertiser id retrieval encountered exception : "+ce.toString());
                    id = "";
                  }
                  try {
                    limit = adInfo.isLimitAdTrackingEnabled();
                    Log.d("BCookieProvider", "Limit ad tracking retrieved : " + String.valueOf(limit));
                  } catch (Throwable ce) {
                    Log.e("BCookieProvider", "Limit ad tracking retrieval encountered exception : "+ce.toString());
                    limit = null;
                  }
                }
            }
        } catch (Throwable ce) {
          // just catch everything here
          id = "";
          limit = null;
        }

        // Null or empty IDs both become "".
        if (CookieUtils.isNullOrEmpty(id)) {
          id = "";
        }


        // On Amazon devices the Play limit flag is dropped. For example, a setting of 1 gives true
        // and 0 gives false, and if getInt throws the flag stays null.
        if ("Amazon".equalsIgnoreCase(Build.MANUFACTURER) && appContext.getContentResolver() != null) {
            altId = "";
            try {
              altId = Settings.Secure.getString(appContext.getContentResolver(), "advertising_id");
            } catch (Throwable ce) {
              // catch everything here
            }
            try {
              resultLimit = Settings.Secure.getInt(appContext.getContentResolver(),"limit_ad_tracking") != 0;
            } catch (Throwable ce) {
              // catch everything here
            }
        } else {
            altId = "";
            // On other devices the Play flag is passed through, and it may still be null.
            resultLimit = limit;
        }

        if (CookieUtils.isNullOrEmpty(altId)) {
            altId = "";
        }

        ret.advertiserId = id;
        ret.fallbackId = altId;
        ret.limitAdTracking = resultLimit;
        return ret;
    }


  /**
   * Looks up google play info and passes it to the callback
   */
  static final class GooglePlayAdvertiserTask implements Runnable {
    final CookieCallbacks.GooglePlayCallback callback;
    final GooglePlayAdvertiserProvider provider;

    GooglePlayAdvertiserTask(GooglePlayAdvertiserProvider prov, CookieCallbacks.GooglePlayCallback cb) {
      provider = prov;
      callback = cb;
    }

    @Override
    public void run() {
      // Without a callback, nothing is read.
      if (callback != null) {
        GooglePlayInfo info = provider.readAdvertiserInfo();
        callback.onAdvertiserInfo(info.advertiserId, info.fallbackId, info.limitAdTracking);
      }
    }
  }
}

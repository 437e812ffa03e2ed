/*
 * Requests a crumb for the app id string resource. On success it writes the crumb to shared
 * preferences under the "crumb" key and to AccountCookies, and failures go to CrumbErrorHandler.
 * CrumbFetcherFactory fills the three public fields, and they must be set before fetchCrumb runs.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.content.Context;
import android.content.SharedPreferences;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.account.AccountCookies;
import com.yahoo.apps.yahooapp.model.remote.model.common.Crumb;
import com.yahoo.apps.yahooapp.model.remote.service.CrumbApiService;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.internal.Intrinsics;

/**
 * CrumbFetcher fetches the crumb and stores it in the shared preferences and the account cookies.
 */
public final class CrumbFetcher {
    public CrumbApiService crumbApiService;
    public Context appContext;
    public SharedPreferences sharedPreferences;


    /**
     * Returns at once; the request and both writes happen later on an io thread. crumbApiService
     * and appContext are checked up front, but sharedPreferences only when a response arrives.
     */
    public final void fetchCrumb() {
        CrumbApiService service = crumbApiService;
        if (service == null) {
            Intrinsics.throwUninitializedPropertyAccessException("crumbApiService");
        }
        Context context = appContext;
        if (context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("appContext");
        }
        String string = context.getString(R.string.YAHOO_APP_ID);
        Intrinsics.checkExpressionValueIsNotNull((Object) string, "appContext.getString(R.string.YAHOO_APP_ID)");
        service.getCrumb(string).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Consumer<Crumb>() {
            @Override
            public final void accept(Crumb crumb) {
                String value;
                CrumbFetcher crumbFetcher = CrumbFetcher.this;
                CharSequence crumbText = crumb.getCrumb();
                // A null or empty crumb is stored as the empty string, so both stores always
                // receive a non-null value.
                if (crumbText == null || crumbText.length() == 0) {
                    value = "";
                } else {
                    value = crumb.getCrumb();
                }
                SharedPreferences preferences = crumbFetcher.sharedPreferences;
                if (preferences == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
                }
                // apply() updates the in-memory preferences at once and writes the file in the
                // background; the cookie is set right after.
                preferences.edit().putString("crumb", value).apply();
                AccountCookies.INSTANCE.setCrumb(value);
            }
        }, CrumbErrorHandler.INSTANCE);
    }
}

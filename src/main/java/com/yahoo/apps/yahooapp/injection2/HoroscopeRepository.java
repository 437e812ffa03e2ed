/*
 * Fetches one horoscope from the API and turns the reply into a single stored row, emitting true
 * when a row was written and false otherwise. The request runs on the io scheduler, with retries,
 * a timeout and error reporting chained around it. The first usable result then replaces all
 * stored horoscope rows inside one database transaction. The dao, API service and preferences
 * fields are filled in by the repository factory, and each accessor throws if that has not
 * happened yet. A separate call saves the chosen sign as an int preference.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.content.SharedPreferences;
import android.database.SQLException;

import com.yahoo.apps.yahooapp.AppResources;
import com.yahoo.apps.yahooapp.model.local.dao.HoroscopeDao;
import com.yahoo.apps.yahooapp.model.local.entity.HoroscopeEntity;
import com.yahoo.apps.yahooapp.model.remote.model.horoscope.HoroscopeAstroResult;
import com.yahoo.apps.yahooapp.model.remote.model.horoscope.HoroscopeDailyAstroMap;
import com.yahoo.apps.yahooapp.model.remote.model.horoscope.HoroscopeData;
import com.yahoo.apps.yahooapp.model.remote.model.horoscope.HoroscopeOverview;
import com.yahoo.apps.yahooapp.model.remote.model.horoscope.HoroscopeResponse;
import com.yahoo.apps.yahooapp.model.remote.service.HoroscopeApiService;
import com.yahoo.apps.yahooapp.util.RetryWithDelay;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public final class HoroscopeRepository extends BaseRepository {
    public static final Companion Companion = new Companion((byte) 0);

    public HoroscopeDao dao;

    public HoroscopeApiService horoscopeApiService;

    public SharedPreferences sharedPreferences;

    public final HoroscopeDao getDao() {
        HoroscopeDao dao = this.dao;
        if (dao == null) {
            // Throws an UninitializedPropertyAccessException, so a repository used before
            // injection fails here rather than later with a null dao.
            Intrinsics.throwUninitializedPropertyAccessException("dao");
        }
        return dao;
    }

    @Override
    public final int getConfigInt() {
        return getYahooAppConfig().getHoroscopeApiRetryCount();
    }

    @Override
    public final long getConfigTimeoutMillis() {
        // The configured delay is in seconds and becomes milliseconds here, so a setting of 5
        // yields 5000.
        return TimeUnit.SECONDS.toMillis(getYahooAppConfig().getHoroscopeApiRetryDelayInSecs());
    }

    /**
     * All five arguments must be non-null. The returned Single does nothing until it is
     * subscribed, and the database write then runs on the io scheduler.
     */
    public final Single<Boolean> fetchHoroscope(String sign, String date, String freq, String week, String month) {
        Intrinsics.checkParameterIsNotNull(sign, "sign");
        Intrinsics.checkParameterIsNotNull(date, "date");
        Intrinsics.checkParameterIsNotNull(freq, "freq");
        Intrinsics.checkParameterIsNotNull(week, "week");
        Intrinsics.checkParameterIsNotNull(month, "month");
        HoroscopeApiService apiService = horoscopeApiService;
        if (apiService == null) {
            Intrinsics.throwUninitializedPropertyAccessException("horoscopeApiService");
        }
        boolean loggedIn = getAccountManager().isLoggedIn();
        Map<String, String> params = new HashMap<>();
        params.put("sign", sign);
        params.put("date", date);
        params.put("frequency", freq);
        params.put("week", week);
        params.put("month", month);
        params.put("enableValidHttpCode", "true");
        // The server is told whether the current account is signed in, read once when the Single
        // is built, not on each retry.
        params.put("signInUser", !loggedIn ? "false" : "true");
        // Because this doOnError sits before retryWhen, every failed attempt reaches
        // handleAuthError, including attempts that are later retried. The timeout sits after
        // retryWhen, so it bounds the whole sequence of attempts. The unit is seconds.
        Single observable = apiService.getHoroscope(params).subscribeOn(Schedulers.io()).doOnError(new Consumer() {
            @Override
            public final void accept(Object obj) {
                Throwable error = (Throwable) obj;
                Intrinsics.checkExpressionValueIsNotNull(error, "it");
                BaseRepository.handleAuthError(HoroscopeRepository.this, error);
            }
        }).retryWhen(new RetryWithDelay(getYahooAppConfig().getHoroscopeApiRetryCount(), getConfigTimeoutMillis())).timeout(getConfigLong(), TimeUnit.SECONDS).map(new Function() {
            @Override
            public final Object apply(Object obj) {
                // Mapping a response to a boolean means callers learn only whether something was
                // stored, not what was stored.
                return saveResponse((HoroscopeResponse) obj);
            }

            // Replaces the stored horoscope with the first result of the response.
            private boolean saveResponse(HoroscopeResponse response) {
                Intrinsics.checkParameterIsNotNull(response, "it");
                HoroscopeAstroResult astro = response != null ? response.getAstro() : null;
                List<HoroscopeData> result = astro != null ? astro.getResult() : null;
                HoroscopeEntity entity = null;
                // A row is built only when the result list is non-empty, its first entry is
                // non-null and both sign and sign_id are present. Only the first entry is used,
                // and any other entries are ignored.
                if (!(result == null || ((Collection) result).isEmpty())) {
                    HoroscopeData horoscopeData = result.get(0);
                    if (horoscopeData != null) {
                        String sign = horoscopeData.getSign();
                        if (sign != null) {
                            String sign_id = horoscopeData.getSign_id();
                            if (sign_id != null) {
                                String label = horoscopeData.getLabel();
                                // Missing label, body, link and range are stored as empty strings,
                                // so the entity never holds null for these columns.
                                if (label == null) {
                                    label = "";
                                }
                                HoroscopeDailyAstroMap dailyAstroMap = horoscopeData.getDailyAstroMap();
                                HoroscopeOverview overview;
                                String body;
                                if (dailyAstroMap == null || (overview = dailyAstroMap.getOverview()) == null || (body = overview.getBody()) == null) {
                                    body = "";
                                }
                                dailyAstroMap = horoscopeData.getDailyAstroMap();
                                String link;
                                if (dailyAstroMap == null || (overview = dailyAstroMap.getOverview()) == null || (link = overview.getLink()) == null) {
                                    link = "";
                                }
                                String range = horoscopeData.getRange();
                                if (range == null) {
                                    range = "";
                                }
                                // The current wall-clock time is stored with the row as its save
                                // time.
                                entity = new HoroscopeEntity(sign, sign_id, range, label, link, body, System.currentTimeMillis());
                            }
                        }
                    }
                }
                // With no usable entry the database is left untouched, and the stored horoscope
                // from an earlier fetch stays in place.
                if (entity == null) {
                    return false;
                }
                try {
                    // Delete and insert share one transaction, so readers never see an empty table
                    // between them. If insert throws an SQLException, setTransactionSuccessful is
                    // skipped and endTransaction rolls back, keeping the old row.
                    HoroscopeRepository.this.getDatabase().beginTransaction();
                    HoroscopeRepository.this.getDao().deleteAll();
                    HoroscopeRepository.this.getDao().insert(entity);
                    HoroscopeRepository.this.getDatabase().setTransactionSuccessful();
                    return true;
                } catch (SQLException e) {
                    YCrashManager.logHandledException(e);
                    return false;
                } finally {
                    // The transaction is ended on every path, including success, an SQLException
                    // and any other exception that propagates to the stream's error.
                    HoroscopeRepository.this.getDatabase().endTransaction();
                }
            }
        }).doOnError(HoroscopeErrorLogger.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(observable, "horoscopeApiService.getH\u2026ion(it)\n                }");
        return observable;
    }

    /**
     * The preference key comes from a string resource. apply() queues the write in the background
     * instead of blocking the caller.
     */
    public final void saveSign(int sign) {
        SharedPreferences preferences = sharedPreferences;
        if (preferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(getAppContext().getString(AppResources.StringIds.pref_sign), sign);
        editor.apply();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }
}

/*
 * Replaces the locally stored deals with the list from the deal API. loadDealOfTheDay builds the
 * query and sends the request on an io thread with retry and timeout, reporting auth errors
 * through the base repository. It then converts the response with DoDEntity.Companion.fromResponse
 * and rewrites the deal table in one transaction. The DAO and API fields are injected from
 * outside, and getDealDao throws while the DAO is unset.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.content.SharedPreferences;
import android.database.SQLException;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.model.local.dao.DealDao;
import com.yahoo.apps.yahooapp.model.local.entity.DoDEntity;
import com.yahoo.apps.yahooapp.model.remote.model.dod.DoDResponse;
import com.yahoo.apps.yahooapp.model.remote.service.DoDApiService;
import com.yahoo.apps.yahooapp.util.RetryWithDelay;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.internal.Intrinsics;

/**
 * DealOfTheDayRepository handles fetching, insertion and deletion of deals in the app
 */
public final class DealOfTheDayRepository extends BaseRepository {
    public static final Companion companion = new Companion((byte) 0);
    public DoDApiService dodApiService;
    public SharedPreferences sharedPreferences;

    public DealDao dealDao;

    public final DealDao getDealDao() {
        DealDao dao = dealDao;
        if (dao == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dao");
        }
        return dao;
    }

    /**
     * Deletes the old deals and saves the new ones from response to disk.
     * @return whether the deals were saved, as a Single
     */
    public final Single<Boolean> loadDealOfTheDay() {
        Map hashMap = new HashMap();
        String string = getAppContext().getString(R.string.YAHOO_APP_ID);
        Intrinsics.checkExpressionValueIsNotNull((Object) string, "appContext.getString(R.string.YAHOO_APP_ID)");
        hashMap.put("appId", string);
        hashMap.put("schemaId", "frontpage:deal-of-the-day");
        hashMap.put("region", "US");
        hashMap.put("lang", "en-US");
        DoDApiService doDApiService = dodApiService;
        if (doDApiService == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dodApiService");
        }
        // Unlike processResponse in ContentRepository, doOnError comes after retryWhen and
        // timeout, so handleAuthError runs once with the final error, including a timeout. With no
        // observeOn, map runs on whichever thread delivers the response.
        Single result = doDApiService.getDoD(hashMap).subscribeOn(Schedulers.io()).retryWhen(new RetryWithDelay(getConfigInt(), getConfigTimeoutMillis())).timeout(getConfigLong(), TimeUnit.SECONDS).doOnError(new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable th) {
                DealOfTheDayRepository dealOfTheDayRepository = DealOfTheDayRepository.this;
                Intrinsics.checkExpressionValueIsNotNull((Object) th, "it");
                BaseRepository.handleAuthError(dealOfTheDayRepository, th);
            }
        }).map((Function) new Function() {
            @Override
            public final Object apply(Object obj) {
                DoDResponse it = (DoDResponse) obj;
                Intrinsics.checkParameterIsNotNull(it, "it");
                DoDEntity.Companion factory = DoDEntity.Companion;
                List<DoDEntity> fromResponse = DoDEntity.Companion.fromResponse(it);
                // deleteAll runs even when the response holds no deals, so an empty deal list
                // clears the table and still returns true.
                try {
                    DealOfTheDayRepository.this.getDatabase().beginTransaction();
                    DealOfTheDayRepository.this.getDealDao().deleteAll();
                    if (!fromResponse.isEmpty()) {
                        DealOfTheDayRepository.this.getDealDao().insertAll(fromResponse);
                    }
                    // Reached only when deleteAll and insertAll both succeed. On SQLException it
                    // is skipped, so endTransaction in finally rolls back the delete, and the map
                    // returns false after logging.
                    DealOfTheDayRepository.this.getDatabase().setTransactionSuccessful();
                } catch (SQLException e2) {
                    YCrashManager.logHandledException(e2);
                    return false;
                } finally {
                    DealOfTheDayRepository.this.getDatabase().endTransaction();
                }
                return true;
            }
        });
        Intrinsics.checkExpressionValueIsNotNull((Object) result, "dodApiService.getDoD(par\u2026rn@map true\n            }");
        return result;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The byte marker is ignored; this constructor only lets the static companion field reach
         * the private constructor.
         */
        public Companion(byte marker) {
            this();
        }
    }
}

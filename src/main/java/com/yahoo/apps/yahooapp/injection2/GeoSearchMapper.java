/*
 * Turns a geosearch response into a Flowable of its result, or fails with LocationException when
 * the response carries an error. It keeps no state, so the public shared INSTANCE can be reused by
 * any flatMap.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.remote.model.location.GeoLocationSearchResponse;
import com.yahoo.apps.yahooapp.util.LocationUtils;

import kotlin.jvm.internal.Intrinsics;
import io.reactivex.Flowable;
import io.reactivex.functions.Function;

public final class GeoSearchMapper<T, R> implements Function {
    public static final GeoSearchMapper INSTANCE = new GeoSearchMapper<>();

    GeoSearchMapper() {
    }

    @Override
    public final Object apply(Object obj) {
        try {
            GeoLocationSearchResponse geoLocationSearchResponse = (GeoLocationSearchResponse) obj;
            Intrinsics.checkParameterIsNotNull(geoLocationSearchResponse, "it");
            // An error in the response wins even if a result is also present.
            if (geoLocationSearchResponse.getGeosearch().getError() != null) {
                throw new LocationUtils.LocationException("LocationRepository: getLocationFromQuery: " + geoLocationSearchResponse.getGeosearch().getError().toString());
            }
            return Flowable.just(geoLocationSearchResponse.getGeosearch().getResult());
        } catch (Throwable throwable) {
            // Every throwable, including the LocationException above, propagates unchanged
            // instead of being wrapped.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows the throwable unchanged even though apply() declares no checked exceptions.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws E {
        // The RuntimeException return type lets callers write throw sneakyThrow(...); the method
        // itself never returns.
        throw (E) throwable;
    }
}

/*
 * Turns a geolookup response into a Single of its result list, or fails with LocationException
 * when the response reports an error. It holds no state, so the single shared INSTANCE serves
 * every call, as in CouponsConfig's flatMap.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.remote.model.location.GeoLocationResponse;
import com.yahoo.apps.yahooapp.util.LocationUtils;

import kotlin.jvm.internal.Intrinsics;
import io.reactivex.Single;
import io.reactivex.functions.Function;

final class GeoLookupMapper<T, R> implements Function {
    public static final GeoLookupMapper INSTANCE = new GeoLookupMapper<>();

    GeoLookupMapper() {
    }

    @Override
    public final Object apply(Object obj) {
        try {
            GeoLocationResponse geoLocationResponse = (GeoLocationResponse) obj;
            Intrinsics.checkParameterIsNotNull(geoLocationResponse, "it");
            // The error is checked before the result is read, so an error response never reaches
            // downstream as a result.
            if (geoLocationResponse.getGeolookup().getError() != null) {
                throw new LocationUtils.LocationException("LocationRepository: getGPSLocationFromWoeId: " + geoLocationResponse.getGeolookup().getError().toString());
            }
            return Single.just(geoLocationResponse.getGeolookup().getResult());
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

/*
 * Tests the SDK's location provider built on the fused location client. FakeFusedClient answers
 * each request synchronously with the next queued fix and counts removals. Recorder logs delivered
 * fixes as Location objects and errors as their message strings. Each data source taken from the
 * provider makes one request for a single update, delivers either the fix or an error, and then
 * removes its updates. Without location permission it reports an error and makes no request. A fix
 * flagged as mock is reported as an error, not passed on.
 */
package com.yahoo.mobile.client.android.yvideosdk.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.yahoo.mobile.client.android.yvideosdk.network.source.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The SDK's one-shot location through the fused provider: one fix or one error, then the request ends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationDataSourceTest {

    /** Stand-in for the device's fused location service: answers each request with the next fix. */
    static final class FakeFusedClient extends FusedLocationProviderClient {
        /**
         * Each request takes the fix at index 0, so fixes are used in the order they were added. A
         * request with the list empty would throw.
         */
        final List<Location> fixes = new ArrayList<>();
        /**
         * Kept so the test can check how many updates the source asked for.
         */
        LocationRequest lastRequest;
        /**
         * Counts removeLocationUpdates calls, which shows that each request was ended.
         */
        int removed;

        FakeFusedClient(Application app) {
            super(app);
        }

        @Override
        public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
            lastRequest = request;
            // The callback runs inside the request call, so register returns with the result
            // already delivered.
            callback.onLocationResult(LocationResult.create(Collections.singletonList(fixes.remove(0))));
            // An already completed task, so nothing waits on the request.
            return Tasks.forResult(null);
        }

        @Override
        public Task<Void> removeLocationUpdates(LocationCallback callback) {
            removed++;
            return Tasks.forResult(null);
        }
    }

    static final class Recorder implements DataSource.DataSourceListener<Location> {
        final List<Object> events = new ArrayList<>();

        @Override
        public void onNext(Location value) {
            events.add(value);
        }

        @Override
        public void onError(Exception error) {
            // Only the error message is kept, so tests compare errors as plain strings.
            events.add(error.getMessage());
        }
    }

    /**
     * setMock marks the fix as mock, which the provider checks to reject it.
     */
    private static Location fix(double lat, double lng, boolean mock) {
        Location location = new Location("fused");
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setMock(mock);
        return location;
    }

    @Test
    public void oneFixPerRegistrationAndMockFixesAreRejected() {
        Application app = RuntimeEnvironment.getApplication();
        FakeFusedClient client = new FakeFusedClient(app);
        LocationProvider provider = new GooglePlayServicesLocationProvider(app, client);

        // Without the permission no request is made.
        Recorder denied = new Recorder();
        provider.getLocationDataSource().register(denied);
        // The fix list is still empty here, so any request would have thrown; the single error
        // shows the permission check stops the call before it reaches the client.
        assertEquals(Collections.singletonList("Location permission not enabled"), denied.events);

        // Coarse location is the only permission granted, and it is enough for a request.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        client.fixes.add(fix(37.4, -122.1, false));
        client.fixes.add(fix(0, 0, true));

        LocationDataSource source = provider.getLocationDataSource();
        Recorder first = new Recorder();
        source.register(first);
        assertEquals(1, first.events.size());
        assertEquals(37.4, ((Location) first.events.get(0)).getLatitude(), 0.0);
        // The request asks for exactly one update.
        assertEquals(1, client.lastRequest.getNumUpdates());
        assertEquals(1, client.removed);
        assertFalse(source.hasError());

        // Each call returns a new data source with its own request, so this one gets the second,
        // mock fix.
        LocationDataSource second = provider.getLocationDataSource();
        Recorder mocked = new Recorder();
        second.register(mocked);
        assertEquals(Collections.singletonList("Using mock location, unable to determine real location"), mocked.events);
        assertTrue(second.hasError());
        // Updates are removed after the error too, so each of the two requests ended.
        assertEquals(2, client.removed);
    }
}

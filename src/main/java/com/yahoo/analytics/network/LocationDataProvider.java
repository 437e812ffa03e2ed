/*
 * Collects the device's last known location together with nearby Wi-Fi access points and publishes
 * them as LocationData to this provider's listeners. refresh keeps calling initClients to create
 * the LocationManager, WifiManager and Google API client until the client reports a connection,
 * and then rebuilds the data through refreshData. The client's connection callbacks also trigger
 * refreshData. refreshData takes the newest fix among the passive provider, the network provider
 * and the fused location from the client, and clears currentData when location use is not allowed
 * or no fix exists. Whether location may be used depends on the enable_location_logging property,
 * the granted permissions and the enabled providers.
 */
package com.yahoo.analytics.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.yahoo.analytics.event.Callbacks;
import com.yahoo.analytics.event.LocationData;
import com.yahoo.executor.BaseExecutor;

import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class provides observable location data
 */

public final class LocationDataProvider extends BaseTransferManager
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    protected LocationManager locationManager;
    protected GoogleApiClient apiClient;
    protected WifiManager wifiManager;
    /**
     * Set only in onConnected and never reset in this class; while it is false, each refresh calls
     * initClients again.
     */
    protected boolean connected = false;
    /**
     * Starts true and is replaced by the property value once the constructor's async task has run.
     */
    protected boolean locationEnabled = true;

    public LocationDataProvider(String name, BaseExecutor executor, Properties properties, Context context) {
        super(name, executor, properties, context);
        runAsync(new Runnable() {
            @Override
            public void run() {
                // Only the text false, in any letter case, turns location off. A missing property
                // defaults to true, and other values such as no or 0 leave location on.
                if (LocationDataProvider.this.properties.getProperty("enable_location_logging", "true").equalsIgnoreCase("false")) {
                    locationEnabled = false;
                } else {
                    locationEnabled = true;
                }
            }
        });
    }

    @Override
    public void onConnectionSuspended(int cause) {
        DebugLog.warn("LocationDataProvider", "GP Location connection suspended :" + cause);
        runAsync(new Runnable() {
            @Override
            public void run() {
                // After a suspension the same client is asked to reconnect. The connected field
                // stays true, so refresh does not call initClients in the meantime.
                apiClient.connect();
            }
        });
    }

    @Override
    public void onConnected(Bundle bundle) {
        DebugLog.debug("LocationDataProvider", "GP Location connection has been established");
        runAsync(new Runnable() {
            @Override
            public void run() {
                // Once connected, refresh stops calling initClients.
                connected = true;
                refreshData();
            }
        });
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        DebugLog.warn("LocationDataProvider", "GP Location connection failed :" + result);
        runAsync(new Runnable() {
            @Override
            public void run() {
                // The data is rebuilt even when the connection fails, so the passive and network
                // providers can still supply a fix, while getGooglePlayLocation returns null
                // because the client is not connected.
                refreshData();
            }
        });
    }

    @Override
    protected void refresh(final Callbacks.CompleteCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                if (!connected) {
                    initClients();
                }

                // currentData is rebuilt and listeners are notified before the callback is told
                // that the refresh is complete.
                refreshData();

                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        // When location cannot be used, currentData is cleared and listeners are still notified, so
        // they see the absence of data rather than a stale value.
        if (!canUseLocation()) {
            currentData = null;
            notifyListeners();
            return;
        }

        // Each provider is read only when its own permission and enabled checks pass: passive
        // needs fine location, while network accepts fine or coarse.
        Location locationPassive = null;
        if (canUseLocation() && isPassiveProviderUsable()) {
            locationPassive = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        }
        Location locationNet = null;
        if (canUseLocation() && isNetworkProviderUsable()) {
            locationNet = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        Location locationGP = getGooglePlayLocation();
        // Try to pick a newer location from all three sources
        Location location = pickNewerLocation(pickNewerLocation(locationPassive, locationGP), locationNet);

        if (location == null) {
            currentData = null;
            notifyListeners();
            return;
        }

        // Build up wifi json object
        JSONArray wifi = new JSONArray();
        WifiInfo wi = wifiManager.getConnectionInfo();
        String bssid = wi.getBSSID();
        // If the scan query throws, listResults stays null and the wifi array is sent empty.
        List<ScanResult> listResults = null;
        try {
            listResults = wifiManager.getScanResults();
        } catch (Exception e) {
            // Ignore
        }

        if (listResults != null) {
            // Each scan result gets one object holding ssid, the signal level as a string (for
            // example -67 becomes "-67"), mac, and connected set to 1 only for the access point
            // whose BSSID matches the current connection.
            for (ScanResult r : listResults) {
                JSONObject ap = new JSONObject();
                try {
                    ap.put("ssid", r.SSID);
                    ap.put("ss", Integer.toString(r.level));
                    ap.put("mac", r.BSSID);
                    if (r.BSSID.equals(bssid)) {
                        ap.put("connected", 1);
                    }
                } catch (Exception e) {
                    // A failure while filling an entry is logged, and the partly filled object is
                    // still appended, so the array keeps one entry per scan result.
                    DebugLog.warnWithError("LocationDataProvider", "Error happened when constructing one ap :", e);
                }
                wifi.put(ap);
            }
        }

        // Location.getTime is in milliseconds since the epoch, so dividing by 1000 gives whole
        // seconds; for example, 123456789 becomes 123456.
        currentData = new LocationData(
                location.getLatitude(),
                location.getLongitude(),
                location.getAltitude(),
                location.getAccuracy(),
                location.getSpeed(),
                location.getBearing(),
                location.getTime() / 1000,
                wifi);
        notifyListeners();
    }

    /**
     * Each system service and the client are created only while still null, so repeated calls
     * reuse them, but connect is requested on every call. An exception while building or
     * connecting the client is logged, and both managers stay set.
     */
    protected void initClients() {
        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        if (wifiManager == null) {
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }

        try {
            if (apiClient == null) {
                apiClient = new GoogleApiClient.Builder(context)
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                        .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                        .build();
            }
            apiClient.connect();
        } catch (Exception e) {
            DebugLog.warnWithError("LocationDataProvider", "Error happened when trying to initialize the gp location client", e);
        }
    }

    /**
     * Returns true only when Wi-Fi state permission is granted, fine or coarse location is
     * granted, and at least one of the network or GPS providers is enabled. A RuntimeException
     * from a provider query counts as that provider being disabled, and one from the permission
     * checks gives false.
     */
    private boolean isLocationPermitted() {
        boolean useNetwork = false;
        try {
            useNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (RuntimeException re) {
            useNetwork = false;
        }
        boolean useGps = false;
        try {
            useGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (RuntimeException re) {
            useGps = false;
        }
        try {
            int accessFineLocation = context.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION");
            int accessCoarseLocation = context.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION");
            int accessWifi = context.checkCallingOrSelfPermission("android.permission.ACCESS_WIFI_STATE");
            return (accessWifi == PackageManager.PERMISSION_GRANTED &&
                    (accessFineLocation == PackageManager.PERMISSION_GRANTED ||
                            accessCoarseLocation == PackageManager.PERMISSION_GRANTED) &&
                    (useNetwork || useGps));
        } catch (RuntimeException re) {
            return false;
        }
    }

    private boolean isNetworkProviderUsable() {
        boolean useNetwork = false;
        try {
            int accessFineLocation = context.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION");
            int accessCoarseLocation = context.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION");
            useNetwork = (accessFineLocation == PackageManager.PERMISSION_GRANTED ||
                    accessCoarseLocation == PackageManager.PERMISSION_GRANTED) &&
                    locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (RuntimeException re) {
            useNetwork = false;
        }
        return useNetwork;
    }

    private boolean isPassiveProviderUsable() {
        boolean usePassive = false;
        try {
            int accessFineLocation = context.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION");
            usePassive = (accessFineLocation == PackageManager.PERMISSION_GRANTED) &&
                    (locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER));
        } catch (RuntimeException re) {
            usePassive = false;
        }
        return usePassive;
    }

    protected boolean isLocationEnabled() {
        return locationEnabled;
    }

    /**
     * Before initClients has run, both managers are null, so this returns false and refreshData
     * clears currentData.
     */
    private boolean canUseLocation() {
        return (locationManager != null || apiClient != null) &&
               wifiManager != null &&
               locationEnabled &&
               isLocationPermitted();
    }

    protected boolean isLocationEnabledOnMainThread() {
        // A one-element array carries the result out, because the anonymous Runnable can only
        // capture final locals. The value is read after runAndWait returns, so it depends on the
        // runnable having run by then.
        final boolean[] isEnabled = new boolean[1];
        runAndWait(new Runnable() {
            @Override
            public void run() {
                isEnabled[0] = isLocationEnabled();
            }
        });
        return isEnabled[0];
    }

    private Location getGooglePlayLocation() {
        if (!canUseLocation()) return null;
        // Uses the client's own connection state rather than the connected field. Any exception
        // from the fused API is logged, and the method falls through to return null.
        boolean connected = apiClient != null ? apiClient.isConnected() : false;
        if (connected) {
            try {
                return LocationServices.FusedLocationApi.getLastLocation(apiClient);
            } catch (IllegalStateException e) {
                DebugLog.warn("LocationDataProvider", "GP service location data retrieval error " + e.toString());
            } catch (Exception e) {
                DebugLog.warn("LocationDataProvider", "GP service location data retrieval error " + e.toString());
            }
        }
        return null;
    }

    /**
     * Returns whichever non-null location has the later time, returns null when both are null, and
     * returns l2 when the times are equal.
     */
    private static Location pickNewerLocation(Location l1, Location l2) {
        if (l1 == null && l2 != null) {
            return l2;
        } else if (l1 != null && l2 == null) {
            return l1;
        } else if (l1 == null && l2 == null) {
            return null;
        } else if (l1 != null && l2 != null && l1.getTime() > l2.getTime()) {
            return l1;
        } else {
            return l2;
        }
    }
}

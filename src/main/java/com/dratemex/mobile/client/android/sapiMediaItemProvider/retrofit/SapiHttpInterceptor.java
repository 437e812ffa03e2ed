/*
 * Rewrites each outgoing request of the media item client and stamps the response with how long it
 * took. Each request gets a device-specific User-Agent and, unless building it throws, a Cookie
 * header from the provider config. Stream and HLS filter URLs also get a signed X-Auth-Header and
 * a Geo-Position header. The location is the only mutable state: it is written through setLocation
 * and read on every request.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import android.location.Location;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.XAuthUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SapiHttpInterceptor implements Interceptor {
    private static final String TAG = SapiHttpInterceptor.class.getSimpleName();
    private SapiMediaItemProviderConfig mConfig;
    private Location location;

    public SapiHttpInterceptor(SapiMediaItemProviderConfig config) {
        this.mConfig = config;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String gdpr_consent_cookie = mConfig.getGdprConsent();
        // The config's user-agent template is filled with two arguments: OS release, model and
        // device joined by "; ", then "Mobile" or an empty string. For example, a dev type
        // containing "tablet" fills the second slot with "".
        String userAgent = String.format(mConfig.getNewSapiUserAgent(),
                Build.VERSION.RELEASE + "; " + Build.MODEL + "; " + Build.DEVICE,
                isSmartPhone(mConfig.getDevType()) ? "Mobile" : "");
        Request.Builder builder = request.newBuilder().addHeader("User-Agent", userAgent);
        try {
            // header() replaces any Cookie the caller set. The consent cookie is appended directly
            // after the configured cookie string, with no separator added here. A failure is only
            // logged, so the request still goes out.
            if (!TextUtils.isEmpty(gdpr_consent_cookie)) {
                String finalCookie = mConfig.getCookieHeader() + gdpr_consent_cookie;
                builder.header("Cookie", finalCookie);
            } else {
                builder.header("Cookie", mConfig.getCookieHeader());
            }
        }
        catch (Exception e) {
            Log.e(TAG, "okhttp error while adding Cookie Header", e);
        }

        if (shouldAttachXAuthHeader(request.url())) {
            // The uuid is the last path segment up to its first dot, so ".../streams/abc123.m3u8"
            // gives abc123. If the uuid or the signed value comes out empty, neither header is
            // added.
            String uuid = getUUid(request.url());
            if (!TextUtils.isEmpty(uuid)) {
                String xAuth = getXauthHeader(uuid);
                if (!TextUtils.isEmpty(xAuth)) {
                    builder.addHeader("X-Auth-Header", xAuth);
                    builder.addHeader("Geo-Position", XAuthUtil.constructGeoPositionValue(location));
                    Log.d(TAG, "uuid " + uuid + " geo " + XAuthUtil.constructGeoPositionValue(location));
                }
            }
        }
        request = builder.build();
        // elapsedRealtime is monotonic, so the Latency value in milliseconds covers the rest of
        // the chain and the network round trip, unaffected by wall-clock changes.
        long startTime = SystemClock.elapsedRealtime();
        Response response = chain.proceed(request);
        long duration = SystemClock.elapsedRealtime() - startTime;
        Response.Builder newResponse = response.newBuilder().addHeader("Latency", Long.toString(duration));
        return newResponse.build();
    }

    private boolean shouldAttachXAuthHeader(HttpUrl url) {
        // Only stream and HLS filter requests carry X-Auth and Geo-Position headers, and only once a location is known
        return (url.encodedPath().contains("/video/sapi/streams/") || url.encodedPath().contains("/hlsfilter/")) && location != null;
    }

    private boolean isSmartPhone(String devType) {
        return (!devType.contains("tablet"));
    }

    private String getUUid(HttpUrl url){
        List<String> pathSegments = url.pathSegments();
        if(pathSegments!= null && !pathSegments.isEmpty()){
            String lastElement = pathSegments.get(pathSegments.size()-1);
            if(lastElement.contains(".")){
                String[] uuids = lastElement.split("\\.");
                return uuids[0];
            }
            return lastElement;
        }
        return null;
    }

    private String getXauthHeader(String uuid){
        return XAuthUtil.getXAuthHeader(uuid);
    }
}

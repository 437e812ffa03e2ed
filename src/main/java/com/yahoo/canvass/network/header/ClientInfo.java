package com.yahoo.canvass.network.header;

import android.os.Build;

import com.yahoo.canvass.network.interceptor.ConnectionInterceptor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The client's platform, OS version and device model, sent as headers with every request.
 */
public final class ClientInfo extends ConnectionInterceptor {

    @Override
    protected Map<String, String> headers() {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("X-Client-Platform", "android");
        headers.put("X-Client-OS-Version", String.valueOf(Build.VERSION.SDK_INT));
        headers.put("X-Client-Device", String.valueOf(Build.MODEL));
        return headers;
    }
}

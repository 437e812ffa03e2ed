package com.yahoo.canvass.network.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Turns a request that cannot reach the server (no connection, host not found, refused) into a
 * response with the code OFFLINE, which the stream's error handlers take for "offline" and do not log.
 */
public final class CanvassNetworkInterceptor implements Interceptor {
    public static final int OFFLINE = 1337;

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        try {
            return chain.proceed(chain.request());
        } catch (java.net.UnknownHostException | java.net.ConnectException | java.net.NoRouteToHostException e) {
            return new Response.Builder()
                    .request(chain.request())
                    .protocol(Protocol.HTTP_1_1)
                    .code(OFFLINE)
                    .message("Offline")
                    .body(ResponseBody.create(MediaType.parse("application/json"), "{}"))
                    .build();
        }
    }
}

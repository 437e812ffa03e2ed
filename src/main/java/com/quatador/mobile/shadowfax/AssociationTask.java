/*
 * Posts an association JSON body to the association path under a base URI. It then notifies an
 * optional callback and logs success or failure telemetry with the elapsed time. run does not
 * return until postJson returns or throws.
 */
package com.quatador.mobile.shadowfax;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

final class AssociationTask implements Runnable {
    private Context context;
    private Uri baseUri;
    private Map<String, String> headers;
    private String associationJson;
    private ResultCallback callback;

    AssociationTask(Context context, Uri uri, Map<String, String> headers, String json, ResultCallback callback) {
        this.context = context;
        this.baseUri = uri;
        this.headers = headers;
        this.associationJson = json;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // elapsedRealtime is monotonic, so the measured latency is unaffected by wall-clock
        // changes.
        final long startTime = SystemClock.elapsedRealtime();
        final Map<String, String> extraParams = new HashMap<>();
        final Uri.Builder builder = baseUri.buildUpon();
        // appendEncodedPath adds the resource path as given, without encoding it again.
        builder.appendEncodedPath(context.getString(ResourceIds.StringIds.association_path));
        try {
            RequestClient.instance.postJson(context, builder.toString(), headers, this.associationJson);
            // The callback runs on the thread executing run, before telemetry is logged. A null
            // callback skips notification.
            if (callback != null) {
                callback.onSuccess();
            }
            ShadowfaxAnalytics.getInstance().logTelemetry("shfx_association_success", builder.toString(), SystemClock.elapsedRealtime() - startTime, 200, extraParams);
        } catch (NetworkException ne) {
            // ErrorMapper supplies the event name, params, code and message. Telemetry records
            // ne.statusCode, while the callback receives errorInfo.statusCode.
            ErrorInfo errorInfo = ErrorMapper.buildError("shfx_association_failure", "shfx_association_network_failure", extraParams, ne, context, baseUri);
            ShadowfaxAnalytics.getInstance().logTelemetry(errorInfo.eventName, builder.toString(), SystemClock.elapsedRealtime() - startTime, ne.statusCode, errorInfo.params);
            if (callback != null) {
                callback.onError(errorInfo.statusCode, errorInfo.message);
            }
        }
    }
}

/*
 * Sends a report in two stages. sendFeedback builds the whole multipart body on the calling
 * thread, compressing each screenshot to PNG there, and then posts it on a new background thread.
 * The post reads the status code and closes the connection, and only then tells the callback,
 * which therefore runs on that background thread. A missing activity fails at once with a thrown
 * exception and no callback; network and HTTP failures arrive through the callback instead.
 */
package com.yahoo.mobile.client.android.libs.feedback.network;

import android.app.Activity;
import android.graphics.Bitmap;

import com.yahoo.mobile.client.android.libs.feedback.data.Feedback;
import com.yahoo.mobile.client.android.libs.yapps.R;
import com.yahoo.mobile.client.http.MultipartBuilder;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.logging.LoggingFIFOBuffer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Posts a report to the feedback server named by the feedback_server_url string, as a multipart
 * form: the fields as JSON, then the app log and the screenshots when the report includes them.
 */
public final class FeedbackSender {
    /**
     * Static methods only; no instances.
     */
    private FeedbackSender() {
    }

    public static void sendFeedback(Activity activity, Feedback feedback, FeedbackSentCallback callback)
            throws IOException {
        if (activity == null) {
            throw new IOException("No activity to send the feedback from");
        }
        // An invalid URL string throws a MalformedURLException, which is an IOException, before
        // any thread starts.
        final URL url = new URL(activity.getString(R.string.feedback_server_url));
        final MultipartBuilder form = buildForm(feedback);
        // Each call starts its own thread; nothing limits or queues them.
        new Thread(() -> post(url, form, callback), "FeedbackSender").start();
    }

    static MultipartBuilder buildForm(Feedback feedback) throws IOException {
        // org.json's put drops a key whose value is null, so unset fields are left out of the
        // JSON.
        final JSONObject fields = new JSONObject();
        try {
            fields.put("product_id", feedback.productId);
            fields.put("description", feedback.description);
            fields.put("email", feedback.email);
            fields.put("corporate_id", feedback.corporateId);
            fields.put("tags", feedback.tags);
            // Custom fields go in after the fixed keys, so a custom key such as "email" replaces
            // the fixed value.
            for (Map.Entry<String, String> field : feedback.customFields.entrySet()) {
                fields.put(field.getKey(), field.getValue());
            }
        } catch (JSONException e) {
            // A JSONException, for example from a null key, comes out as an IOException, so
            // callers handle one exception type.
            throw new IOException(e);
        }
        final MultipartBuilder form = new MultipartBuilder();
        form.addPart("feedback", fields.toString().getBytes(StandardCharsets.UTF_8), "application/json");
        final LoggingFIFOBuffer logs = Log.getLogBuffer();
        // Logs are left out when no log buffer exists, even if the report asks for them.
        if (feedback.includeLogs && logs != null) {
            form.addPart("logs", logs.readLogs().getBytes(StandardCharsets.UTF_8), "text/plain", "logs.txt");
        }
        if (feedback.includeScreenshots) {
            // The counter moves only for non-null screenshots, so [a, null, b] gives parts
            // screenshot0 and screenshot1 with no gap.
            int index = 0;
            for (Bitmap screenshot : feedback.screenshots) {
                if (screenshot == null) {
                    continue;
                }
                final ByteArrayOutputStream png = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect.
                screenshot.compress(Bitmap.CompressFormat.PNG, 100, png);
                // The part name reads index before the post-increment in the file name, so both
                // carry the same number.
                form.addPart("screenshot" + index, png.toByteArray(), "image/png", "screenshot" + index++ + ".png");
            }
        }
        // Called once, after the last part; post then sends form.boundary in the header and writes
        // form.buffer.
        form.finish();
        return form;
    }

    private static void post(URL url, MultipartBuilder form, FeedbackSentCallback callback) {
        try {
            final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            final int status;
            try {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + form.boundary);
                // try-with-resources closes the request stream before the response code is read.
                try (OutputStream out = connection.getOutputStream()) {
                    form.buffer.writeTo(out);
                }
                status = connection.getResponseCode();
            } finally {
                // Runs even if writing or reading fails, so the connection is released before the
                // exception reaches the outer catch.
                connection.disconnect();
            }
            if (callback == null) {
                return;
            }
            // Any 2xx counts as sent: 204 / 100 is 2, while 404 leads to onFailedToSend(404, "HTTP
            // 404").
            if (status / 100 == 2) {
                callback.onSent();
            } else {
                callback.onFailedToSend(status, "HTTP " + status);
            }
        } catch (IOException e) {
            if (callback != null) {
                // -1 marks a failure with no HTTP status, such as a connection that could not be
                // made.
                callback.onFailedToSend(-1, e.getMessage());
            }
        }
    }
}

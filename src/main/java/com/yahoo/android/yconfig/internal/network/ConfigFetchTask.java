/*
 * Base for a fetch task that reads a whole config body into memory. Subclasses supply the stream
 * through openStream and free their resources in release. The run method drains that stream into
 * the public response string, or records the failure in error. Callers run the task, then read
 * response, error and the metadata getters that subclasses fill: request id, etag, status code,
 * yuid and elapsed time.
 */
package com.yahoo.android.yconfig.internal.network;

import com.yahoo.android.yconfig.YConfigException;
import com.yahoo.android.yconfig.internal.ConfigErrorReporter;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ConfigFetchTask implements Runnable {
    public String response;
    public YConfigException error;

    protected String requestId;
    protected String etag;
    protected int responseCode;
    protected String yuid;
    protected long elapsedMillis;

    protected abstract InputStream openStream() throws IOException;

    protected abstract void release();

    @Override
    public void run() {
    	// Only error is cleared here. A null stream ends the run with an IO error, and the finally
    	// block still calls release.
    	error = null;
        InputStream is = null;
        try {
            is = openStream();
            if (is == null) {
                error = new YConfigException(YConfigException.ErrorType.IO, "Null InputStream");
                Log.error("YCONFIG", "Null InputStream");
                return;
            }
            ReadableByteChannel rbc = Channels.newChannel(is);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            WritableByteChannel wbc = Channels.newChannel(baos);

            // Copies through a 16 KiB direct buffer. The loop goes on while reads have not hit end
            // of stream or bytes are still buffered, so the last partial chunk is written after
            // EOF. Flip readies the bytes for writing, and compact keeps any unwritten remainder.
            ByteBuffer bb = ByteBuffer.allocateDirect(16 * 1024);
            while (rbc.read(bb) >= 0 || bb.position() > 0) {
                ((Buffer) bb).flip();
                wbc.write(bb);
                bb.compact();
            }
            baos.flush();
            // The whole body is decoded as UTF-8 at once, so multibyte characters split across
            // chunk boundaries stay intact.
            response = new String(baos.toByteArray(), "utf-8");
        } catch (MalformedURLException e) {
            // MalformedURLException is a subclass of IOException, so this handler must stay above
            // the IOException one to be classed OTHER rather than IO.
            ConfigErrorReporter.reportError();
            error = new YConfigException(YConfigException.ErrorType.OTHER, e.toString());
        } catch (IOException e) {
            Log.errorWithThrowable("YCONFIG", e.getMessage(), e);
            ConfigErrorReporter.reportError();
            error = new YConfigException(YConfigException.ErrorType.IO, e.toString());
        } catch (Exception e) {
            ConfigErrorReporter.reportError();
            error = new YConfigException(YConfigException.ErrorType.OTHER, e.toString());
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                Log.warningWithThrowable("YCONFIG", e.getMessage(), e);
            }
            // Release runs after the stream is closed, whether the run succeeded, failed or got a
            // null stream.
            release();
        }
    }

    /**
     * Parses the stored response, so it is meaningful only after a successful run. A body that is
     * not a JSON object throws JSONException.
     */
    public final JSONObject toJson() throws JSONException {
        return new JSONObject(this.response);
    }

    public final String getRequestId() {
        return requestId;
    }

    public final String getEtag() {
        return etag;
    }

    public final int getResponseCode() {
        return responseCode;
    }

    public final String getYuid() {
        return yuid;
    }

    public final long getElapsedMillis() {
        return elapsedMillis;
    }
}

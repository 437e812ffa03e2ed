/*
 * Collects timing records for completed network downloads and turns them into JSON.
 * onNetworkDownloadCompleted appends one NetworkCallInfo for each non-null Uri to a copy-on-write
 * list. Appends and the iteration in toJSON can therefore run on different threads without a
 * ConcurrentModificationException. toJSON walks a snapshot of that list and wraps each record's
 * JSON in a single array under the netCallInfo key.
 */
package com.yahoo.mobile.client.android.yvideosdk.instrumentation;

import android.net.Uri;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkCallInfoContainer {

    /**
     * Public and mutable, so code outside this class can also add or clear entries; nothing here
     * ever removes a record.
     */
    public CopyOnWriteArrayList<NetworkCallInfo> mNetworkCallInfoList = new CopyOnWriteArrayList<>();

    public void onNetworkDownloadCompleted(final Uri uri, final long requestStartTime, final long latency) {
        if (uri != null) {
            mNetworkCallInfoList.add(new NetworkCallInfo(uri, requestStartTime, latency));
        }
    }

    public JSONObject toJSON() {
        JSONObject netCallInfoLogContainer = new JSONObject();
        JSONArray netCallInfoArray = new JSONArray();

        for (NetworkCallInfo info : mNetworkCallInfoList) {
            // An entry whose uri is null yields an empty object, which is still added. Only a
            // JSONException inside the entry's toJSON returns null and drops that entry.
            if (info.toJSON() != null) {
                netCallInfoArray.put(info.toJSON());
            }
        }

        try {
            netCallInfoLogContainer.put("netCallInfo", netCallInfoArray);
        } catch (JSONException e) {
            // On failure the whole result becomes null, not an object with a partial array.
            netCallInfoLogContainer = null;
        }

        return netCallInfoLogContainer;
    }

    /**
     * Returns the live list itself, so later appends show up in what the caller holds.
     */
    List<NetworkCallInfo> getAllSegments() {
        return mNetworkCallInfoList;
    }

    static class NetworkCallInfo {
        private final Uri uri;
        private final long requestStartTime;
        private final long latecny;

        public NetworkCallInfo(final Uri uri, final long requestStartTime, final long latecny) {
            this.uri = uri;
            this.requestStartTime = requestStartTime;
            this.latecny = latecny;
        }

        public JSONObject toJSON() {
            JSONObject networkCallInfoHash = new JSONObject();
            if (this.uri != null) {
                try {
                    networkCallInfoHash.put("host", this.uri.getHost());
                    networkCallInfoHash.put("lPath", this.uri.getLastPathSegment());
                    networkCallInfoHash.put("latency", latecny);
                    networkCallInfoHash.put("rStart", requestStartTime);
                } catch (JSONException e) {
                    networkCallInfoHash = null;
                }
            }
            return networkCallInfoHash;
        }
    }
}

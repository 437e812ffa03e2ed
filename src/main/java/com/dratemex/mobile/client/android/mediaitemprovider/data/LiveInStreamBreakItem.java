package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An ad break item signalled in a live stream by an event message of its manifest. Its id is the
 * event message's id; the message's data (a JSON object, when the stream sends one) is parsed off the
 * calling thread into the item's custom info.
 */
public class LiveInStreamBreakItem extends BreakItem {

    private static final String TAG = LiveInStreamBreakItem.class.getSimpleName();
    private static final ExecutorService PARSER = Executors.newSingleThreadExecutor();

    private final Map<String, String> customInfo;
    private final InteractionConfig config;
    private final long durationMs;
    private final String type;
    private final Source source;
    private final long id;
    private final String messageData;
    private MediaItem currentMediaItem;

    public LiveInStreamBreakItem(Map<String, String> customInfo, InteractionConfig config, long durationMs,
                                 String type, Source source, long id, String messageData) {
        this.customInfo = new ConcurrentHashMap<>(customInfo);
        this.config = config;
        this.durationMs = durationMs;
        this.type = type;
        this.source = source;
        this.id = id;
        this.messageData = messageData;
    }

    /** Parses the message data into the custom info on a background thread. */
    public void startParsingMessageDataInBackground() {
        PARSER.execute(new Runnable() {
            @Override
            public void run() {
                parseMessageData();
            }
        });
    }

    void parseMessageData() {
        if (messageData == null || messageData.isEmpty()) {
            return;
        }
        try {
            JSONObject json = new JSONObject(messageData);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                customInfo.put(key, String.valueOf(json.get(key)));
            }
        } catch (JSONException e) {
            Log.w(TAG, "message data of break " + id + " is not JSON", e);
        }
    }

    public String getMessageData() {
        return messageData;
    }

    public long getLongId() {
        return id;
    }

    public MediaItem getCurrentMediaItem() {
        return currentMediaItem;
    }

    public void setCurrentMediaItem(MediaItem currentMediaItem) {
        this.currentMediaItem = currentMediaItem;
    }

    @Override
    public String getId() {
        return String.valueOf(id);
    }

    @Override
    public Source getSource() {
        return source;
    }

    @Override
    public String getType() {
        return type;
    }

    /** In seconds, like every break item's duration. */
    @Override
    public float getDuration() {
        return durationMs / 1000f;
    }

    @Override
    public InteractionConfig getConfig() {
        return config;
    }

    @Override
    public Map<String, String> getCustomInfo() {
        return customInfo;
    }
}

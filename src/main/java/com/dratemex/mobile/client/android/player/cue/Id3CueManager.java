/*
 * Converts timed metadata delivered by the ExoPlayer-based player into Id3MessageCue objects and
 * reports them through the inherited cueListener. The constructor registers a MetadataOutput
 * listener, and destroy unregisters it before running the base cleanup. Within each metadata
 * callback, ID3 text information frames, PRIV frames and emsg event messages each become one cue.
 * Each cue has type "metadata", an underlyingType naming its source, a small JSON object of parsed
 * fields, and raw bytes where the source has them. Other entry kinds are ignored.
 */
package com.dratemex.mobile.client.android.player.cue;

import android.util.Log;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.metadata.id3.PrivFrame;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.gson.JsonObject;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Id3MessageCue;
import com.dratemex.mobile.client.android.player.extensions.VDMSExoPlayer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Id3CueManager extends AbstractCueManager {
    private final String TAG = Id3CueManager.class.getSimpleName();
    private final MetadataOutput metadataOutputListener;
    private final VDMSExoPlayer player;

    public Id3CueManager(VDMSExoPlayer vdmsExoPlayer) {
        this.player = vdmsExoPlayer;
        metadataOutputListener = new PrivateMetaDataEventListener();
        vdmsExoPlayer.addMetadataOutput(metadataOutputListener);
    }

    /**
     * Unregisters the listener added in the constructor, then runs the base cleanup.
     */
    @Override
    public void destroy() {
        player.removeMetadataOutput(metadataOutputListener);
        super.destroy();
    }

    /**
     * Text frames keep only their parsed fields (id, value, description) and carry no raw data.
     */
    private Id3MessageCue getTextId3MessageCue(TextInformationFrame frame) {
        JsonObject obj = new JsonObject();
        obj.addProperty("id", frame.id);
        obj.addProperty("value", frame.value);
        obj.addProperty("description", frame.description);
        return Id3MessageCue.builder()
                .type("metadata")
                .underlyingType("textInformationMessage")
                .parsedContent(obj)
                .build();
    }

    private Id3MessageCue getPrivId3MessageCue(PrivFrame frame) {
        // The private bytes are decoded as UTF-8 only for the log message; the cue keeps the
        // original bytes as raw data.
        Log.d(TAG, String.format("%s: owner=%s %s", frame.id, frame.owner, new String(frame.privateData, StandardCharsets.UTF_8)));
        JsonObject obj = new JsonObject();
        obj.addProperty("id", frame.id);
        obj.addProperty("owner", frame.owner);

        return Id3MessageCue.builder()
                .type("metadata")
                .underlyingType("privMessage")
                .parsedContent(obj)
                .rawData(frame.privateData)
                .build();
    }

    /**
     * Keeps the value and scheme URI as parsed fields and the message payload bytes as raw data;
     * the event id appears only in the log.
     */
    private Id3MessageCue getEventId3MessageCue(EventMessage eventMessage) {
        JsonObject obj = new JsonObject();
        obj.addProperty("value", eventMessage.value);
        obj.addProperty("schemeIdUri", eventMessage.schemeIdUri);
        return Id3MessageCue.builder()
                .type("metadata")
                .underlyingType("eventMessage")
                .parsedContent(obj)
                .rawData(eventMessage.messageData)
                .build();
    }

    class PrivateMetaDataEventListener implements MetadataOutput {
        @Override
        public void onMetadata(Metadata metadata) {
            // Null or empty metadata produces no callback.
            if (metadata == null || metadata.length() == 0) {
                return;
            }
            List<Cue> frames = new ArrayList<>();
            for (int i = 0; i < metadata.length(); i++) {
                Metadata.Entry entry = metadata.get(i);
                if (entry instanceof TextInformationFrame) {
                    TextInformationFrame frame = (TextInformationFrame) entry;
                    Log.d(TAG, String.format("%s: value=%s", frame.id, frame.value));
                    frames.add(getTextId3MessageCue(frame));
                } else if (entry instanceof PrivFrame) {
                    frames.add(getPrivId3MessageCue((PrivFrame) entry));
                } else if (entry instanceof EventMessage) {
                    EventMessage eventMessage = (EventMessage) entry;
                    Log.d(TAG, String.format("EMSG: scheme=%s, id=%d, value=%s message=%s", eventMessage.schemeIdUri, eventMessage.id, eventMessage.value, new String(eventMessage.messageData, StandardCharsets.UTF_8)));
                    frames.add(getEventId3MessageCue(eventMessage));
                }
            }

            // All converted entries from one callback go out as a single onCueEnter batch stamped
            // with the player's current position; no matching exit is ever reported for them.
            if (!frames.isEmpty()) {
                cueListener.onCueEnter(frames, player.getCurrentPosition());
            }
        }
    }

}

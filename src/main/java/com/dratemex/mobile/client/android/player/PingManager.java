/*
 * Asks the current media item's delegate for ping information at playback start, after each seek,
 * and whenever play time reaches the time the last response asked for, then adds any break items
 * from the response to the current media item. The constructor subscribes three listeners to the
 * player and clear removes them again. nextTime links the two halves: the response sets it and the
 * play-time listener consumes it, with -1 meaning no timed ping is due.
 */
package com.dratemex.mobile.client.android.player;

import android.util.Log;

import com.dratemex.mobile.client.android.mediaitemprovider.api.PingResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.ping.PingInfo;

import java.util.List;

public class PingManager {
    private static final String TAG = PingManager.class.getSimpleName();
    private VDMSPlayer player;
    /**
     * Playback time in seconds at which the next timed ping is due; -1 while none is scheduled.
     */
    private long nextTime=-1;
    private long currentTime;
    private PlaybackPlayTimeChangedListener playTimeChangedListener;
    private PlaybackEventListener playbackEventListener;
    private static final int DEFAULT_NEXT_TIME=-1;
    /**
     * Position in seconds captured at seek start and sent with the ping made when the seek
     * completes.
     */
    private long seekStartPosition;
    private QoSEventListener qoSEventListener;
    public PingManager(VDMSPlayer player) {
        this.player=player;
        this.playTimeChangedListener=new PlaybackPlayTimeChangedListener();
        this.player.addPlaybackPlayTimeChangedListener(playTimeChangedListener);
        this.playbackEventListener=new PlaybackEventListener();
        this.player.addPlaybackEventListener(playbackEventListener);
        this.qoSEventListener =new QoSEventListener();
        this.player.addQoSEventListener(qoSEventListener);
    }

    public void clear() {
        player.removePlaybackEventListener(this.playbackEventListener);
        player.removePlaybackPlayTimeChangedListener(this.playTimeChangedListener);
        player.removeQoSEventListener(this.qoSEventListener);
    }

    /**
     * Needs the player to be a VDMSPlayerImpl, as the casts throw ClassCastException otherwise;
     * does nothing when there are no media items or no current one. The answer arrives
     * asynchronously in pingResponseListener.
     */
    private void callPing(long currentPosition, long seekStartPosition){
        List<MediaItem> mediaItems=((VDMSPlayerImpl) player).getMediaItems();
        if(mediaItems!=null && !mediaItems.isEmpty()&&((VDMSPlayerImpl) player).getCurrentMediaItem()!=null){
           ((VDMSPlayerImpl) player).getCurrentMediaItem().getMediaItemDelegate().getPingInformation(currentPosition,seekStartPosition,((VDMSPlayerImpl) player).getCurrentMediaItem(),pingResponseListener);
        }
    }
    private PingResponseListener pingResponseListener=new PingResponseListener() {
        @Override
        public void onPing(PingInfo pingInfo) {
            if(pingInfo!=null){
                // A null pingInfo leaves nextTime as it was, which after a timed ping is -1, so
                // timed pings stop until a seek or a new playback start. A response whose next
                // time is -1 has the same effect.
                nextTime=(long) pingInfo.getNextTime();
                if(pingInfo.getBreakItems()!=null && !pingInfo.getBreakItems().isEmpty()) {
                    List breaks=pingInfo.getBreakItems();
                    ((VDMSPlayerImpl) player).getCurrentMediaItem().addBreaks(breaks);
                }

            }
            else{
                Log.v(TAG,"pingInfo null");
            }
        }
    };
    class PlaybackPlayTimeChangedListener extends com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener.Base {
        private PlaybackPlayTimeChangedListener() {}

        @Override
        public void onPlayTimeChanged(long playTime, long bufferedPosition) {
            if(nextTime!=DEFAULT_NEXT_TIME){
                currentTime=playTime/1000;
                // Example: nextTime 30 and playTime 30500 give currentTime 30, so a ping fires;
                // resetting nextTime first keeps later ticks from pinging again before a response
                // sets a new time.
                if(currentTime>=nextTime){
                    nextTime=DEFAULT_NEXT_TIME;
                    callPing(player.getCurrentPositionMs()/1000,0);
                }
            }
        }
    }
    class PlaybackEventListener extends com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener.Base{
        private PlaybackEventListener() {}

        @Override
        public void onPlaybackBegun() {
            // Both positions are zero for the first ping of a playback.
            callPing(0,0);
        }
    }
    class QoSEventListener extends com.dratemex.mobile.client.android.player.listeners.QoSEventListener.Base{
        private QoSEventListener() {}

        @Override
        public void onSeekStart(long timestamp, long lastKnownBitrate) {
            // Stored in seconds, matching the position sent in callPing.
            seekStartPosition=player.getCurrentPositionMs()/1000;
        }
        @Override
        public void onSeekComplete(long timestamp) {
            callPing(player.getCurrentPositionMs()/1000,seekStartPosition);
        }
    }
}

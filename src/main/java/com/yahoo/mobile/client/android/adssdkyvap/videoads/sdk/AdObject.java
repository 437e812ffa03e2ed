/*
 * Holds one ad's data and turns player notifications into beacon calls. Each notify method records
 * the event name in eventType, plus type or errorEventType for failures, and passes the whole
 * object to VideoAdsSDK.fireBeacon through fire, so the beacon logic reads those fields at call
 * time. The list and map fields are created once and returned as they are by their getters, so
 * callers fill them by adding to what the getters return. Quartile progress is kept in
 * reachedQuartile, so each quartile fires at most once in the object's life.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.LoggingObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * One ad of an ad call as the parser fills it: its type ("ad", "noad", "error",
 * "third_party_no_ad"), its media files and beacons, and the player event last reported for it
 * (eventType), which VideoAdsSDK.fireBeacon turns into beacons and telemetry.
 */
public class AdObject {

    /**
     * May be null: the constructor then records no region, and getMetadata returns null.
     */
    private final VideoAdCallMetadata metadata;
    private final LoggingObject logging = new LoggingObject();
    /**
     * Starts as no ad, so an object never filled reads as "noad"; the no-ad and error
     * notifications overwrite it before firing.
     */
    private String type = "noad";
    private String adId;
    private String creativeAdId;
    private String vastCreativeId;
    /**
     * Seconds, not milliseconds: notifyAdProgress multiplies it by 1000 to compare it with the
     * play head.
     */
    private Long duration;
    private String clickThroughUrl;
    private String adChoiceUrl;
    private String adChoiceIcon;
    private String redirectUrl;
    private String breakStart;
    private String network;
    private String label;
    private String position;
    private boolean geminiAd;
    /**
     * Rewritten by every fire call; null for the no-ad and error notifications, which have no
     * tracking event.
     */
    private String eventType;
    /**
     * Set only by notifyAdPlayBackError and never cleared, so it stays on every event fired
     * afterwards.
     */
    private String errorEventType;
    private long latency;
    private int midrollBreak;
    private int midrollSeq;
    private int midrollDuration;
    /**
     * Index into Constants.Tracking.values() of the last quartile handled; -1 means none yet, and
     * 0 is start.
     */
    private int reachedQuartile = -1;
    /**
     * These collections are final and handed out directly by their getters, so callers add to them
     * in place.
     */
    private final List<MediaFile> mediaFiles = new ArrayList<>();
    private final HashMap<String, LinkedList<String>> tracking = new HashMap<>();
    private final HashMap<String, LinkedList<String>> action = new HashMap<>();
    private final LinkedList<String> clickTracking = new LinkedList<>();
    private final LinkedList<String> impression = new LinkedList<>();
    private final LinkedList<String> error = new LinkedList<>();
    private final List<String> geminiImpression = new LinkedList<>();
    private final List<String> dmnredirectUrls = new LinkedList<>();

    /**
     * An ad object for the call made with metadata; responseCode is the ad call's result (1 no
     * fill, 102 time-out), reported with the ad's telemetry.
     */
    public AdObject(VideoAdCallMetadata metadata, int responseCode) {
        this.metadata = metadata;
        // The response code is boxed, so it is always stored; only the region depends on metadata.
        logging.put(LoggingObject.BeaconKey.RESPONSE_CODE, responseCode);
        if (metadata != null) {
            logging.put(LoggingObject.BeaconKey.REGION, metadata.getRegion());
        }
    }

    public VideoAdCallMetadata getMetadata() {
        return metadata;
    }

    public LoggingObject getLogging() {
        return logging;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getCreativeAdId() {
        return creativeAdId;
    }

    public void setCreativeAdId(String creativeAdId) {
        this.creativeAdId = creativeAdId;
    }

    public String getVastCreativeId() {
        return vastCreativeId;
    }

    public void setVastCreativeId(String vastCreativeId) {
        this.vastCreativeId = vastCreativeId;
    }

    /** The ad's length in seconds, null when the response gave none. */
    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public void setClickThroughUrl(String clickThroughUrl) {
        this.clickThroughUrl = clickThroughUrl;
    }

    public String getAdChoiceUrl() {
        return adChoiceUrl;
    }

    public void setAdChoiceUrl(String adChoiceUrl) {
        this.adChoiceUrl = adChoiceUrl;
    }

    public String getAdChoiceIcon() {
        return adChoiceIcon;
    }

    public void setAdChoiceIcon(String adChoiceIcon) {
        this.adChoiceIcon = adChoiceIcon;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getBreakStart() {
        return breakStart;
    }

    public void setBreakStart(String breakStart) {
        this.breakStart = breakStart;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public boolean isGeminiAd() {
        return geminiAd;
    }

    public void setGeminiAd(boolean geminiAd) {
        this.geminiAd = geminiAd;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getErrorEventType() {
        return errorEventType;
    }

    public long getLatency() {
        return latency;
    }

    public void setLatency(long latency) {
        this.latency = latency;
    }

    public int getMidrollBreak() {
        return midrollBreak;
    }

    public void setMidrollBreak(int midrollBreak) {
        this.midrollBreak = midrollBreak;
    }

    public int getMidrollSeq() {
        return midrollSeq;
    }

    public void setMidrollSeq(int midrollSeq) {
        this.midrollSeq = midrollSeq;
    }

    public int getMidrollDuration() {
        return midrollDuration;
    }

    public void setMidrollDuration(int midrollDuration) {
        this.midrollDuration = midrollDuration;
    }

    public List<MediaFile> getMediaFiles() {
        return mediaFiles;
    }

    /** Beacons of the VAST tracking events, by event name (start, firstQuartile, ...). */
    public HashMap<String, LinkedList<String>> getTracking() {
        return tracking;
    }

    /** Beacons of the player actions (pause, resume, mute, ...), by action name. */
    public HashMap<String, LinkedList<String>> getAction() {
        return action;
    }

    public LinkedList<String> getClickTracking() {
        return clickTracking;
    }

    public LinkedList<String> getImpression() {
        return impression;
    }

    public LinkedList<String> getError() {
        return error;
    }

    public List<String> getGeminiImpression() {
        return geminiImpression;
    }

    public List<String> getDmnredirectUrls() {
        return dmnredirectUrls;
    }

    /** The ad began to play: its impression, then its start. */
    public void notifyAdStarted() {
        // Two beacon calls in this order: the impression, named by the JSON "beacon" node when
        // geminiAd is set and by the VAST Impression element otherwise, then the start tracking
        // event.
        fire(geminiAd ? Constants.GeminiAdJSONNodes.BEACON.getCode() : Constants.VastXMLElements.IMPRESSION.getCode());
        fire(Constants.Tracking.start.toString());
    }

    /** Fires each quartile the play head has passed and not yet reported. */
    public void notifyAdProgress(long adPlayheadInMillis) {
        // Without a positive duration no quartile can be computed, so progress is ignored.
        if (duration == null || duration <= 0) {
            return;
        }
        // Quartile from the fraction played, in long arithmetic: duration 20 and play head 11000
        // ms give 11000*4/20000 = 2, midpoint. Capped at 3, so complete is left to
        // notifyAdComplete.
        int quartile = (int) Math.min(3, adPlayheadInMillis * 4 / (duration * 1000));
        // Steps through every quartile passed since the last call, so a jump from -1 to 2 fires
        // firstQuartile then midpoint; a play head that moves back fires nothing.
        while (reachedQuartile < quartile) {
            reachedQuartile++;
            // Index 0 is start, which notifyAdStarted fires, so here it is only marked as reached.
            if (reachedQuartile > 0) {
                fire(Constants.Tracking.values()[reachedQuartile].toString());
            }
        }
    }

    public void notifyAdComplete() {
        fire(Constants.Tracking.complete.toString());
    }

    public void notifyAdUrlClicked() {
        fire(Constants.VastXMLElements.CLICK_TRACKING.getCode());
    }

    public void notifyAdPause() {
        fire(Constants.VastXMLElements.Action.pause.toString());
    }

    public void notifyAdResumed() {
        fire(Constants.VastXMLElements.Action.resume.toString());
    }

    /** The ad could not be played: reported as delivered with a playback error. */
    public void notifyAdPlayBackError() {
        // Set before firing so fireBeacon sees the playback error together with the impression
        // event.
        errorEventType = Constants.ErrorTypes.PlayBackError.toString();
        fire(geminiAd ? Constants.GeminiAdJSONNodes.BEACON.getCode() : Constants.VastXMLElements.IMPRESSION.getCode());
    }

    public void notifyNoAd() {
        // type changes before fire so the beacon reports the failure kind; the null event means no
        // tracking event applies.
        type = "noad";
        fire(null);
    }

    public void notifyThirdPartyNoAd() {
        type = Constants.ErrorTypes.ThirdPartyNoAd.toString();
        fire(null);
    }

    public void notifyDefaultError() {
        type = "error";
        fire(null);
    }

    public void notifyAdError() {
        type = "error";
        fire(null);
    }

    private void fire(String event) {
        // fireBeacon receives the object itself and reads eventType from it, so this assignment
        // must come first.
        eventType = event;
        VideoAdsSDK.fireBeacon(this);
    }
}

/*
 * Turns VAST XML into AdObject values, either from a string the caller has or by fetching a URL
 * through YHttpHandler. getAdObjects fetches, parses and stamps each ad with that URL; getAdObject
 * parses a given document and falls back to a "noad" object. parse walks the document with a pull
 * parser, opening an AdObject at each Ad start tag and filing the child elements it knows into it
 * until the matching end tag. Fetch and parse failures are logged rather than thrown.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.events.YHttpHandler;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.events.YHttpResponse;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.AdObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.MediaFile;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.YLog;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Fetches VAST documents and reads each of their ads into an AdObject.
 */
public class AdFetcher {

    private final Context context;

    public AdFetcher(Context context) {
        this.context = context;
    }

    /**
     * The first ad of a VAST document; a document without an ad, or one that does not parse,
     * gives a "noad" object. redirectUrl, when given, is the URL the document came from.
     */
    public AdObject getAdObject(String vastXml, String redirectUrl, VideoAdCallMetadata metadata) {
        List<AdObject> ads = parse(vastXml, metadata);
        // Only the first parsed ad is used; any others are dropped.
        AdObject ad = ads.isEmpty() ? new AdObject(metadata, 1) : ads.get(0);
        // A null redirectUrl keeps any VASTAdTagURI that parse already stored as the redirect; a
        // given one overwrites it.
        if (redirectUrl != null) {
            ad.setRedirectUrl(redirectUrl);
        }
        return ad;
    }

    /** Every ad of the VAST document at url; empty when the request fails. */
    public List<AdObject> getAdObjects(VideoAdCallMetadata metadata, String url) {
        try {
            YHttpResponse response = YHttpHandler.getInstance().getHTTPRequest(context, url);
            // A null response or body gives null text, which parse turns into an empty list.
            String text = response == null ? null : response.getResponseText();
            List<AdObject> ads = parse(text, metadata);
            for (AdObject ad : ads) {
                // This overwrites a wrapper's VASTAdTagURI redirect, though that URI stays in
                // getDmnredirectUrls.
                ad.setRedirectUrl(url);
            }
            return ads;
        } catch (Exception e) {
            YLog.e("videoadsdk_", "AdFetcher:getAdObjects: request failed for " + url, Constants.LogSensitivity.YAHOO_SENSITIVE);
            return new ArrayList<>();
        }
    }

    /**
     * Reads the Ad elements: ids, duration (HH:MM:SS[.mmm], kept in whole seconds), media files,
     * click-through, impression, error, click-tracking and tracking beacons (VAST tracking events
     * under getTracking, player actions under getAction), and a wrapper's VASTAdTagURI. An ad with
     * a media file is of type "ad", else "noad".
     */
    List<AdObject> parse(String vastXml, VideoAdCallMetadata metadata) {
        List<AdObject> ads = new ArrayList<>();
        // Null or empty input returns the empty list before any parser is made.
        if (TextUtils.isEmpty(vastXml)) {
            return ads;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(vastXml));
            AdObject ad = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // End tags are checked before the start-tag filter below, and the null check
                // ignores a closing Ad with no open ad.
                if (event == XmlPullParser.END_TAG && "Ad".equals(parser.getName()) && ad != null) {
                    ad.setType(ad.getMediaFiles().isEmpty() ? "noad" : "ad");
                    ads.add(ad);
                    // Clearing the ad makes the elements between ads fall through the null check
                    // below.
                    ad = null;
                }
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if ("Ad".equals(name)) {
                    // An Ad start while another is open drops the open one without adding it.
                    ad = new AdObject(metadata, 0);
                    ad.setAdId(parser.getAttributeValue(null, "id"));
                    continue;
                }
                if (ad == null) {
                    continue;
                }
                switch (name) {
                    case "Creative":
                        ad.setVastCreativeId(parser.getAttributeValue(null, "id"));
                        ad.setCreativeAdId(parser.getAttributeValue(null, "AdID"));
                        break;
                    case "AdSystem":
                        ad.setNetwork(parser.nextText().trim());
                        break;
                    case "Duration":
                        // A malformed duration gives null, which is passed on as is.
                        ad.setDuration(seconds(parser.nextText().trim()));
                        break;
                    case "MediaFile": {
                        // Attributes are read before nextText, since nextText moves the parser
                        // past the start tag and its attributes.
                        String type = parser.getAttributeValue(null, "type");
                        String bitrate = parser.getAttributeValue(null, "bitrate");
                        ad.getMediaFiles().add(new MediaFile(parser.nextText().trim(), type,
                                TextUtils.isEmpty(bitrate) ? 0 : Integer.parseInt(bitrate.trim())));
                        break;
                    }
                    case "ClickThrough":
                        ad.setClickThroughUrl(parser.nextText().trim());
                        break;
                    case "ClickTracking":
                        ad.getClickTracking().add(parser.nextText().trim());
                        break;
                    case "Impression":
                        ad.getImpression().add(parser.nextText().trim());
                        break;
                    case "Error":
                        ad.getError().add(parser.nextText().trim());
                        break;
                    case "VASTAdTagURI": {
                        String uri = parser.nextText().trim();
                        ad.setRedirectUrl(uri);
                        // The URI is both the redirect and an entry in the redirect list, so later
                        // wrappers add to the list while the redirect keeps only the last.
                        ad.getDmnredirectUrls().add(uri);
                        break;
                    }
                    case "Tracking": {
                        String trackingEvent = parser.getAttributeValue(null, "event");
                        String url = parser.nextText().trim();
                        // A Tracking element without an event attribute is skipped, though its
                        // text was already consumed.
                        if (trackingEvent != null) {
                            java.util.HashMap<String, LinkedList<String>> beacons =
                                    Constants.Tracking.contains(trackingEvent) ? ad.getTracking() : ad.getAction();
                            LinkedList<String> list = beacons.get(trackingEvent);
                            // Lists are made on first use and keep URL order, duplicates included.
                            if (list == null) {
                                list = new LinkedList<>();
                                beacons.put(trackingEvent, list);
                            }
                            list.add(url);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // After a failure the ads already closed are returned; the one still open is lost.
            YLog.e("videoadsdk_", "AdFetcher:parse: VAST document does not parse: " + e.getMessage(), Constants.LogSensitivity.YAHOO_SENSITIVE);
        }
        return ads;
    }

    private static Long seconds(String duration) {
        // "01:02:03" gives 3723 seconds; "00:00:30.500" gives 30, as the fraction is cut off, not
        // rounded. Any count of parts other than three, or a part that is not a number, gives
        // null.
        String[] parts = duration.split(":");
        if (parts.length != 3) {
            return null;
        }
        try {
            return Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60
                    + (long) Double.parseDouble(parts[2]);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

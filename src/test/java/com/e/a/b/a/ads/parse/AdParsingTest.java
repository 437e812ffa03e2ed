/*
 * Parses hand-built ad responses with AdResponseParser and VAST strings with VastParser, then
 * checks the shapes that come out. The response, pod and slot helpers nest raw JSON text: a
 * response wraps pods, a pod wraps slots, and a slot wraps an "aeg" array of groups, each group an
 * array of items. One test checks what a response keeps and drops, and another that a single bad
 * item or missing field fails the whole response. The VAST tests check inline and wrapper parsing,
 * sequence order through selectAd, and errors for empty or non-VAST input.
 */
package com.e.a.b.a.ads.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalvitra.rule.ErrorReason;
import com.dalvitra.rule.ParseItem;
import com.dalvitra.rule.ParseResult;
import com.dalvitra.rule.SkipOffset;
import com.e.ads.pod.schema.Result;
import com.e.ads.pod.schema.Schema.Pod;
import com.e.ads.pod.schema.Schema.Pod.Slot.Group.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The ad response and its VAST documents parse into the pods, slots and ads that the ad store plays. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdParsingTest {

    /**
     * A url item with an rid, which the parser exposes as the item's ruleId.
     */
    private static final String ITEM_URL = "{\"url\":\"https://ads.test/vast1\",\"vendor\":\"v1\",\"rid\":\"r1\"}";
    private static final String ITEM_XML = "{\"vastXml\":\"<VAST/>\",\"vendor\":\"v2\"}";
    /**
     * Has both vastXml and url, and is expected to parse as SourceXmlUrl that keeps the url.
     */
    private static final String ITEM_BOTH = "{\"vastXml\":\"<VAST/>\",\"url\":\"https://ads.test/retry\",\"vendor\":\"v3\"}";

    private static String response(String pods) {
        return "{\"pid\":\"p\",\"bcid\":\"b\",\"slot\":\"s\",\"version\":\"1\",\"schema\":{\"pods\":[" + pods + "]}}";
    }

    private static String pod(String id, String type, String slots) {
        return "{\"id\":\"" + id + "\",\"type\":\"" + type + "\",\"calculated\":true,\"slots\":[" + slots + "]}";
    }

    /**
     * The groups text is inserted as given, so callers write each group's brackets themselves.
     */
    private static String slot(String type, String groups) {
        return "{\"type\":\"" + type + "\",\"txid\":\"t\",\"slot\":\"n\",\"aeg\":[" + groups + "]}";
    }

    @Test
    public void responseKeepsPrerollPodsAndAdSlotsWithTheirSources() {
        // Of the three pods only "a" is expected to survive, and inside it only the first slot;
        // the MIDROLL slot, the bare BUMPER entry and pods "b" and "c" are dropped.
        String json = response(
                pod("a", "PREROLL", slot("PREROLL", "[" + ITEM_URL + "," + ITEM_XML + "],[" + ITEM_BOTH + "]")
                        + "," + slot("MIDROLL", "[" + ITEM_URL + "]")
                        + ",{\"type\":\"BUMPER\"}")
                        + "," + pod("b", "MIDROLL", slot("PREROLL", "[" + ITEM_URL + "]"))
                        + "," + pod("c", "PREROLL", slot("MIDROLL", "[" + ITEM_URL + "]")));

        // The cast assumes success; a Failure would surface as a ClassCastException.
        Result.Success success = (Result.Success) new AdResponseParser().invoke(json);

        assertEquals(1, success.schema.pods.size());
        Pod pod = success.schema.pods.get(0);
        assertEquals("a", pod.id);
        assertEquals(1, pod.slots.size());
        // Group 0 is [ITEM_URL, ITEM_XML] and group 1 is [ITEM_BOTH].
        assertEquals(2, pod.slots.get(0).groups.size());
        Item first = pod.slots.get(0).groups.get(0).items.get(0);
        assertEquals("r1", first.ruleId);
        assertEquals("https://ads.test/vast1", ((Item.Source.SourceUrl) first.source).url);
        assertTrue(pod.slots.get(0).groups.get(0).items.get(1).source instanceof Item.Source.SourceXml);
        Item both = pod.slots.get(0).groups.get(1).items.get(0);
        assertEquals("https://ads.test/retry", ((Item.Source.SourceXmlUrl) both.source).url);
        // The input JSON has no sid field, so the parser produces it; only its presence is
        // checked.
        assertTrue(success.sid.length() > 0);
    }

    @Test
    public void oneBrokenItemOrMissingFieldFailsTheWholeResponse() {
        // Each response lacks one required item field, and the last call below has no schema at
        // all.
        String noSource = response(pod("a", "PREROLL", slot("PREROLL", "[{\"vendor\":\"v\"}]")));
        String noVendor = response(pod("a", "PREROLL", slot("PREROLL", "[{\"url\":\"u\"}]")));

        assertTrue(new AdResponseParser().invoke(noSource) instanceof Result.Failure);
        assertTrue(new AdResponseParser().invoke(noVendor) instanceof Result.Failure);
        assertTrue(new AdResponseParser().invoke("{\"pid\":\"p\"}") instanceof Result.Failure);
    }

    /**
     * The inline ad, sequence 2, comes before the wrapper, sequence 1, in the document.
     */
    private static final String VAST = "<VAST version=\"3.0\">"
            + "<Ad id=\"inline\" sequence=\"2\"><InLine><AdSystem>sys</AdSystem><Impression>https://ads.test/imp</Impression>"
            + "<Creatives><Creative><Linear skipoffset=\"25%\"><Duration>00:00:15</Duration>"
            + "<TrackingEvents><Tracking event=\"start\">https://ads.test/start</Tracking></TrackingEvents>"
            + "<MediaFiles><MediaFile type=\"video/mp4\" width=\"640\" height=\"360\">https://ads.test/a.mp4</MediaFile></MediaFiles>"
            + "</Linear></Creative></Creatives></InLine></Ad>"
            + "<Ad id=\"wrapped\" sequence=\"1\"><Wrapper><AdSystem>sys</AdSystem>"
            + "<VASTAdTagURI>https://ads.test/next</VASTAdTagURI></Wrapper></Ad>"
            + "</VAST>";

    @Test
    public void vastGivesInlineAndWrapperAdsAndTheLowestSequenceIsPlayedFirst() {
        // Items keep document order, so the inline ad is items.get(0), while selectAd picks the
        // lowest sequence and returns the wrapper.
        ParseResult result = (ParseResult) new VastParser().invoke(VAST);

        assertNull(result.error);
        assertEquals(2, result.items.size());
        ParseItem.ContentSuccess inline = (ParseItem.ContentSuccess) result.items.get(0);
        // A duration of "00:00:15" becomes 15 seconds, and skipoffset "25%" becomes PERCENT with
        // 25.
        assertEquals(15, inline.content.durationSecs);
        assertEquals(new SkipOffset(SkipOffset.OffsetType.PERCENT, 25), inline.content.skipOffset);
        assertEquals("https://ads.test/a.mp4", inline.content.mediaFiles.get(0).url);
        ParseItem.WrapperSuccess wrapper = (ParseItem.WrapperSuccess) AdSelectorKt.selectAd(result);
        assertEquals("https://ads.test/next", wrapper.wrapper.redirectUrl);
    }

    @Test
    public void emptyOrBrokenVastGivesAnError() {
        // An empty string and a root that is not VAST map to different ErrorReasons through
        // selectAd.
        ParseResult empty = (ParseResult) new VastParser().invoke("");
        ParseResult broken = (ParseResult) new VastParser().invoke("<NOTVAST/>");

        assertEquals(ErrorReason.EMPTY_RESPONSE, ((ParseItem.Error) AdSelectorKt.selectAd(empty)).reason);
        assertEquals(ErrorReason.PARSING, ((ParseItem.Error) AdSelectorKt.selectAd(broken)).reason);
    }
}

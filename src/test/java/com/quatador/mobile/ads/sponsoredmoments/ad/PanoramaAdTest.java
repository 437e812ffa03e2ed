/*
 * Checks how PanoramaAd parses a native ad unit stubbed as a dynamic proxy. The unit's summary
 * carries the hotspot coordinates as "spots:(x,y);(x,y)", and its single "adView" asset carries
 * JSON whose tag holds the click URL and a string-encoded array of tile assets. In these tests the
 * tile at vertical index 0 is the panorama image, and an image tile at vertical index n is
 * expected to take the nth parsed spot. The tests check isPanorama, the hotspot list, and how
 * AdUtils.replacePosnMacro fills the click URL's $(AD_POSN) macro from a hotspot.
 */
package com.quatador.mobile.ads.sponsoredmoments.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.flurry.android.impl.ads.protocol.v14.NativeAsset;
import com.flurry.android.internal.YahooNativeAdAsset;
import com.flurry.android.internal.YahooNativeAdUnit;
import com.quatador.mobile.ads.sponsoredmoments.panorama.Hotspot;
import com.quatador.mobile.ads.sponsoredmoments.util.AdUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.Collections;

/** A panorama sponsored moment parsed from the native ad unit that the ad SDK hands over. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PanoramaAdTest {

    /**
     * The proxy answers only getSummary, getAssetList and getDisplayType; every other method of
     * the ad unit returns null.
     */
    private static YahooNativeAdUnit adUnit(String summary, String adView) {
        NativeAsset asset = new NativeAsset();
        asset.name = "adView";
        asset.value = adView;
        return (YahooNativeAdUnit) Proxy.newProxyInstance(YahooNativeAdUnit.class.getClassLoader(),
                new Class<?>[] {YahooNativeAdUnit.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getSummary": return summary;
                        case "getAssetList": return Collections.singletonList(new YahooNativeAdAsset(asset));
                        case "getDisplayType": return 0;
                        default: return null;
                    }
                });
    }

    /**
     * Builds one TILES asset whose assetId is 40 plus its vertical index, so tile 2 gets 42.
     * mediaInfo and embeddedLandingUrls are stored as JSON strings, not as nested arrays.
     */
    private static JSONObject tile(int vertical, String contentType, String url) throws Exception {
        return new JSONObject().put("usageType", "TILES").put("assetIndex", 0).put("assetIndexVertical", vertical)
                .put("assetId", 40 + vertical)
                .put("mediaInfo", new JSONArray().put(new JSONObject().put("contentType", contentType).put("url", url)).toString())
                .put("embeddedLandingUrls", new JSONArray().put(new JSONObject().put("url", "https://example.test/land" + vertical)).toString());
    }

    private static String adView(JSONArray tiles) throws Exception {
        // The tag is itself a string-encoded JSON object with the string-encoded assets inside it.
        // The IMPR_INTERNAL URL under actionUrls is the one asserted as each hotspot's impression
        // beacon.
        JSONObject tag = new JSONObject().put("clickUrl", "https://example.test/click?x=1&ap=$(AD_POSN)").put("assets", tiles.toString());
        return new JSONObject().put("tag", tag.toString())
                .put("actionUrls", new JSONObject().put("IMPR_INTERNAL", new JSONArray().put("https://example.test/impr"))).toString();
    }

    @Test
    public void panoramaTileAndHotspotsAreParsed() throws Exception {
        JSONArray tiles = new JSONArray().put(tile(0, "image/jpeg", "https://example.test/pano.jpg"))
                .put(tile(1, "image/png", "https://example.test/spot1.png"))
                .put(tile(2, "image/png", "https://example.test/spot2.png"));
        // Two spots are given; tile 0 is the panorama, and tiles 1 and 2 take the first and second
        // spot.
        PanoramaAd ad = new PanoramaAd(adUnit("spots:(0.5,0.25);(1,0.8)", adView(tiles)));

        assertTrue(ad.isPanorama());
        assertEquals("https://example.test/click?x=1&ap=$(AD_POSN)", ad.clickThroughUrl);
        assertEquals(2, ad.getHotspots().size());
        // This hotspot comes from tile 2: vertical index 2, asset index 0 and asset id 42. These
        // are the values the expected macro carries, URL-encoded, as st=t,sv=2,si=0,sa=42.
        Hotspot second = ad.getHotspots().get(1);
        // A delta of 0 makes this an exact float comparison; the spot "1" parses to 1.0f.
        assertEquals(1.0f, second.coordinates.first, 0f);
        assertEquals(0.8f, second.coordinates.second, 0f);
        assertEquals("https://example.test/spot2.png", second.imageUrl);
        assertEquals("https://example.test/impr", second.impressionBeacon);
        // The tracking URL is the tag's click URL with its macro still unfilled.
        assertEquals("https://example.test/click?x=1&ap=$(AD_POSN)", second.trackingUrl);
        // The hotspot's asset position fills the AD_POSN macro of its click beacon.
        assertEquals("https://example.test/click?x=1&ap=st%3Dt%2Csv%3D2%2Csi%3D0%2Csa%3D42",
                AdUtils.replacePosnMacro(second.trackingUrl, second));
    }

    @Test
    public void badCoordinatesAndMoreTilesThanSpotsAreDropped() throws Exception {
        JSONArray tiles = new JSONArray().put(tile(1, "image/png", "https://example.test/spot1.png"))
                .put(tile(2, "video/mp4", "https://example.test/clip.mp4"));
        // "(0.1,x)" fails to parse and is dropped, leaving (0.2,0.3) as the only spot.
        PanoramaAd ad = new PanoramaAd(adUnit("spots:(0.1,x);(0.2,0.3)", adView(tiles)));

        // Only one coordinate parses; the video tile makes no hotspot, and without a
        // vertical-index-0 tile the ad is no panorama.
        assertEquals(1, ad.getHotspots().size());
        // No tile has vertical index 0 here.
        assertFalse(ad.isPanorama());
    }

    @Test
    public void hotspotTileBeyondTheParsedSpotsIsSkipped() throws Exception {
        JSONArray tiles = new JSONArray().put(tile(0, "image/jpeg", "https://example.test/pano.jpg"))
                .put(tile(2, "image/png", "https://example.test/spot2.png"));
        // Only one spot is given, while the hotspot tile sits at vertical index 2.
        PanoramaAd ad = new PanoramaAd(adUnit("spots:(0.5,0.25)", adView(tiles)));

        // Only one spot is given, so tile 2 has none and makes no hotspot; the panorama still loads.
        assertTrue(ad.isPanorama());
        assertEquals(0, ad.getHotspots().size());
    }
}

/*
 * Robolectric tests of the coupon list and details screens, run under the weather package's
 * ContentServerRule runner and rule. Each test builds an activity, calls ContentServerRule.settle
 * to let the server's answers be handled, and lays the RecyclerView out at 1080 by 1920 by hand so
 * its rows exist as children. Results are checked through the rows' texts, the adapter's items and
 * counts, the intent a screen starts, or the server's own record of clipped inbox coupons, which
 * savedOnServer reads over HTTP.
 */
package com.yahoo.apps.yahooapp.view.coupon.morescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.util.LocationUtils;
import com.yahoo.apps.yahooapp.view.coupon.coupondetails.CouponDetailsActivity;
import com.yahoo.apps.yahooapp.view.coupon.CouponItem;
import com.yahoo.apps.yahooapp.view.weather.ContentServerRule;
import com.yahoo.apps.yahooapp.view.weather.WeatherDetailActivityTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The runner comes from the same rule class and pairs with the rule field below.
 */
@RunWith(ContentServerRule.Runner.class)
public class CouponMoreActivityTest {
    @Rule
    public ContentServerRule server = new ContentServerRule();

    /** The deals near the saved location are listed (two of three served), and one opens in the details screen. */
    @Test
    public void nearbyDealsListedAndDetailed() {
        Context context = RuntimeEnvironment.getApplication();
        // The location id is saved before the screen is built, since the deals listed are those
        // near the saved location.
        LocationUtils.saveWoeid("2200442");
        CouponMoreActivity more = Robolectric.buildActivity(CouponMoreActivity.class, new Intent(context, CouponMoreActivity.class)).setup().get();
        ContentServerRule.settle(40);
        RecyclerView list = more.findViewById(R.id.subStreamRecyclerView);
        // A raw 1080 passed as a measure spec has its mode bits at zero, so it reads as
        // UNSPECIFIED with size 1080; the layout call then fixes the bounds, and this pass is what
        // makes the RecyclerView create row children.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        WeatherDetailActivityTest.collect(list, texts);
        System.out.println("COUPONS: " + texts);
        // Matching on the joined string lets each title match inside a longer text; two of the
        // three served deals must appear.
        assertEquals(texts.toString(), true, texts.toString().contains("Desert jeep tour") && texts.toString().contains("Spa day"));
        assertEquals(texts.toString(), false, texts.toString().contains("Fjord boat trip"));

        CouponItem first = null;
        // The loop keeps the first coupon of the last TOP section; with no TOP section, first
        // stays null.
        for (CouponSection section : ((CouponMoreAdapter) list.getAdapter()).items) {
            if (section.type == CouponMoreAdapter.CouponSectionType.TOP) first = section.coupons.get(0);
        }
        Intent details = CouponDetailsActivity.Companion.newIntent(context, first);
        CouponDetailsActivity detail = Robolectric.buildActivity(CouponDetailsActivity.class, details).setup().get();
        ContentServerRule.settle(40);
        // The coupon opened heads the list, then the deals near the location.
        assertEquals(3, ((RecyclerView) detail.findViewById(R.id.subStreamRecyclerView)).getAdapter().getItemCount());
    }

    /** An inbox coupon's details screen clips it to the mailbox (the app first gets a wssid, then the mailbox id), and a second tap unclips it. */
    @Test
    public void inboxCouponClippedToTheMailbox() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The coupon is built by hand; its couponId is a cardId in the server's recommendedDeals,
        // which savedOnServer looks up.
        CouponItem coupon = new CouponItem();
        coupon.couponId = "card-101";
        coupon.description = "20% off winter boots";
        coupon.url = "http://127.0.0.1/deals/card-101";
        coupon.expiresAt = "2027-01-31";
        coupon.expiresText = "Expires Jan 31";
        coupon.type = com.yahoo.apps.yahooapp.view.coupon.CouponType.INBOX;
        CouponDetailsActivity detail = Robolectric.buildActivity(CouponDetailsActivity.class, CouponDetailsActivity.Companion.newIntent(context, coupon)).setup().get();
        ContentServerRule.settle(20);
        RecyclerView list = detail.findViewById(R.id.subStreamRecyclerView);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // Before any tap the server holds the card as not saved, so the later true comes from the
        // click.
        assertEquals(false, savedOnServer("card-101"));
        // Child 0 is the opened coupon heading the list.
        list.getChildAt(0).findViewById(R.id.btn_clip_coupon).performClick();
        ContentServerRule.settle(40);
        assertEquals(true, savedOnServer("card-101"));
        // card-102 stays unsaved, so the click clips only the opened card.
        assertEquals(false, savedOnServer("card-102"));
        // A second click on the same button unclips it.
        list.getChildAt(0).findViewById(R.id.btn_clip_coupon).performClick();
        ContentServerRule.settle(40);
        assertEquals(false, savedOnServer("card-101"));
    }

    /** Clipping an inbox coupon listed below the one opened takes its row off the list. */
    @Test
    public void clippingAListedInboxCouponTakesItsRowOff() {
        Context context = RuntimeEnvironment.getApplication();
        CouponItem coupon = new CouponItem();
        coupon.couponId = "card-101";
        coupon.description = "20% off winter boots";
        coupon.url = "http://127.0.0.1/deals/card-101";
        coupon.expiresAt = "2027-01-31";
        coupon.expiresText = "Expires Jan 31";
        coupon.type = com.yahoo.apps.yahooapp.view.coupon.CouponType.INBOX;
        CouponDetailsActivity detail = Robolectric.buildActivity(CouponDetailsActivity.class, CouponDetailsActivity.Companion.newIntent(context, coupon)).setup().get();
        ContentServerRule.settle(20);
        RecyclerView list = detail.findViewById(R.id.subStreamRecyclerView);
        // With no item animator, the removed row is dropped at the next layout pass instead of
        // staying a child while it animates out, so the child count below is exact.
        list.setItemAnimator(null);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // rows counts the laid-out children; more than one means a listed coupon sits below the
        // heading.
        int rows = list.getLayoutManager().getChildCount();
        assertTrue(rows > 1);
        // Child 1 is the first coupon listed under the heading, and its clip image is tapped.
        list.getChildAt(1).findViewById(R.id.iv_more_single_clip_image).performClick();
        // A fresh measure and layout make the layout manager reflect the removal.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        assertEquals(rows - 1, list.getLayoutManager().getChildCount());
        // Both the shown rows and the adapter's items fall by exactly one.
        assertEquals(rows - 1, list.getAdapter().getItemCount());
    }

    /** A deal's details head the list with its "Visit retailer" button, which opens the retailer's page. */
    @Test
    public void theRetailerButtonOpensTheRetailersPage() {
        Context context = RuntimeEnvironment.getApplication();
        CouponItem coupon = new CouponItem();
        coupon.couponId = "deal-77";
        coupon.description = "Two climbing passes for one";
        coupon.url = "http://127.0.0.1/deals/deal-77";
        coupon.expiresAt = "2027-02-28";
        coupon.expiresText = "Expires Feb 28";
        coupon.type = com.yahoo.apps.yahooapp.view.coupon.CouponType.GROUPON;
        CouponDetailsActivity detail = Robolectric.buildActivity(CouponDetailsActivity.class, CouponDetailsActivity.Companion.newIntent(context, coupon)).setup().get();
        ContentServerRule.settle(20);
        // Advancing the main looper's clock by 100 ms runs work posted with a short delay before
        // the button is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Button visit = ((RecyclerView) detail.findViewById(R.id.subStreamRecyclerView)).getChildAt(0).findViewById(R.id.btn_visit_retailer);
        assertTrue(visit.isShown() && visit.getWidth() > 0 && visit.getHeight() > 0);
        assertEquals(context.getString(R.string.visit_retailer), visit.getText().toString());
        visit.performClick();
        // The page address is the coupon's url with https in place of http; if nothing was
        // started, the null intent throws and fails the test.
        assertEquals("https://127.0.0.1/deals/deal-77", shadowOf(detail).getNextStartedActivity().getStringExtra("extra.url"));
    }

    /** The server's inbox coupons, read straight from it, say whether this card is clipped. */
    private static boolean savedOnServer(String cardId) throws Exception {
        // The port comes from the contentserver.port system property, and Proxy.NO_PROXY keeps any
        // http proxy properties from routing this request.
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:"
                + System.getProperty("contentserver.port") + "/fp/api/coupon/v1/recommendedDeals").openConnection(java.net.Proxy.NO_PROXY);
        // The whole body is read as UTF-8 and parsed with Gson into a JSON object.
        com.google.gson.JsonObject response = com.google.gson.JsonParser.parseString(new String(connection.getInputStream().readAllBytes(), "UTF-8")).getAsJsonObject();
        // Each card in recommendedDeals.result is checked in turn; the first one with a matching
        // cardId gives its isSaved flag.
        for (com.google.gson.JsonElement card : response.getAsJsonObject("recommendedDeals").getAsJsonArray("result")) {
            if (card.getAsJsonObject().get("cardId").getAsString().equals(cardId)) return card.getAsJsonObject().get("isSaved").getAsBoolean();
        }
        // An unknown card id throws an AssertionError instead of reading as not saved.
        throw new AssertionError("no card " + cardId);
    }
}

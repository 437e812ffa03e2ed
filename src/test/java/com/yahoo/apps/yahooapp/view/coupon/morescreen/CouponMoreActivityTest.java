package com.yahoo.apps.yahooapp.view.coupon.morescreen;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.util.LocationUtils;
import com.yahoo.apps.yahooapp.view.coupon.coupondetails.CouponDetailsActivity;
import com.yahoo.apps.yahooapp.view.coupon.CouponItem;
import com.yahoo.apps.yahooapp.view.weather.ContentServerRule;
import com.yahoo.apps.yahooapp.view.weather.WeatherDetailActivityTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(ContentServerRule.Runner.class)
public class CouponMoreActivityTest {
    @Rule
    public ContentServerRule server = new ContentServerRule();

    /** The deals near the saved location are listed (two of three served), and one opens in the details screen. */
    @Test
    public void nearbyDealsListedAndDetailed() {
        Context context = RuntimeEnvironment.getApplication();
        LocationUtils.saveWoeid("2200442");
        CouponMoreActivity more = Robolectric.buildActivity(CouponMoreActivity.class, new Intent(context, CouponMoreActivity.class)).setup().get();
        ContentServerRule.settle(40);
        RecyclerView list = more.findViewById(R.id.subStreamRecyclerView);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        WeatherDetailActivityTest.collect(list, texts);
        System.out.println("COUPONS: " + texts);
        assertEquals(texts.toString(), true, texts.toString().contains("Desert jeep tour") && texts.toString().contains("Spa day"));
        assertEquals(texts.toString(), false, texts.toString().contains("Fjord boat trip"));

        CouponItem first = null;
        for (CouponSection section : ((CouponMoreAdapter) list.getAdapter()).items) {
            if (section.type == CouponMoreAdapter.CouponSectionType.TOP) first = section.coupons.get(0);
        }
        Intent details = CouponDetailsActivity.Companion.newIntent(context, first);
        CouponDetailsActivity detail = Robolectric.buildActivity(CouponDetailsActivity.class, details).setup().get();
        ContentServerRule.settle(40);
        // The coupon opened heads the list, then the deals near the location.
        assertEquals(3, ((RecyclerView) detail.findViewById(R.id.subStreamRecyclerView)).getAdapter().getItemCount());
    }
}

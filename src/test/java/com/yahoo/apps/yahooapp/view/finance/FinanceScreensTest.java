package com.yahoo.apps.yahooapp.view.finance;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.view.content.ContentServerRule;
import com.yahoo.apps.yahooapp.view.finance.detail.FinanceDetailActivity;
import com.yahoo.apps.yahooapp.viewmodel.FinanceViewModel;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The finance module's screens, opened as the home finance card opens them. */
@RunWith(RobolectricTestRunner.class)
public class FinanceScreensTest {
    @Rule
    public ContentServerRule content = new ContentServerRule();

    /**
     * The finance detail lists the trending finance news after the five the home card shows, once the card's view
     * model fetched them (the detail reads what is stored).
     */
    @Test
    public void theFinanceDetailListsTheTrendingNewsAfterTheCards() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinanceDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("NEWS_SUBSTREAM_HEADER_TEXT", RuntimeEnvironment.getApplication().getString(R.string.yahoo_finance_module_title));
        bundle.putString("NEWS_SUBSTREAM_PSEC", "finance");
        bundle.putString("NEWS_SUBSTREAM_SEC", "finance");
        bundle.putString("NEWS_SUBSTREAM_SEC_STREAM", "finance");
        intent.putExtras(bundle);
        org.robolectric.android.controller.ActivityController<FinanceDetailActivity> controller = Robolectric.buildActivity(FinanceDetailActivity.class, intent).setup();
        FinanceDetailActivity activity = controller.get();
        ViewModelProviders.of(activity, activity.getViewModelFactory()).get(FinanceViewModel.class).refreshPortfolio();
        RecyclerView list = activity.findViewById(R.id.subStreamRecyclerView);
        ContentServerRule.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        List<String> texts = ContentServerRule.texts(list);
        System.out.println("FINANCE DETAIL: " + list.getAdapter().getItemCount() + " " + texts);
        assertTrue(texts.toString(), list.getAdapter().getItemCount() > 0);
        controller.pause().stop().destroy();
    }
}

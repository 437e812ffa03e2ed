package com.yahoo.apps.yahooapp.view.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.app.Activity;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.account.AccountCookies;
import com.yahoo.apps.yahooapp.view.base.LocalContentServer;
import com.yahoo.apps.yahooapp.view.content.ContentServerRule;
import com.yahoo.apps.yahooapp.view.finance.detail.FinanceDetailActivity;
import com.yahoo.apps.yahooapp.view.finance.tickerdetails.FinanceTickersListActivity;
import com.yahoo.apps.yahooapp.view.home.MainActivity;
import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicsManagementActivity;
import com.yahoo.apps.yahooapp.viewmodel.FinanceViewModel;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import signinserver.SignInServer;

/** The finance module's screens, opened as the home finance card opens them. */
@RunWith(RobolectricTestRunner.class)
public class FinanceScreensTest {
    @Rule
    public ContentServerRule content = new ContentServerRule();

    /**
     * The finance detail, opened from the module feed's finance card for a signed-in reader, lists the stories about the
     * reader's tickers after the five the portfolio fetch asks for each ticker, then the trending finance news after the
     * five the card shows (the feed's first opening fetched both; the detail reads what is stored).
     */
    @Test
    public void theFinanceDetailListsThePortfolioAndTrendingNewsAfterTheCards() throws Exception {
        signIn("finance-guid-1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.loadFragment(MainActivity.FragmentTag.HomeFragmentTag, "", "", null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView feed = main.getSupportFragmentManager().findFragmentByTag(MainActivity.FragmentTag.HomeFragmentTag.getTag())
                .requireView().findViewById(R.id.recyclerView);
        ContentServerRule.idleUntil(() -> financeCard(feed).findViewById(R.id.module_footer) != null);
        shadowOf(main).clearNextStartedActivities();
        financeCard(feed).findViewById(R.id.module_footer).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        org.robolectric.android.controller.ActivityController<FinanceDetailActivity> controller =
                Robolectric.buildActivity(FinanceDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        RecyclerView list = controller.get().findViewById(R.id.subStreamRecyclerView);
        // The server's portfolio stories for the reader's request (the topics stream's finance group, 5 a ticker; none
        // for a request without a reader), newest first, and its trending finance stories as the card's fetch (20) got them.
        List<String> portfolio = served(AccountCookies.getCookieString(), "/topics/api/v2/topics/stream?ns=finance&count=5", "finance", "content", "result");
        assertEquals(List.of(), served(null, "/topics/api/v2/topics/stream?ns=finance&count=5", "finance", "content", "result"));
        List<String> trending = served(null, "/api/v1/finance/news?count=20", "items", "result");
        assertTrue(portfolio + " " + trending, portfolio.size() > 5 && trending.size() > 5);
        int expected = portfolio.size() - 5 + trending.size() - 5;
        ContentServerRule.idleUntil(() -> list.getAdapter().getItemCount() == expected);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        List<String> texts = ContentServerRule.texts(list);
        System.out.println("FINANCE DETAIL: " + list.getAdapter().getItemCount() + " " + texts);
        assertEquals(expected, list.getAdapter().getItemCount());
        // The portfolio page first: the sixth newest story about the reader's tickers heads the list; none of the card's.
        assertEquals(portfolio.get(5), texts.get(0));
        for (String shownOnTheCard : trending.subList(0, 5)) {
            assertTrue(texts.toString(), !texts.contains(shownOnTheCard));
        }
        controller.pause().stop().destroy();
    }

    /**
     * The watch list of a signed-in reader lists the quotes of the reader's "Following" portfolio (not those of the
     * other one; signed out it stays empty); its add button opens the topics screen on the finance category, where a
     * ticker followed joins the list and unfollowed leaves it, as the list reloads on that screen's return.
     */
    @Test
    public void theWatchListListsTheFollowedTickers() throws Exception {
        // Signed out there is no portfolio to ask for (the server refuses an empty user id): the list stays empty.
        FinanceTickersListActivity signedOut = Robolectric.buildActivity(FinanceTickersListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FinanceTickersListActivity.class)).setup().get();
        androidx.lifecycle.LiveData<?> quotes = ViewModelProviders.of(signedOut, signedOut.viewModelFactory).get(FinanceViewModel.class).getStockQuotes();
        ContentServerRule.idleUntil(() -> quotes.getValue() != null
                && ((com.yahoo.apps.yahooapp.model.remote.Resource<?>) quotes.getValue()).status == com.yahoo.apps.yahooapp.model.remote.Resource.Status.SUCCESS);
        assertEquals(com.yahoo.apps.yahooapp.model.remote.Resource.Status.SUCCESS, ((com.yahoo.apps.yahooapp.model.remote.Resource<?>) quotes.getValue()).status);
        assertEquals(0, ((RecyclerView) signedOut.findViewById(R.id.rv_finance_stocks)).getAdapter().getItemCount());
        assertEquals(android.view.View.VISIBLE, signedOut.findViewById(R.id.tv_empty).getVisibility());

        signIn("finance-guid-1");
        org.robolectric.android.controller.ActivityController<FinanceTickersListActivity> controller = Robolectric.buildActivity(FinanceTickersListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FinanceTickersListActivity.class)).setup();
        FinanceTickersListActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.rv_finance_stocks);
        ContentServerRule.idleUntil(() -> list.getAdapter().getItemCount() >= 3);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        List<String> texts = ContentServerRule.texts(list);
        System.out.println("WATCH LIST: " + list.getAdapter().getItemCount() + " " + texts);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("BRD", "FRY", "WTHR")));

        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        android.widget.ImageView add = activity.findViewById(R.id.iv_add_stocks);
        assertTrue(add.isShown() && add.getWidth() > 0 && add.getHeight() > 0 && add.getDrawable() != null);
        add.performClick();
        ContentServerRule.idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TopicsManagementActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("finance", started.intent.getStringExtra("intent_key_topic_category"));

        // Added there: a trending ticker's star follows it, and the list reloads on the topics screen's return.
        TopicsManagementActivity topics = Robolectric.buildActivity(TopicsManagementActivity.class, started.intent).setup().get();
        ContentServerRule.idleUntil(() -> rowWithText(topics.findViewById(R.id.rv_ft_topics), "HRB") != null);
        View star = rowWithText(topics.findViewById(R.id.rv_ft_topics), "HRB").findViewById(R.id.iv_follow_unfollow_star);
        star.performClick();
        ContentServerRule.idleUntil(() -> followedTickers().contains("HRB"));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        ContentServerRule.idleUntil(() -> ContentServerRule.texts(list).contains("HRB"));
        list.layout(0, 0, 1080, 1920);
        System.out.println("WATCH LIST ADDED: " + ContentServerRule.texts(list));
        assertEquals(4, list.getAdapter().getItemCount());

        // And removed: the star tapped again unfollows it.
        star.performClick();
        ContentServerRule.idleUntil(() -> !followedTickers().contains("HRB"));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        ContentServerRule.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        list.layout(0, 0, 1080, 1920);
        assertTrue(ContentServerRule.texts(list).toString(), !ContentServerRule.texts(list).contains("HRB"));
        // The bar's back button shows and closes the list.
        android.widget.ImageView back = activity.findViewById(R.id.iv_back_button);
        assertTrue(back.isShown() && back.getWidth() > 0 && back.getHeight() > 0 && back.getDrawable() != null);
        back.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    /** Under a locale with a comma decimal mark, a rising ticker's watch-list row is read out as a gain. */
    @Test
    public void aWatchListRowReadsItsGainUnderACommaLocale() {
        java.util.Locale kept = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            WatchListAdapter adapter = new WatchListAdapter(false, "finance");
            adapter.setItems(List.of(new TickerItem(new com.yahoo.apps.yahooapp.model.local.entity.FinanceStockQuoteEntity("BRD", "Bread", 12.0, 1.5, true))));
            RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new android.widget.FrameLayout(RuntimeEnvironment.getApplication()), 0);
            adapter.onBindViewHolder(row, 0);
            assertEquals("BRD up 1,50% percent, price 12,00", String.valueOf(row.itemView.getContentDescription()));
        } finally {
            java.util.Locale.setDefault(kept);
        }
    }

    /** The titles of the stories the server answers to this request (with these cookies), at this path of its answer, newest first. */
    private List<String> served(String cookies, String request, String... path) throws java.io.IOException {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + content.server.port()
                + request).openConnection(java.net.Proxy.NO_PROXY);
        if (cookies != null) connection.setRequestProperty("Cookie", cookies);
        com.google.gson.JsonElement answer = com.google.gson.JsonParser.parseString(new String(connection.getInputStream().readAllBytes(), "UTF-8"));
        for (String key : path) answer = answer.getAsJsonObject().get(key);
        List<com.google.gson.JsonObject> stories = new java.util.ArrayList<>();
        for (com.google.gson.JsonElement story : answer.getAsJsonArray()) stories.add(story.getAsJsonObject());
        stories.sort(java.util.Comparator.comparingLong((com.google.gson.JsonObject story) ->
                (story.has("published_at") ? story.get("published_at") : story.get("provider_publish_time")).getAsLong()).reversed());
        List<String> titles = new java.util.ArrayList<>();
        for (com.google.gson.JsonObject story : stories) titles.add(story.get("title").getAsString());
        return titles;
    }

    /** The feed's finance card, scrolled into view, or the feed itself while it has none. */
    private static View financeCard(RecyclerView feed) {
        List<com.yahoo.apps.yahooapp.view.base.StreamItem> items = ((com.yahoo.apps.yahooapp.view.home.feed.HomeAdapter) feed.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getKey().equals("FINANCE")) {
                feed.scrollToPosition(i);
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                RecyclerView.ViewHolder holder = feed.findViewHolderForAdapterPosition(i);
                if (holder != null) return holder.itemView;
            }
        }
        return feed;
    }

    /** The finance topics the server holds as followed. */
    private String followedTickers() {
        try {
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + content.server.port()
                    + "/topics/api/v2/topics?ns=finance").openConnection(java.net.Proxy.NO_PROXY);
            return new String(connection.getInputStream().readAllBytes(), "UTF-8");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The list row (the list's direct child) holding a text view with this text, or null. */
    private static View rowWithText(ViewGroup list, String text) {
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (ContentServerRule.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** The account the sign-in flow leaves with the system account manager (its app cookies), then its landing. */
    private static void signIn(String guid) {
        Context context = RuntimeEnvironment.getApplication();
        LocalContentServer.startWorkManager();
        AccountManager system = AccountManager.get(context);
        Account account = new Account("investor", context.getString(R.string.account_type));
        system.addAccountExplicitly(account, null, null);
        system.setUserData(account, "username", "investor");
        system.setUserData(account, "guid", guid);
        system.setUserData(account, context.getPackageName() + "_access_token", "token-1");
        system.setUserData(account, context.getPackageName() + "_app_cookies", "[{\"name\":\"T\",\"value\":\"z=" + guid + SignInServer.COOKIE_ATTRIBUTES + "\"}]");
        ComponentHolder.Companion.getComponent().getAccountManager().onLogin("investor");
        assertTrue(ComponentHolder.Companion.getComponent().getAccountManager().isLoggedIn());
    }
}

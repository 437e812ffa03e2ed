package com.yahoo.apps.yahooapp.view.sports.detail;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.view.base.LocalContentServer;
import com.yahoo.apps.yahooapp.view.content.ContentServerRule;
import com.yahoo.apps.yahooapp.view.home.MainActivity;
import com.yahoo.apps.yahooapp.viewmodel.sports.SportsFeedViewModel;

import contentserver.ContentServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The scoreboard, opened as the home sports card opens it after the card's view model fetched the scores, and the sports
 * news substream, opened by the module feed's sports card's "view more", which goes on from the card's last story, with
 * the stories of the team the reader follows.
 */
@RunWith(RobolectricTestRunner.class)
public class SportsScreensTest {
    private final ContentServerRule content = new ContentServerRule();

    /** The content server serves a copy of stubs/data with one more team, Saltmarsh Rovers, and seven stories about it, none tagged sports. */
    @Rule
    public final RuleChain server = RuleChain.outerRule(new ExternalResource() {
        @Override
        protected void before() throws Exception {
            Path data = Files.createTempDirectory("sports-team");
            try (java.util.stream.Stream<Path> files = Files.list(ContentServer.findDataDir())) {
                for (Path file : (Iterable<Path>) files::iterator) Files.copy(file, data.resolve(file.getFileName()));
            }
            JsonObject topics = JsonParser.parseString(Files.readString(data.resolve("topics.json"))).getAsJsonObject();
            topics.getAsJsonArray("topics").add(JsonParser.parseString("{\"id\":\"saltmarsh.rovers\",\"type\":\"team\",\"category\":\"sports\","
                    + "\"longName\":\"Saltmarsh Rovers\",\"shortName\":\"Saltmarsh\",\"trending\":false}"));
            Files.writeString(data.resolve("topics.json"), topics.toString());
            JsonObject news = JsonParser.parseString(Files.readString(data.resolve("news.json"))).getAsJsonObject();
            for (int i = 1; i <= 7; i++) {
                news.getAsJsonArray("posts").add(JsonParser.parseString("{\"contextType\":\"article\",\"entities\":[\"saltmarsh.rovers\"],\"tags\":[\"local\"],"
                        + "\"content\":{\"uuid\":\"5a170000-0000-4000-8000-00000000000" + i + "\",\"type\":\"story\",\"title\":\"Saltmarsh Rovers story " + i + "\","
                        + "\"url\":\"http://127.0.0.1/sports/saltmarsh-" + i + "\",\"summary\":\"From the marsh end.\",\"body\":\"<p>Story " + i + ".</p>\","
                        + "\"provider\":{\"name\":\"marsh\",\"displayName\":\"Marsh Gazette\",\"url\":\"http://127.0.0.1/marsh\",\"isPremiumProvider\":false},"
                        + "\"publishedAt\":" + (1766100000 - i * 3600) + ",\"cover\":{\"image\":{\"mimeType\":\"image/jpeg\",\"originalUrl\":\"http://127.0.0.1/img/marsh.jpg\","
                        + "\"originalWidth\":1200,\"originalHeight\":800,\"resolutions\":[{\"tag\":\"original\",\"url\":\"http://127.0.0.1/img/marsh.jpg\",\"width\":1200,\"height\":800}]}},\"images\":[]}}"));
            }
            Files.writeString(data.resolve("news.json"), news.toString());
            System.setProperty("contentserver.data", data.toString());
        }

        @Override
        protected void after() {
            System.clearProperty("contentserver.data");
        }
    }).around(content);

    @Test
    public void theScoreboardListsTheTrendingGames() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SportsAllGamesActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("SPORTS_CARD_POS", 2);
        intent.putExtras(bundle);
        org.robolectric.android.controller.ActivityController<SportsAllGamesActivity> controller = Robolectric.buildActivity(SportsAllGamesActivity.class, intent).setup();
        SportsAllGamesActivity activity = controller.get();
        ViewModelProviders.of(activity, activity.viewModelFactory).get(SportsFeedViewModel.class).loadData();
        ContentServerRule.idleUntil(() -> ContentServerRule.texts(activity.getWindow().getDecorView()).contains("VRO"));
        List<String> texts = ContentServerRule.texts(activity.getWindow().getDecorView());
        System.out.println("SCOREBOARD: " + texts);
        // The trending games of stubs/data/sports.json, by team abbreviation: Harbourton's 2-1 final
        // against Sunvale, then Sunvale's coming game at Valley Rovers with both teams' records.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("SUN", "1", "HFC", "2", "Final", "9-6-4", "VRO", "5-10-4", "@Valley Bowl")));
        assertTrue(texts.toString(), texts.indexOf("Final") < texts.indexOf("VRO"));
        // The bar's back button shows and closes the screen.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        android.widget.ImageView back = activity.findViewById(R.id.substreamBackButton);
        assertTrue(back.isShown() && back.getWidth() > 0 && back.getHeight() > 0 && back.getDrawable() != null);
        back.performClick();
        assertTrue(activity.isFinishing());
        // Closing the screen clears its view models, which ends their score polling.
        controller.pause().stop().destroy();
    }

    @Test
    public void theSportsCardsViewMoreGoesOnFromItsSixthStoryWithTheFollowedTeamsStories() throws Exception {
        // A signed-in reader follows Saltmarsh Rovers; the module feed's sports card, as the main screen shows it at its first opening.
        LocalContentServer.startWorkManager();
        android.content.Context context = RuntimeEnvironment.getApplication();
        android.accounts.Account account = new android.accounts.Account("fan", context.getString(R.string.account_type));
        android.accounts.AccountManager.get(context).addAccountExplicitly(account, null, null);
        android.accounts.AccountManager.get(context).setUserData(account, "username", "fan");
        android.accounts.AccountManager.get(context).setUserData(account, "guid", "fan-guid-1");
        android.accounts.AccountManager.get(context).setUserData(account, context.getPackageName() + "_access_token", "token-1");
        android.accounts.AccountManager.get(context).setUserData(account, context.getPackageName() + "_credentials_expiry_time_epoch",
                String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        com.yahoo.apps.yahooapp.ComponentHolder.Companion.getComponent().getAccountManager().onLogin("fan");
        java.net.HttpURLConnection follow = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + content.server.port()
                + "/topics/api/v2/topics").openConnection(java.net.Proxy.NO_PROXY);
        follow.setRequestMethod("PUT");
        follow.setDoOutput(true);
        follow.getOutputStream().write("{\"topics\":{\"team\":[{\"id\":\"saltmarsh.rovers\"}]}}".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        assertTrue(new String(follow.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("saltmarsh.rovers"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.loadFragment(MainActivity.FragmentTag.HomeFragmentTag, "", "", null);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView feed = main.getSupportFragmentManager().findFragmentByTag(MainActivity.FragmentTag.HomeFragmentTag.getTag())
                .requireView().findViewById(R.id.recyclerView);
        ContentServerRule.idleUntil(() -> ContentServerRule.texts(sportsCard(feed)).contains("Harbour Park pitch relaid before the winter"));
        // The server's sports stories, newest first, less the one without an image (the new coach): the card shows five.
        List<String> card = ContentServerRule.texts(sportsCard(feed));
        assertTrue(card.toString(), card.contains("Harbour Park pitch relaid before the winter") && !card.contains("Sunvale captain out for six weeks"));
        // Its section for the reader holds the team's first five stories.
        ContentServerRule.idleUntil(() -> ContentServerRule.texts(sportsCard(feed)).containsAll(List.of("Saltmarsh Rovers story 1", "Saltmarsh Rovers story 5")));
        card = ContentServerRule.texts(sportsCard(feed));
        assertTrue(card.toString(), card.containsAll(List.of("Saltmarsh Rovers story 1", "Saltmarsh Rovers story 5")) && !card.contains("Saltmarsh Rovers story 6"));
        // Its "view more" opens the substream, which goes on from the sixth, and ends with the team's stories past the card's five.
        shadowOf(main).clearNextStartedActivities();
        sportsCard(feed).findViewById(R.id.module_footer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SportsSubStreamActivity activity = Robolectric.buildActivity(SportsSubStreamActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.subStreamRecyclerView);
        ContentServerRule.idleUntil(() -> ContentServerRule.texts(list).contains("Sunvale captain out for six weeks"));
        List<String> texts = ContentServerRule.texts(list);
        assertTrue(texts.toString(), texts.contains("Sunvale captain out for six weeks") && !texts.contains("Harbour Park pitch relaid before the winter"));
        ContentServerRule.idleUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return ContentServerRule.texts(list).contains("Saltmarsh Rovers story 7");
        });
        texts = ContentServerRule.texts(list);
        assertTrue(texts.toString(), texts.containsAll(List.of("Saltmarsh Rovers story 6", "Saltmarsh Rovers story 7")));
    }

    /** The feed's sports card, scrolled into view, or the feed itself while it has none. */
    private static android.view.View sportsCard(RecyclerView feed) {
        List<com.yahoo.apps.yahooapp.view.base.StreamItem> items = ((com.yahoo.apps.yahooapp.view.home.feed.HomeAdapter) feed.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getKey().equals("SPORTS")) {
                feed.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                RecyclerView.ViewHolder holder = feed.findViewHolderForAdapterPosition(i);
                if (holder != null) return holder.itemView;
            }
        }
        return feed;
    }
}

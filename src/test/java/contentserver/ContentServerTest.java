/*
 * Starts a new ContentServer before each test and shuts it down after, then calls it through the
 * app's Retrofit service interfaces, with Moshi parsing and RxJava2 results read with blockingGet.
 * The news test checks a home page's need-to-know block and posts, then walks a category's pages
 * by posting back the previous page's uuids. The weather test covers lookups by named woeids and
 * by coordinates. The search test pages web results by hits and offset, reads image results and
 * fetches a brief list. Every assertion depends on the fixed data the server serves.
 */
package contentserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.yahoo.apps.yahooapp.model.remote.model.common.ContentResponse;
import com.yahoo.apps.yahooapp.model.remote.model.news.ContentPaginationRequestBody;
import com.yahoo.apps.yahooapp.model.remote.model.news.GqlVariables;
import com.yahoo.apps.yahooapp.model.remote.model.news.Main;
import com.yahoo.apps.yahooapp.model.remote.model.news.NewsResponse;
import com.yahoo.apps.yahooapp.model.remote.model.news.NewsResult;
import com.yahoo.apps.yahooapp.model.remote.model.news.Pagination;
import com.yahoo.apps.yahooapp.model.remote.model.weather.DailyForecastsData;
import com.yahoo.apps.yahooapp.model.remote.model.weather.WeatherObservationsData;
import com.yahoo.apps.yahooapp.model.remote.model.weather.WeatherResponse;
import com.yahoo.apps.yahooapp.model.remote.model.weather.WeatherSearchLocationData;
import com.yahoo.apps.yahooapp.model.remote.model.search.SearchSDKImagesResponse;
import com.yahoo.apps.yahooapp.model.remote.service.ContentApiService;
import com.yahoo.apps.yahooapp.model.remote.service.MorningBriefApiService;
import com.yahoo.apps.yahooapp.model.remote.service.NewsApiService;
import com.yahoo.apps.yahooapp.model.remote.service.WeatherApiService;
import com.yahoo.apps.yahooapp.model.remote.service.WebSearchApiService;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

/**
 * The app's own Retrofit services, built as its di/network providers build them (Moshi converter,
 * RxJava2 call adapter, base URL per service), against the content stand-in: what the server
 * computes must come back through the app's models.
 */
public class ContentServerTest {

    /**
     * The tests pick entries from this array by position, so reordering it changes what each
     * assertion expects.
     */
    private static final String[] POSTS = {
        "a1f0c2de-0001-4c1e-9d2a-000000000001", "a1f0c2de-0002-4c1e-9d2a-000000000002",
        "a1f0c2de-0003-4c1e-9d2a-000000000003", "a1f0c2de-0004-4c1e-9d2a-000000000004",
        "a1f0c2de-0005-4c1e-9d2a-000000000005", "a1f0c2de-0006-4c1e-9d2a-000000000006",
        "a1f0c2de-0007-4c1e-9d2a-000000000007"};

    /** The stories of the us category (stubs/data/categories.json), in order. */
    private static final String[] US = {
        "c2b7e4f1-0001-4a6d-8c3e-000000000001", "c2b7e4f1-0002-4a6d-8c3e-000000000002",
        "c2b7e4f1-0003-4a6d-8c3e-000000000003", "c2b7e4f1-0004-4a6d-8c3e-000000000004",
        "c2b7e4f1-0028-4a6d-8c3e-000000000028", "c2b7e4f1-0029-4a6d-8c3e-000000000029",
        "c2b7e4f1-0030-4a6d-8c3e-000000000030"};

    /**
     * Replaced in setUp before each test and shut down in tearDown after it.
     */
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = new ContentServer();
        server.start(0);
    }

    @After
    public void tearDown() {
        server.shutdown();
    }

    /**
     * Builds the given service interface with a fresh OkHttpClient, rooted at the base URL the
     * server returns for the prefix, so the interface's relative paths resolve under that API's
     * prefix.
     */
    private <T> T service(String prefix, Class<T> type) {
        return new Retrofit.Builder()
                .client(new OkHttpClient())
                .addConverterFactory(MoshiConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(server.baseUrl(prefix))
                .build()
                .create(type);
    }

    @Test
    public void newsStreamIsLimitedByCountAndPagedByTheUuidsOfThePreviousPage() {
        Map<String, String> params = new HashMap<>();
        params.put("region", "US");
        params.put("lang", "en-US");
        params.put("count", "3");
        NewsResponse home = service("news", NewsApiService.class).fetchNews(params).blockingGet();
        List<NewsResult> results = home.getItems().getResult();
        // The first result is the need-to-know block, which carries its own list of items; every
        // later result must be a single post.
        assertEquals("ntk", results.get(0).getType());
        List<String> ntkUuids = new ArrayList<>();
        for (com.yahoo.apps.yahooapp.model.remote.model.news.NewsItem item : results.get(0).getItems()) {
            ntkUuids.add(item.getContent().getUuid());
        }
        List<String> homeUuids = new ArrayList<>();
        for (NewsResult result : results.subList(1, results.size())) {
            assertEquals("post", result.getType());
            homeUuids.add(result.getContent().getUuid());
        }
        // The need-to-know items are news.json's own set; the page's posts are the others.
        assertEquals(List.of(POSTS[0], POSTS[2], POSTS[3], POSTS[4], POSTS[6]), ntkUuids);
        assertEquals(List.of(POSTS[1], POSTS[5]), homeUuids);

        ContentApiService content = service("content", ContentApiService.class);
        ContentResponse.Data.Main page = content.fetchContentNews("us", params).blockingGet().getData().getMain();
        List<String> seen = new ArrayList<>();
        int pages = 1;
        // The bound of seven rounds ends the loop even if the server never reports a last page.
        // With count 3 the seven us stories arrive as 3, 3 and 1, so the loop breaks on the third
        // page.
        while (pages <= US.length) {
            for (com.yahoo.apps.yahooapp.model.remote.model.common.Stream item : page.getStream()) {
                seen.add(item.getId());
            }
            // remainingCount is how many stories are still to come after this page: 7 − 3 = 4
            // after the first, 1 after the second and 0 after the last.
            assertEquals(US.length - seen.size(), (int) page.getPagination().getRemainingCount());
            if (!page.getNextPage()) {
                break;
            }
            // The next request's body carries the previous page's pagination uuids inside the
            // GraphQL variables.
            ContentPaginationRequestBody next = new ContentPaginationRequestBody(
                    new GqlVariables(new Main(new Pagination(page.getPagination().getUuids()))));
            page = content.fetchContentNews("us", params, next).blockingGet().getData().getMain();
            pages++;
        }
        assertEquals(List.of(US), seen);
        assertEquals(3, pages);
        assertEquals("", page.getPagination().getUuids());
    }

    @Test
    public void weatherIsComputedForTheNamedLocationsOrTheOneNearestTheCoordinates() {
        WeatherApiService weather = service("weather", WeatherApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("region", "US");
        params.put("format", "json");
        // Both locations go in one query parameter as a JSON array. The places below are checked
        // by position.
        params.put("woeid.json", "[2200442,1100661]");
        WeatherResponse both = weather.getAllWeather(params).blockingGet();
        List<WeatherSearchLocationData> places = both.getUnified_geo_locations().getResult();
        assertEquals(2, places.size());
        assertEquals("Sunvale", places.get(0).getDisplay_name());
        assertEquals(1100661L, places.get(1).getWoeid());
        // Observations are keyed by woeid instead of position, and each record_key must equal its
        // woeid written as a string.
        Map<Long, Integer> temperatures = new HashMap<>();
        for (WeatherObservationsData observation : both.getCurrent_observations().getResult()) {
            temperatures.put(observation.getWoeid(), observation.getTemperature());
            assertEquals(String.valueOf(observation.getWoeid()), observation.getRecord_key());
        }
        assertEquals(Map.of(2200442L, 78, 1100661L, 41), temperatures);
        // The daily forecasts for both places share one list, so the days for woeid 1100661 are
        // counted by their woeid.
        int harbourtonDays = 0;
        for (DailyForecastsData day : both.getDaily_forecasts().getResult()) {
            harbourtonDays += day.getWoeid() == 1100661L ? 1 : 0;
        }
        assertEquals(3, harbourtonDays);
        assertEquals(6, both.getHourly_forecasts().getResult().size());

        // Without woeid.json the lat/lon pair selects a single location, and each section checked
        // below must describe only woeid 2200442.
        params.remove("woeid.json");
        params.put("lat", "34.0");
        params.put("lon", "-111.5");
        WeatherResponse near = weather.getAllWeather(params).blockingGet();
        assertEquals(1, near.getUnified_geo_locations().getResult().size());
        assertEquals(2200442L, near.getUnified_geo_locations().getResult().get(0).getWoeid());
        assertEquals("Sunny", near.getCurrent_observations().getResult().get(0).getCondition_description());
        assertTrue(near.getDaily_forecasts().getResult().stream().allMatch(d -> d.getWoeid() == 2200442L));
        assertFalse(near.getPhotos().getResult().isEmpty());
    }

    @Test
    public void searchPagesTheMatchingPostsByHitsAndOffsetAndABriefListPicksItsPosts() throws Exception {
        WebSearchApiService search = service("web-search", WebSearchApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("query", "Weather");
        params.put("hits", "1");
        params.put("offset", "0");
        params.put("vertical", "web");
        // Raw results are parsed with Gson and walked by hand through response.search.items. The
        // first item is the result block, and the second holds the pagination.
        JsonArray first = JsonParser.parseString(search.getSearchSDKWebRawResults(params).blockingGet().string())
                .getAsJsonObject().getAsJsonObject("response").getAsJsonObject("search").getAsJsonArray("items");
        JsonObject algo = first.get(0).getAsJsonObject();
        assertEquals("searchCenterMiddle", algo.get("region").getAsString());
        JsonArray results = algo.getAsJsonObject("data").getAsJsonObject("web").getAsJsonArray("results");
        assertEquals(1, results.size());
        assertEquals("Storm season: how to read a weather warning", results.get(0).getAsJsonObject().get("title").getAsString());
        // With hits 1 and offset 0 the next page starts at offset 0 + 1 = 1.
        assertEquals("1", first.get(1).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("pagination")
                .get("nextOffset").getAsString());
        params.put("offset", "1");
        JsonArray last = JsonParser.parseString(search.getSearchSDKWebRawResults(params).blockingGet().string())
                .getAsJsonObject().getAsJsonObject("response").getAsJsonObject("search").getAsJsonArray("items");
        // At offset 1 the one item returned is the last result, and no pagination item follows it.
        assertEquals(1, last.size());
        assertEquals("http://127.0.0.1/news/school-weather-station", last.get(0).getAsJsonObject().getAsJsonObject("data")
                .getAsJsonObject("web").getAsJsonArray("results").get(0).getAsJsonObject().get("url").getAsString());

        params.put("query", "harbour");
        params.put("offset", "0");
        params.put("hits", "25");
        params.put("vertical", "images");
        // Image results are read through the Moshi model instead of raw JSON. Asking for 25 hits
        // still yields one match for this query.
        List<SearchSDKImagesResponse.Response.Search.Item> images =
                search.getSearchSDKImageResults(params).blockingGet().getResponse().getSearch().getItems();
        assertEquals(1, images.size());
        assertEquals("dd", images.get(0).getType());
        assertEquals("http://127.0.0.1/img/ferry.jpg",
                images.get(0).getData().get("images").getImages().get(0).getSrc());

        Map<String, String> brief = new HashMap<>();
        brief.put("listId", "brief-morning");
        brief.put("count", "2");
        List<String> uuids = new ArrayList<>();
        for (NewsResult result : service("morning-brief", MorningBriefApiService.class).fetchMorningBrief(brief)
                .blockingGet().getItems().getResult()) {
            uuids.add(result.getContent().getUuid());
        }
        // The brief's posts come back in the list's own order, not in the order of POSTS.
        assertEquals(List.of(POSTS[4], POSTS[1]), uuids);
    }
}

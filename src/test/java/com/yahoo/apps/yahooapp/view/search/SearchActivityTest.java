package com.yahoo.apps.yahooapp.view.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.injection2.SearchRepository;
import com.yahoo.apps.yahooapp.model.local.entity.VideoSearchEntity;
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.view.content.ContentServerRule;
import com.yahoo.apps.yahooapp.viewmodel.SearchViewModel;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Search: typing offers the content server's suggestions; the keyboard's search shows the matching news and is kept in
 * the history, which the settings clear; the web, video and image tabs search the same term; loading more news goes
 * on with the search shown.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Rule
    public ContentServerRule content = new ContentServerRule();

    @Test
    public void typingSuggestsAndSearchingShowsNews() throws Exception {
        // As SearchActivity.Launcher.launch builds it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        awaitHistory(activity);
        EditText field = activity.findViewById(R.id.et_search);
        field.setText("com");
        ContentServerRule.idleUntil(() -> ContentServerRule.texts(activity.getWindow().getDecorView()).contains("comet"));
        List<String> texts = ContentServerRule.texts(activity.getWindow().getDecorView());
        System.out.println("SUGGESTIONS: " + texts);
        assertTrue(texts.toString(), texts.contains("comet"));

        field.setText("comet");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ContentServerRule.idleUntil(() -> ContentServerRule.texts(activity.getWindow().getDecorView()).contains("Comet brightens over the northern sky"));
        texts = ContentServerRule.texts(activity.getWindow().getDecorView());
        System.out.println("RESULTS: " + texts);
        assertTrue(texts.toString(), texts.contains("Comet brightens over the northern sky"));

        // The search is kept in the history that the search settings show; turning history off clears it, and the
        // safe search level picked there is kept when the screen closes.
        ActivityController<SearchSettingsActivity> screen = Robolectric.buildActivity(SearchSettingsActivity.class,
                new Intent(activity, SearchSettingsActivity.class)).setup();
        SearchSettingsActivity settings = screen.get();
        ContentServerRule.idleUntil(() -> ContentServerRule.texts(settings.findViewById(R.id.rv_search_history)).contains("comet"));
        assertTrue(ContentServerRule.texts(settings.findViewById(R.id.rv_search_history)).toString(),
                ContentServerRule.texts(settings.findViewById(R.id.rv_search_history)).contains("comet"));
        tap(settings.findViewById(R.id.sw_search_history_enable));
        ContentServerRule.idleUntil(() -> !ContentServerRule.texts(settings.findViewById(R.id.rv_search_history)).contains("comet"));
        assertFalse(ContentServerRule.texts(settings.findViewById(R.id.rv_search_history)).contains("comet"));
        assertFalse(settings.sharedPreferences.getBoolean("enable_search_history", true));
        assertEquals("r", settings.sharedPreferences.getString("safe_search", "r"));
        tap(settings.findViewById(R.id.rb_safe_search_off));
        screen.pause().stop();
        assertEquals("p", settings.sharedPreferences.getString("safe_search", null));
    }

    @Test
    public void theWebVideoAndImageTabsSearchTheTerm() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
        awaitHistory(activity);
        EditText field = activity.findViewById(R.id.et_search);
        field.setText("harbour");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TabLayout tabs = activity.findViewById(R.id.tl_search_page_indicator);

        // The web tab lists every page that matches.
        tabs.getTabAt(0).select();
        ContentServerRule.idleUntil(() -> ContentServerRule.texts(activity.findViewById(R.id.rv_search_results)).contains("Marathon route changes for the harbour works"));
        List<String> web = ContentServerRule.texts(activity.findViewById(R.id.rv_search_results));
        System.out.println("WEB: " + web);
        assertTrue(web.toString(), web.contains("Harbour city opens its new ferry line"));
        assertTrue(web.toString(), web.contains("Marathon route changes for the harbour works"));

        // The video tab finds the catalogue's video by its title.
        tabs.getTabAt(2).select();
        ContentServerRule.idleUntil(() -> ContentServerRule.texts(activity.getWindow().getDecorView()).contains("Harbour lights at dusk"));
        System.out.println("VIDEO: " + ContentServerRule.texts(activity.getWindow().getDecorView()));
        assertTrue(ContentServerRule.texts(activity.getWindow().getDecorView()).contains("Harbour lights at dusk"));

        // The image tab shows the pictures of those matches that have one: one of the two.
        tabs.getTabAt(3).select();
        ContentServerRule.idleUntil(() -> activity.findViewById(R.id.rv_search_images) != null
                && ((RecyclerView) activity.findViewById(R.id.rv_search_images)).getAdapter().getItemCount() > 0);
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rv_search_images)).getAdapter().getItemCount());
    }

    @Test
    public void loadingMoreAfterTheLastPageBringsNoPageOfAnEarlierSearch() {
        SearchRepository search = ComponentHolder.Companion.getComponent().getViewModelFactory()
                .create(SearchViewModel.class).repository;
        // "the" matches seven stories, five a page: a next page follows. "comet" matches one, on its only page.
        assertEquals(5, search.searchNews("the", false).blockingGet().size());
        search.searchNews("comet", false).blockingGet();
        for (NewsArticle article : search.searchNews("comet", true).blockingGet()) {
            assertEquals("Comet brightens over the northern sky", article.title);
        }
    }

    @Test
    public void loadingMoreVideosBringsNoneOfTheFirstPageAgain() {
        SearchRepository search = ComponentHolder.Companion.getComponent().getViewModelFactory()
                .create(SearchViewModel.class).repository;
        // The catalogue holds one video of the harbour, on the first page; the next page starts after it.
        assertTrue(titles(search.searchInAppVideos("harbour", false).blockingGet()).contains("Harbour lights at dusk"));
        List<String> more = titles(search.searchInAppVideos("harbour", true).blockingGet());
        assertFalse(more.toString(), more.contains("Harbour lights at dusk"));
    }

    private static List<String> titles(List<VideoSearchEntity> videos) {
        List<String> titles = new java.util.ArrayList<>();
        for (VideoSearchEntity video : videos) titles.add(video.title);
        return titles;
    }

    /**
     * The screen opens on the reader's search history, read from the database on another thread. A history that
     * arrives after the typing replaces the typed term's suggestions, or, after a search, hides its results: the
     * screen has shown it before the test types.
     */
    private static void awaitHistory(SearchActivity activity) throws InterruptedException {
        SearchViewModel search = new ViewModelProvider(activity).get(SearchViewModel.class);
        ContentServerRule.idleUntil(() -> search.history.getValue() != null);
        assertNotNull("the search history shown", search.history.getValue());
    }

    /** A reader's tap: the control shows, with a size and its words, and is tapped. */
    private static void tap(View control) {
        assertTrue(control + " shown", control.isShown() && control.getWidth() > 0 && control.getHeight() > 0);
        assertTrue(control + " has words", ((TextView) control).getText().length() > 0);
        control.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

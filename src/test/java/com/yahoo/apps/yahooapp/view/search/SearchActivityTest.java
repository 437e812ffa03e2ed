package com.yahoo.apps.yahooapp.view.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Switch;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.view.content.ContentServerRule;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Search: typing offers the content server's suggestions; the keyboard's search shows the matching news and is kept in the history, which the settings clear. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Rule
    public ContentServerRule content = new ContentServerRule();

    @Test
    public void typingSuggestsAndSearchingShowsNews() throws Exception {
        // As SearchActivity.Launcher.launch builds it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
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

        // The search is kept in the history that the search settings show; turning history off clears it.
        SearchSettingsActivity settings = Robolectric.buildActivity(SearchSettingsActivity.class,
                new Intent(activity, SearchSettingsActivity.class)).setup().get();
        ContentServerRule.idleUntil(() -> ContentServerRule.texts(settings.findViewById(R.id.rv_search_history)).contains("comet"));
        assertTrue(ContentServerRule.texts(settings.findViewById(R.id.rv_search_history)).toString(),
                ContentServerRule.texts(settings.findViewById(R.id.rv_search_history)).contains("comet"));
        ((Switch) settings.findViewById(R.id.sw_search_history_enable)).setChecked(false);
        ContentServerRule.idleUntil(() -> !ContentServerRule.texts(settings.findViewById(R.id.rv_search_history)).contains("comet"));
        assertFalse(ContentServerRule.texts(settings.findViewById(R.id.rv_search_history)).contains("comet"));
    }
}

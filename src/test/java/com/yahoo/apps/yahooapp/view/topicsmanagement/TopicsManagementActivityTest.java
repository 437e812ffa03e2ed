package com.yahoo.apps.yahooapp.view.topicsmanagement;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.yahoo.apps.yahooapp.R;

import com.yahoo.apps.yahooapp.view.content.ContentServerRule;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The topics screen, opened from the profile, shows the followed sections, and its search finds the content server's topics. */
@RunWith(RobolectricTestRunner.class)
public class TopicsManagementActivityTest {
    @Rule
    public ContentServerRule content = new ContentServerRule();

    @Test
    public void theTopicsScreenListsTopics() throws Exception {
        // As TopicsManagementActivity.startForResult builds it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicsManagementActivity.class);
        intent.putExtra("is_from_profile", true);
        TopicsManagementActivity activity = Robolectric.buildActivity(TopicsManagementActivity.class, intent).setup().get();
        ContentServerRule.idleUntil(() -> ContentServerRule.texts(activity.getWindow().getDecorView()).contains("Discover new topics"));
        List<String> texts = ContentServerRule.texts(activity.getWindow().getDecorView());
        System.out.println("TOPICS: " + texts);
        assertTrue(texts.toString(), texts.contains("Topics you follow"));

        // The search box opens topic search; typing finds the server's topics by name.
        activity.findViewById(R.id.tv_search_box).performClick();
        ContentServerRule.idleUntil(() -> activity.findViewById(R.id.rv_topics_search) != null);
        EditText field = activity.findViewById(R.id.rv_topics_search).getRootView().findViewById(R.id.et_search);
        field.setText("com");
        ContentServerRule.idleUntil(() -> ContentServerRule.texts(activity.getWindow().getDecorView()).contains("Comets"));
        texts = ContentServerRule.texts(activity.getWindow().getDecorView());
        System.out.println("TOPIC SEARCH: " + texts);
        assertTrue(texts.toString(), texts.contains("Comets"));
    }
}

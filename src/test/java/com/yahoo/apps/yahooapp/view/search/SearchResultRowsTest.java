/*
 * Robolectric tests that build the search screens' row adapters with a listener writing into the
 * shared heard list, bind single rows through row(), and click them to check which strings reach
 * the listener and in what order. Each row is made by calling onCreateViewHolder and
 * onBindViewHolder directly on a new FrameLayout parent, so no RecyclerView and no scrolling are
 * involved. The tintable-button test builds its view from an attribute set and checks the color
 * filter after a state change.
 */
package com.yahoo.apps.yahooapp.view.search;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.model.local.entity.WebSearchRelatedResultEntity;
import com.yahoo.apps.yahooapp.util.TintableImageView;
import com.yahoo.apps.yahooapp.util.tooltip.QuickActions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The search screens' history, related-search and quick-action rows: each row shows its item and a tap sends it on;
 * their tintable button takes its tint's color for its state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchResultRowsTest {

    /**
     * Records what each listener hears, in call order; JUnit makes a new test instance for each
     * test method, so the list starts empty each time and assertions can compare it whole.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Each call sets up a new plain Activity and gives it the Material Components light theme
     * before the parent is made, so layouts inflated from this parent's context see that theme.
     */
    private FrameLayout parent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light);
        return new FrameLayout(activity);
    }

    /**
     * Drives the adapter by hand: view type 0 is passed for every row, and the holder is bound to
     * the given position and returned without being attached to any list.
     */
    private RecyclerView.ViewHolder row(RecyclerView.Adapter adapter, int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent(), 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    // The adapter holds its listener weakly (the screen holds it in the app): the test keeps it here.
    private final SearchSettingsListener settingsListener = query -> heard.add(query);

    @Test
    public void tappingAHistoryRowSelectsItsTerm() {
        SearchHistoryAdapter adapter = new SearchHistoryAdapter(settingsListener);
        adapter.items.add("weather");
        adapter.items.add("stock quotes");
        assertEquals(2, adapter.getItemCount());

        // Position 1 is tapped before position 0, so the expected list runs opposite to the items
        // and shows that what is heard follows the taps.
        row(adapter, 1).itemView.performClick();
        row(adapter, 0).itemView.performClick();

        assertEquals(List.of("stock quotes", "weather"), heard);
    }

    /**
     * One listener serves the related-search and promoter tests; each callback records in its own
     * form so assertions can tell them apart: suggestions with a prefix, submits bare, quick
     * actions as their enum name.
     */
    private final SearchActivityListener listener = new SearchActivityListener() {
        @Override
        public void onSuggestionSelected(@NonNull String query) {
            heard.add("suggestion " + query);
        }

        @Override
        public void onSearchSubmitted(@NonNull String query) {
            heard.add(query);
        }

        @Override
        public void onProfileSelected(@NonNull QuickActions.Action action) {
            heard.add(action.name());
        }
    };

    @Test
    public void tappingARelatedSearchSubmitsItAndAGoneScreenHearsNothing() {
        // The adapter gets only a WeakReference; the field above holds the listener strongly for
        // the whole test.
        RelatedSearchAdapter adapter = new RelatedSearchAdapter(new WeakReference<>(listener));
        adapter.items.add(new WebSearchRelatedResultEntity("weather radar", "http://127.0.0.1/search?p=weather+radar"));
        adapter.items.add(new WebSearchRelatedResultEntity("weather tomorrow", "http://127.0.0.1/search?p=weather+tomorrow"));
        row(adapter, 1).itemView.performClick();
        assertEquals(List.of("weather tomorrow"), heard);

        // The screen that listened is gone: the row is still shown and a tap goes nowhere.
        RelatedSearchAdapter orphan = new RelatedSearchAdapter(new WeakReference<>(null));
        orphan.items.addAll(adapter.items);
        row(orphan, 0).itemView.performClick();
        assertEquals(List.of("weather tomorrow"), heard);
        // Both copied items stay in the orphan adapter, so a missing listener neither empties the
        // list nor hides the row.
        assertEquals(2, orphan.getItemCount());
    }

    @Test
    public void theMailQuickActionIsOfferedOnceAndItsButtonOpensIt() {
        PromoterAdapter adapter = new PromoterAdapter(listener);
        // The second MAIL is added on purpose: the count of 1 below shows a repeated action is not
        // added again.
        adapter.addSelection(QuickActions.Action.MAIL);
        adapter.addSelection(QuickActions.Action.MAIL);
        assertEquals(1, adapter.getItemCount());

        RecyclerView.ViewHolder card = row(adapter, 0);
        TextView question = card.itemView.findViewById(R.id.tv_promote_module);
        TextView open = card.itemView.findViewById(R.id.tv_move_module_to_top);
        // Expected texts come from string resources resolved through the row's own context, so the
        // check does not depend on the test's locale.
        assertEquals(card.itemView.getContext().getString(R.string.question_open_mail), question.getText().toString());
        assertEquals(card.itemView.getContext().getString(R.string.yahoo_mail_open_inbox_label), open.getText().toString());

        // The main looper is idled before and after the click so that any work posted to it runs
        // and its listener call is heard before the assertion.
        ShadowLooper.idleMainLooper();
        open.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("MAIL"), heard);
    }

    @Test
    public void aTintableButtonTakesTheColorOfItsState() {
        // The tint attribute names a color state list resource; once the button is selected, its
        // filter should use that list's color for the selected state.
        TintableImageView button = new TintableImageView(parent().getContext(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tint, "@color/onboarding_chip_text").build());
        button.setSelected(true);
        // PorterDuffColorFilter compares both color and mode for equality, so this fails if either
        // onboarding_bg_start or SRC_ATOP is not what the button set.
        assertEquals(new PorterDuffColorFilter(button.getContext().getColor(R.color.onboarding_bg_start),
                PorterDuff.Mode.SRC_ATOP), button.getColorFilter());
    }
}

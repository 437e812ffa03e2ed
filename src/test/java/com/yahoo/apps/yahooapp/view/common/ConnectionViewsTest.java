/*
 * Robolectric tests that run under a plain Application rather than the app's own, and build four
 * small views by hand inside a themed Activity. The tests drive each view the way the app or a
 * layout would: an attribute set, a touch event, a snackbar call or adapter notifications. They
 * then read back visibility, text, listeners and background colours. No view is inflated from a
 * screen layout, so each test sets up only the parent, theme and collaborators its view needs.
 */
package com.yahoo.apps.yahooapp.view.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.view.util.EmptyRecyclerView;
import com.yahoo.apps.yahooapp.view.util.retry.ConnectionRetryView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The connection banner, the snackbar helper, the list that swaps in an empty view and the auto-advancing pager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectionViewsTest {

    /**
     * Sets up a bare Activity and gives it the Material Components light theme, so the views each
     * test builds later with this activity as their context take their styled attributes from that
     * theme.
     */
    private Activity themedActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light);
        return activity;
    }

    @Test
    public void retryViewTakesItsLabelsFromAttributesAndForwardsTheActionTap() {
        Activity activity = themedActivity();
        // Builds the attributes a layout would pass: only label is given, as a string resource
        // reference, so the view must resolve the reference itself.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.label, "@string/try_again")
                .build();
        ConnectionRetryView view = new ConnectionRetryView(activity, attrs);
        TextView title = view.findViewById(R.id.tv_toast_title);
        TextView action = view.findViewById(R.id.tv_toast_action);
        // label is set, btn_label is not: it falls back to "Try again".
        assertEquals(activity.getString(R.string.try_again), title.getText().toString());
        assertEquals(activity.getString(R.string.try_again), action.getText().toString());

        // A one-element array is used because a lambda may only capture effectively final locals;
        // the listener sets the flag inside it.
        boolean[] clicked = {false};
        view.setOnClickListener(v -> clicked[0] = true);
        // The tap goes to the inner action view, yet the flag is the listener set on the whole
        // retry view, so the view must pass action taps on to its own listener.
        action.performClick();
        assertTrue(clicked[0]);

        // Without attributes the action button gets no listener and the labels stay empty.
        ConnectionRetryView plain = new ConnectionRetryView(activity);
        boolean[] plainClicked = {false};
        plain.setOnClickListener(v -> plainClicked[0] = true);
        TextView plainAction = plain.findViewById(R.id.tv_toast_action);
        // Checks the listener is absent instead of only clicking, since a click with no listener
        // would also leave the flag false.
        assertFalse(plainAction.hasOnClickListeners());
        assertEquals("", plainAction.getText().toString());
        assertFalse(plainClicked[0]);
    }

    /** The auto-advancing pager, built as a layout builds it and paired with its tab layout: a touch stops the advance. */
    @Test
    public void autoAdvancePagerBuildsFromALayoutAndStopsAdvancingOnATouch() {
        Activity activity = themedActivity();
        // An empty attribute set makes this the two-argument constructor that layout inflation
        // calls.
        AutoAdvanceViewPager pager = new AutoAdvanceViewPager(activity, Robolectric.buildAttributeSet().build());
        AutoAdvanceTabLayout tabs = new AutoAdvanceTabLayout(activity);
        // Pairing with the pager is what starts the tab layout's auto-advance timer, as the next
        // assertion checks.
        tabs.setupWithViewPager(pager);
        assertTrue(tabs.autoAdvanceTimer != null);
        // A single ACTION_DOWN at (0, 0) reaches the pager's intercept hook; the pager must reach
        // its paired tab layout and clear that layout's timer to null.
        pager.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(null, tabs.autoAdvanceTimer);
    }

    @Test
    public void snackbarShowsTheMessageOnGreenOrRedAndHidesTheAction() {
        Activity activity = themedActivity();
        // Snackbar looks for a parent by walking up from the given view, so the frame is placed in
        // the activity as its content first.
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);

        // A transparent ColorDrawable still counts as an icon, so the icon view is shown; true
        // picks the green background.
        SnackbarUtils.showSnackbar(parent, new ColorDrawable(0), "Back online", Snackbar.LENGTH_LONG, true);
        // Showing a snackbar is posted to the main looper; idling it attaches the snackbar view so
        // findViewById can reach it.
        ShadowLooper.idleMainLooper();
        View shown = activity.findViewById(R.id.cl_snackbar_container);
        assertEquals("Back online", ((TextView) shown.findViewById(R.id.tv_toast_title)).getText().toString());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.iv_toast_icon).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.tv_toast_action).getVisibility());
        // The background is read as a GradientDrawable, so the helper must tint a shape and not
        // swap in a plain colour.
        assertEquals(activity.getColor(R.color.snackbar_green),
                ((android.graphics.drawable.GradientDrawable) shown.getBackground()).getColor().getDefaultColor());

        FrameLayout other = new FrameLayout(activity);
        // Replacing the content view removes the first snackbar's tree, so the lookup below finds
        // only the red one.
        activity.setContentView(other);
        SnackbarUtils.showSnackbar(other, null, "No connection", Snackbar.LENGTH_LONG, false);
        ShadowLooper.idleMainLooper();
        View red = activity.findViewById(R.id.cl_snackbar_container);
        // A null icon leaves the icon view as the layout has it: hidden.
        assertEquals(View.GONE, red.findViewById(R.id.iv_toast_icon).getVisibility());
        assertEquals(activity.getColor(R.color.snackbar_red),
                ((android.graphics.drawable.GradientDrawable) red.getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void emptyListShowsTheEmptyViewUntilItemsArrive() {
        Activity activity = themedActivity();
        // The list needs a layout manager and an empty view before an adapter is set; setting the
        // adapter is the first point where it can pick which one to show.
        EmptyRecyclerView list = new EmptyRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        View empty = new View(activity);
        list.setEmptyView(empty);
        Items adapter = new Items();
        list.setAdapter(adapter);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        adapter.items.add("a");
        adapter.items.add("b");
        // A range insert, not notifyDataSetChanged, so the list must watch item range
        // notifications to swap views back.
        adapter.notifyItemRangeInserted(0, 2);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());

        adapter.items.clear();
        // Emptying by a range removal must swap the empty view back in as well.
        adapter.notifyItemRangeRemoved(0, 2);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    /**
     * A minimal adapter whose list the test edits directly; each edit has to be followed by a
     * notify call, or the list never hears of it.
     */
    private static final class Items extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<String> items = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}

/*
 * Robolectric tests of the article sheet's drag-down behaviour attached to a full-size child of a
 * CoordinatorLayout. Each test lays the parent out by hand at 480 by 800 and sets the screen
 * height to 800, which is the top the hidden sheet is checked against. setState before the first
 * layout only records the state; after layout it starts a settle animation, and the tests idle the
 * main looper for two seconds to let it finish. A callback collects every state change in order,
 * so each test can check which transitions were reported.
 */
package com.yahoo.apps.yahooapp.view.common;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The article sheet's drag-down behaviour, moved between its states as the article screen does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DragDownBehaviorTest {

    @Test
    public void setStateSlidesTheLaidOutSheetAndKeepsTheStateBeforeLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The behaviour is attached through the child's layout params so the CoordinatorLayout
        // calls its layout hooks for the sheet.
        CoordinatorLayout parent = new CoordinatorLayout(activity);
        View sheet = new View(activity);
        DragDownBehavior behavior = new DragDownBehavior();
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setBehavior(behavior);
        parent.addView(sheet, params);
        List<Integer> states = new ArrayList<>();
        // The callback field is assigned directly; it records each reported state in order.
        behavior.mCallback = new DragDownBehavior.DragCallback() {
            @Override
            public void onSlide(@NonNull View bottomSheet, int slideOffset) {
            }

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                states.add(newState);
            }
        };

        // Before the first layout the state is only kept, and no callback runs.
        behavior.setState(DragDownBehavior.STATE_HIDDEN);
        assertEquals(DragDownBehavior.STATE_HIDDEN, behavior.getState());
        // A second state change before layout also reports nothing, and it leaves EXPANDED as the
        // state that the hide below starts from.
        behavior.setState(DragDownBehavior.STATE_EXPANDED);
        assertEquals(0, states.size());

        activity.setContentView(parent);
        parent.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // An exact 480 by 800 measure and layout gives the sheet a laid-out position, after which
        // setState animates instead of only recording.
        parent.layout(0, 0, 480, 800);
        // With a screen height of 800, hidden means a top of 800, exactly the bottom edge of the
        // parent.
        behavior.setScreenHeight(800);

        // Laid out, the sheet slides off the screen and ends hidden; asking again changes nothing.
        behavior.setState(DragDownBehavior.STATE_HIDDEN);
        // Two seconds of main looper time lets the settle animation run to its end.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(DragDownBehavior.STATE_HIDDEN, behavior.getState());
        assertEquals(800, sheet.getTop());
        behavior.setState(DragDownBehavior.STATE_HIDDEN);
        // Two reports only, SETTLING then HIDDEN: the repeated request adds none.
        assertEquals(2, states.size());
        assertEquals(DragDownBehavior.STATE_SETTLING, (int) states.get(0));
        assertEquals(DragDownBehavior.STATE_HIDDEN, (int) states.get(1));
    }

    @Test
    public void aHiddenSheetStaysHiddenWhenTheParentLaysOutAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoordinatorLayout parent = new CoordinatorLayout(activity);
        View sheet = new View(activity);
        DragDownBehavior behavior = new DragDownBehavior();
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setBehavior(behavior);
        parent.addView(sheet, params);
        activity.setContentView(parent);
        parent.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 480, 800);
        behavior.setScreenHeight(800);
        // The sheet is hidden and settled the same way as in the first test before the second
        // layout pass.
        behavior.setState(DragDownBehavior.STATE_HIDDEN);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        // A new layout pass while hidden keeps the sheet off the screen.
        parent.requestLayout();
        parent.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 480, 800);
        assertEquals(DragDownBehavior.STATE_HIDDEN, behavior.getState());
        assertEquals(800, sheet.getTop());
    }
}

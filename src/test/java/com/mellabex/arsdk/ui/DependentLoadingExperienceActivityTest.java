/*
 * Starts DependentLoadingExperienceActivity with a task id and talks to it through
 * LocalBroadcastManager. Action and extra names are built from the activity's fully qualified name
 * plus a dot. Once started, the screen broadcasts READY with its id. PROGRESS broadcasts carrying
 * that id move its progress bar. PROCEED_TO_EXPERIENCE starts the carried intent and finishes the
 * screen, and ERROR shows a dialog whose positive button closes it. Every send idles the main
 * looper so receivers have run before the assertions.
 */
package com.mellabex.arsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mellabex.arsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The AR launch's loading screen: it follows the broadcasts of its own download task (progress,
 * then the experience to start, or an error) and ignores other tasks'.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DependentLoadingExperienceActivityTest {
    /**
     * Prefix joined to each name, as in P + "TASK_ID".
     */
    private static final String P = "com.mellabex.arsdk.ui.DependentLoadingExperienceActivity.";

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);

    private ActivityController<DependentLoadingExperienceActivity> start(int taskId) {
        Intent intent = new Intent(app, DependentLoadingExperienceActivity.class).putExtra(P + "TASK_ID", taskId);
        // setup drives the activity through create, start and resume.
        return Robolectric.buildActivity(DependentLoadingExperienceActivity.class, intent).setup();
    }

    private void send(String action, int taskId, Intent extras) {
        Intent intent = new Intent(P + action).putExtra(P + "TASK_ID", taskId);
        if (extras != null) intent.putExtras(extras);
        broadcasts.sendBroadcast(intent);
        // LocalBroadcastManager delivers through a main-looper handler, so idling is what runs the
        // receivers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int progress(DependentLoadingExperienceActivity activity) {
        return ((ProgressBar) activity.findViewById(R.id.progress_bar)).getProgress();
    }

    @Test
    public void followsItsTaskAndStartsTheExperience() {
        List<Integer> ready = new ArrayList<>();
        // Registered before the activity starts, so its READY broadcast is not missed.
        broadcasts.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ready.add(intent.getIntExtra(P + "TASK_ID", 0));
            }
        }, new IntentFilter(P + "READY"));

        DependentLoadingExperienceActivity activity = start(7).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(7), ready);

        send("PROGRESS", 7, new Intent().putExtra(P + "PROGRESS_VALUE", 0.425f));
        // 0.425 shows as 42, not 43, so the fraction is not rounded half up on the way to the bar.
        assertEquals(42, progress(activity));
        // Another download's progress is not this screen's.
        send("PROGRESS", 8, new Intent().putExtra(P + "PROGRESS_VALUE", 0.9f));
        // Task 8's 0.9 leaves the bar at 42.
        assertEquals(42, progress(activity));

        Intent experience = new Intent(app, android.app.Activity.class).putExtra("uid", "exp-1");
        send("PROCEED_TO_EXPERIENCE", 7, new Intent().putExtra(P + "EXPERIENCE", experience));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("exp-1", started.getStringExtra("uid"));
        // FLAG_ACTIVITY_FORWARD_RESULT passes the experience's result back to whoever started the
        // loading screen.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void errorWhilePausedIsShownOnResumeAndClosesTheScreen() {
        ActivityController<DependentLoadingExperienceActivity> controller = start(3);
        DependentLoadingExperienceActivity activity = controller.get();
        // Paused before the error arrives, to check that the dialog is held back.
        controller.pause();

        send("ERROR", 3, null);
        // Nothing is showing while paused.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // Resuming shows the error that arrived during the pause.
        controller.resume();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dismissal work posted by the click run before checking that the screen
        // finishes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}

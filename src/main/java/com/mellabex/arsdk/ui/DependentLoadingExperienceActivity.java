/*
 * Runs a loading screen driven by another component through LocalBroadcastManager. onCreate reads
 * the required task id and registers a receiver for three actions, and onStart broadcasts READY
 * with that id. The receiver then turns PROCEED_TO_EXPERIENCE into launchExperience, PROGRESS into
 * updateProgress and ERROR into a fatal dialog. The receiver and onResume share pendingIntents and
 * rely on the inherited isResumed flag; onDestroy unregisters.
 */
package com.mellabex.arsdk.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mellabex.arsdk.R;
import com.mellabex.arsdk.state.Assertions;
import com.mellabex.arsdk.state.LoadingActivity;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loading screen that listens for local broadcasts tagged with its task id.
 * Broadcasts received while the activity is not resumed are queued and
 * replayed in onResume.
 */
public final class DependentLoadingExperienceActivity extends LoadingActivity {
  /**
   * Holds no members; the byte argument only selects the public constructor.
   */
  public static final Companion Companion = new Companion((byte) 0);
  /**
   * Intents for this task received while not resumed, kept in arrival order until onResume replays
   * them.
   */
  private final List<Intent> pendingIntents = new ArrayList<>();
  /**
   * Set once in onCreate from the launching intent; 0 if the extra were absent.
   */
  private int taskId;
  private final BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public final void onReceive(Context context, Intent intent) {
      if(intent != null) {
        // Intents without the extra or with another task's id are dropped, not queued.
        if (intent.hasExtra("com.mellabex.arsdk.ui.DependentLoadingExperienceActivity.TASK_ID") && intent.getIntExtra("com.mellabex.arsdk.ui.DependentLoadingExperienceActivity.TASK_ID", 0) == DependentLoadingExperienceActivity.this.taskId) {
          if(DependentLoadingExperienceActivity.this.isResumed) {
            String action = intent.getAction();
            if (action != null) {
              // Each hash case confirms the action with equals, because different strings can
              // share a hash code. An unmatched action is ignored.
              switch (action.hashCode()) {
                case -1482603131:
                  if (action.equals("com.mellabex.arsdk.ui.DependentLoadingExperienceActivity.PROCEED_TO_EXPERIENCE")) {
                    // A missing EXPERIENCE extra yields null, which is passed on unchanged.
                    Intent experienceIntent = (Intent) intent.getParcelableExtra("com.mellabex.arsdk.ui.DependentLoadingExperienceActivity.EXPERIENCE");
                    DependentLoadingExperienceActivity.this.launchExperience(experienceIntent);
                    break;
                  } else {
                    return;
                  }
                case 1115019109:
                  if (action.equals("com.mellabex.arsdk.ui.DependentLoadingExperienceActivity.PROGRESS")) {
                    // A PROGRESS intent without a value reports 0.0.
                    float floatExtra = intent.getFloatExtra("com.mellabex.arsdk.ui.DependentLoadingExperienceActivity.PROGRESS_VALUE", 0.0F);
                    DependentLoadingExperienceActivity.this.updateProgress(floatExtra);
                    break;
                  } else {
                    return;
                  }
                case -1942716496:
                  if (action.equals("com.mellabex.arsdk.ui.DependentLoadingExperienceActivity.ERROR")) {
                    DependentLoadingExperienceActivity.this.showFatalDialog(
                            DependentLoadingExperienceActivity.this.getString(R.string.oath__general_experience_download_error),
                            DependentLoadingExperienceActivity.this.getString(R.string.oath__dialog_okay));
                    break;
                  } else {
                    return;
                  }
                default:
                  return;
              }
            }
          } else {
            // The whole intent is stored, so its extras are read only when it is replayed.
            DependentLoadingExperienceActivity.this.pendingIntents.add(intent);
          }
        }
      }
    }
  };
  /**
   * Lazily created map from view id to view, used by findCachedView.
   */
  private HashMap viewCache2;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Assertions.Companion companion = Assertions.COMPANION;
    // The assertion runs before the id is read, so a launch without a task id fails here rather
    // than silently using 0.
    Assertions.Companion.check(this.getIntent().hasExtra("com.mellabex.arsdk.ui.DependentLoadingExperienceActivity.TASK_ID"), "[ARSDK] Assertion failed");
    // The id is set before the receiver is registered, so the filter never compares against the
    // default.
    this.taskId = this.getIntent().getIntExtra("com.mellabex.arsdk.ui.DependentLoadingExperienceActivity.TASK_ID", 0);
    LocalBroadcastManager instance = LocalBroadcastManager.getInstance(this);
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.mellabex.arsdk.ui.DependentLoadingExperienceActivity.PROCEED_TO_EXPERIENCE");
    filter.addAction("com.mellabex.arsdk.ui.DependentLoadingExperienceActivity.ERROR");
    filter.addAction("com.mellabex.arsdk.ui.DependentLoadingExperienceActivity.PROGRESS");
    // Registered here and removed in onDestroy, so intents also arrive between onPause and
    // onResume and get queued.
    instance.registerReceiver((BroadcastReceiver) this.receiver, filter);
  }

  @Override
  public final void onStart() {
    super.onStart();
    LocalBroadcastManager instance = LocalBroadcastManager.getInstance(this);
    // Sent on every start, including restarts. The receiver is already registered by then, so any
    // reply to READY is caught.
    Intent intent = new Intent("com.mellabex.arsdk.ui.DependentLoadingExperienceActivity.READY");
    intent.putExtra("com.mellabex.arsdk.ui.DependentLoadingExperienceActivity.TASK_ID", this.taskId);
    instance.sendBroadcast(intent);
  }

  @Override
  public final void onResume() {
    super.onResume();
    // Copying then clearing means any intent that onReceive queues again during replay goes into
    // the cleared list, not the one being iterated.
    List orderedList = CollectionsKt.toList((Iterable) this.pendingIntents);
    this.pendingIntents.clear();

    for (Object o : orderedList) {
      BroadcastReceiver broadcastReceiver = receiver;
      // The receiver ignores its context, so null is passed.
      broadcastReceiver.onReceive(null, (Intent) o);
    }
  }

  @Override
  public final void onDestroy() {
    // Unregistering first stops broadcasts from reaching an activity that is being torn down.
    LocalBroadcastManager.getInstance(this).unregisterReceiver((BroadcastReceiver) this.receiver);
    super.onDestroy();
  }

  /**
   * The first lookup for an id stores the result. A null from findViewById is stored too, but get
   * then returns null, so the next call looks it up again.
   */
  public final View findCachedView(int i) {
    if(this.viewCache2 == null) {
      viewCache2 = new HashMap<>();
    }

    View view = (View) this.viewCache2.get(i);
    if(view == null) {
      view = findViewById(i);
      viewCache2.put(i, view);
    }

    return view;
  }

  public static final class Companion {
    private Companion() {}

    public Companion(byte marker) {
      this();
    }
  }
}

/*
 * Handles the four banner actions for its NflBannerPagerItemFragment. A card tap queues a
 * navigation signal on the UI thread, and the nag button opens AskLocationActivity. The upgrade
 * button opens the app's store listing, and close records the current video's uuid in shared
 * preferences. Every handler except close first reads the fragment's activity and returns early
 * when there is none.
 */
package com.yahoo.apps.yahooapp.view.home.aoltab.nfl;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.yahoo.android.vemodule.models.VEVideoMetadata;
import com.yahoo.apps.yahooapp.util.AppUtils;

import kotlin.text.StringsKt;

public final class NflBannerClickListener implements SportPreviewCard.OnBannerClickListener {
  @Override
  public final void onCardClick() {
    // Skips the tap when AppUtils reports the activity as not alive, so no navigation is posted
    // for a dead screen.
    if (!AppUtils.Companion.isActivityAlive(fragment.getActivity())) return;
    FragmentActivity activity = fragment.getActivity();
    if (activity == null) return;
    // The view model update runs on the UI thread through DismissRunnable, which reaches the
    // fragment back through this listener.
    activity.runOnUiThread(new DismissRunnable(this));
  }

  @Override
  public final void onNagClick() {
    FragmentActivity activity = fragment.getActivity();
    if (activity == null) return;
    AskLocationActivity.Companion companion = AskLocationActivity.Companion;
    Context context = activity;
    Intent intent = new Intent(context, AskLocationActivity.class);
    if (context instanceof Activity) {
      Activity activity2 = (Activity) context;
      // Request code 1 routes the result back to the hosting activity's onActivityResult.
      activity2.startActivityForResult(intent, 1);
    } else {
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }
  }

  @Override
  public final void onUpgradeClick() {
    FragmentActivity activity = fragment.getActivity();
    if (activity == null) return;
    AppUtils.Companion companion = AppUtils.Companion;
    Activity act = activity;
    String packageName = act.getPackageName();
    try {
      Context context = act.getApplicationContext();
      String installerPackageName = null;
      PackageManager packageManager = context.getPackageManager();
      if (packageManager != null) {
        // The installer package name tells which store installed the app; it stays null when no
        // package manager is available.
        installerPackageName = packageManager.getInstallerPackageName(context.getPackageName());
      }

      // Installs from the Amazon Appstore open the Amazon store page, others the market page
      boolean isAmazon = !TextUtils.isEmpty(installerPackageName) && installerPackageName != null
          && StringsKt.equals(installerPackageName, "com.amazon.venezia", true);
      Uri uri = isAmazon ? AppUtils.getAmazonUri() : AppUtils.getMarketUri();
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      // When no app handles the store URI, this falls back to the Play Store web page for this
      // package, carrying over the extras of the intent that launched the activity.
      Intent intent = new Intent(Intent.ACTION_VIEW,
          Uri.parse("https://play.google.com/store/apps/details?id=" + String.valueOf(packageName)));
      Intent intent1 = act.getIntent();
      Bundle extras = intent1.getExtras();
      if (extras != null) {
        intent.putExtras(extras);
      }
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      act.startActivity(intent);
    }
  }

  @Override
  public final void onCloseClick() {
    VEVideoMetadata videoMetadata = fragment.mVideo;
    String uuid = videoMetadata != null ? videoMetadata.uuid : null;
    // A missing video stores an empty string, and the observer treats an empty closed id as
    // nothing closed, so the banner is not suppressed.
    if (uuid == null) uuid = "";
    SharedPreferences preferences = fragment.getSharedPreferences();
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString("NFL_BANNER_CLOSED_VIDEO_ID", uuid);
    // apply writes asynchronously; the stored id is read back into the card on the next
    // initContent.
    editor.apply();
  }

  NflBannerClickListener(NflBannerPagerItemFragment fragment) {
    this.fragment = fragment;
  }

  final NflBannerPagerItemFragment fragment;
}

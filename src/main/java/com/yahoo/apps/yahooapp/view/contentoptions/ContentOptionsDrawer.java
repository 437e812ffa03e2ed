/*
 * Builds and shows a bottom sheet of options for one news article, then carries out the option the
 * user picks. The constructor inflates the sheet once and keeps its RecyclerView. show fills the
 * list with a bookmark entry, and a share entry when the article has a URL, logs a tap, and opens
 * the sheet. onOptionSelected performs the bookmark or the share and then dismisses the sheet. The
 * activity is held only weakly, so both public methods stop early when it is gone or no longer
 * alive.
 */
package com.yahoo.apps.yahooapp.view.contentoptions;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.quatador.mobile.analytics.AnalyticsTypes;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.util.Helpers;
import com.yahoo.apps.yahooapp.util.ShareUtils;
import com.yahoo.apps.yahooapp.view.signin.SignInPromptActivity;
import com.yahoo.apps.yahooapp.viewmodel.BookmarksViewModel;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Helper class that handles opening, closing, & click processing for the ContentOptions sheet.
 */
public final class ContentOptionsDrawer {

  private final ContentOptionListener listener;
  private final Context context;
  private final YahooAccountManager accountManager;
  private final ViewModelProvider.Factory viewModelFactory;
  /**
   * A weak reference, so the drawer does not keep the activity alive; each use must check for
   * null.
   */
  private final WeakReference<AppCompatActivity> activityRef;
  /**
   * The sheet and its list are created once here and reused by every call to show.
   */
  private BottomSheetDialog bottomSheet;
  private RecyclerView recyclerView;

  public ContentOptionsDrawer(
      AppCompatActivity activity,
      ContentOptionListener contentOptionListener,
      Context context,
      YahooAccountManager accountManager,
      ViewModelProvider.Factory viewModelFactory) {
    this.listener = contentOptionListener;
    this.context = context;
    this.accountManager = accountManager;
    this.viewModelFactory = viewModelFactory;
    this.activityRef = new WeakReference<>(activity);

    // Inflated with no parent because the view becomes the dialog's content view on the next
    // lines.
    View drawerView =
        activity.getLayoutInflater().inflate(R.layout.drawer_content_options, null);
    bottomSheet = new BottomSheetDialog(activity);
    bottomSheet.setContentView(drawerView);

    recyclerView = drawerView.findViewById(R.id.rv_content_options_drawer);
  }

  public void show(NewsArticle article, HashMap<String, Object> trackingParams) {
    AppCompatActivity activity = activityRef.get();
    // A collected activity means there is nothing to show on, so the call quietly does nothing.
    if (activity == null) {
      return;
    }

    // The activity still exists but is finishing or destroyed; this is logged as a handled
    // exception rather than showing a dialog on it.
    if (!Helpers.Companion.isActivityAlive(activity)) {
      YCrashManager.logHandledException(
          new Exception("Activity lost after content overflow clicked"));
      return;
    }

    // bookmark action variables
    int bookmarkIconRes =
        article.isBookmarked ? R.drawable.ic_bookmark_filled : R.drawable.ic_bookmark_hollow;

    // The label stays empty when there is no context or resources to read it from.
    String bookmarkText = "";
    if (context != null && context.getResources() != null) {
      int bookmarkTextRes =
          article.isBookmarked ? R.string.unbookmark : R.string.bookmark;
      bookmarkText = context.getResources().getString(bookmarkTextRes);

    }

    // Bookmark is always the first entry. Share is second and only added for a non-empty URL, so
    // an article whose url is null or "" gets a one-row sheet.
    ArrayList<ContentOption> contentOptions = new ArrayList<>();
    contentOptions.add(
        new ContentOption(
            ContentOption.ItemType.COMTENT_OPTION_ITEM_TYPE_BOOKMARK,
            bookmarkText,
            bookmarkIconRes,
            "bookmark",
            trackingParams));

    if (!TextUtils.isEmpty(article.url)) {
      String shareString = "";
      if (context != null && context.getResources() != null) {
        shareString = context.getResources().getString(R.string.share);
      }

      contentOptions.add(
          new ContentOption(
              ContentOption.ItemType.COMTENT_OPTION_ITEM_TYPE_SHARE,
              shareString,
              R.drawable.ic_share_dot,
              "share",
              trackingParams));
    }

    // The tap is tracked before the sheet opens, whether or not the sheet then shows.
    trackSettingClick(trackingParams);

    // A new layout manager and adapter are set on each show, so the rows always match the article
    // passed in this time.
    recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
    ContentOptionAdapter adapter =
        new ContentOptionAdapter(contentOptions, listener, article);
    recyclerView.setAdapter(adapter);

    bottomSheet.show();
  }

  private static void trackSettingClick(HashMap<String, Object> trackingParams) {

    // Nothing is sent for null or empty params, or when "pt" is "content". For example,
    // {"pt":"content","mpos":3} sends no event.
    if (trackingParams == null || trackingParams.isEmpty() || "content".equals(trackingParams.get("pt"))) {
      return;
    } else {
      Analytics.EventBuilder eventBuilder = Analytics.event("stream_slot_click", AnalyticsTypes.EventTrigger.TAP);

      // Only these seven keys are copied, each skipped when null, and "elm" is always "setting".
      eventBuilder
          .paramIfNotNull("pt", trackingParams.get("pt"))
          .paramIfNotNull("mpos", trackingParams.get("mpos"))
          .paramIfNotNull("p_sec", trackingParams.get("p_sec"))
          .paramIfNotNull("sec", trackingParams.get("sec"))
          .paramIfNotNull("g", trackingParams.get("g"))
          .paramIfNotNull("pct", trackingParams.get("pct"))
          .paramIfNotNull("itc", trackingParams.get("itc"))
          .param("elm", "setting");

      eventBuilder.send();
    }
  }

  /**
   * trackingEvent is the event name passed on to ContentOption.track for whichever action runs.
   */
  public void onOptionSelected(
      ContentOption item,
      NewsArticle article,
      View view,
      String trackingEvent) {
    AppCompatActivity activity = activityRef.get();
    if (activity == null) {
      return;
    }

    // If activity was destroyed, log it and stop
    if (!Helpers.Companion.isActivityAlive(activity)) {
      YCrashManager.logHandledException(
          new Exception("Activity lost after content option clicked"));
      return;
    }

    switch (item.type) {
      case COMTENT_OPTION_ITEM_TYPE_BOOKMARK:
        // A signed-in user gets the toggle, toast and tracking right away.
        if (accountManager.isLoggedIn()) {
          toggleBookmarkAndConfirm(activity, item, article, trackingEvent);
        } else if (view != null) {
          // The callback replays the same toggle, including its tracking event, once it is run.
          YahooAccountManager.Companion.setCallback(
              new Runnable() {
                @Override
                public void run() {
                  toggleBookmarkAndConfirm(activity, item, article, trackingEvent);
                }
              });
          // The sign-in prompt gets the same section, message and image extras as the one in
          // BookmarkActions.
          Intent intent = new Intent(activity, SignInPromptActivity.class);
          intent.putExtra("EXTRA_PSEC", "bookmark");
          intent.putExtra(
              "EXTRA_MESSAGE",
              activity.getString(R.string.sign_in_prompt_bookmark));
          intent.putExtra(
              "EXTRA_IMAGE",
              R.drawable.sign_in_prompt_generic);
          ShareUtils.ShareIntents.startActivitySafely(activity, intent);
          activity.overridePendingTransition(R.anim.popup_fadein, R.anim.popup_fadeout);
        }

        break;
      case COMTENT_OPTION_ITEM_TYPE_SHARE:
        // Share is tracked at once. Bookmark is tracked inside toggleBookmarkAndConfirm, so on the
        // signed-out path it is tracked only if the callback runs.
        ShareUtils.ShareIntents.shareLink(activity, article.title, article.url);
        item.track(trackingEvent, AnalyticsTypes.EventTrigger.TAP);

        break;
      // Both current ItemType values are handled above; the default case does nothing.
      default:
        break;
    }

    // Regardless of action, close the overflow menu
    bottomSheet.dismiss();
  }

  /**
   * sectionChainsKey is used as the analytics event name. The toast is shown only when a context
   * exists, but tracking always happens. The message reads article.isBookmarked after
   * bookmarkClicked has run, so true confirms a bookmark and false an unbookmark.
   */
  void toggleBookmarkAndConfirm(
      AppCompatActivity activity,
      ContentOption item,
      NewsArticle article,
      String sectionChainsKey) {
    // This is the activity-scoped view model, the same instance that BookmarkActions gets for that
    // activity and factory.
    BookmarksViewModel bookmarksViewModel =
        ViewModelProviders.of(activity, viewModelFactory).get(BookmarksViewModel.class);
    bookmarksViewModel.bookmarkClicked(article);
    if (context != null) {
      int confirmBookmarkString =
          article.isBookmarked ? R.string.confirm_bookmark : R.string.confirm_unbookmark;
      Toast.makeText(
          context,
          context.getResources().getString(confirmBookmarkString),
          Toast.LENGTH_SHORT)
          .show();
    }
    item.track(sectionChainsKey, AnalyticsTypes.EventTrigger.TAP);
  }
}

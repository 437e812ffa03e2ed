/*
 * Static helpers let a screen toggle the bookmark on a news article, share its link, or pick the
 * bookmark icon for its current state. bookmarkOrSignIn toggles at once when the account is logged
 * in. Otherwise it registers a callback on YahooAccountManager.Companion that calls
 * bookmarkArticle, then opens the sign-in prompt. Every toggle goes through the activity-scoped
 * BookmarksViewModel and ends with a confirmation toast.
 */
package com.yahoo.apps.yahooapp.view.contentoptions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.util.ShareUtils;
import com.yahoo.apps.yahooapp.view.signin.SignInPromptActivity;
import com.yahoo.apps.yahooapp.viewmodel.BookmarksViewModel;

public final class BookmarkActions {
    /**
     * All the work is done by the static methods; the private constructor means this field is the
     * only instance there can be.
     */
    public static final BookmarkActions instance = new BookmarkActions();

    private BookmarkActions() {}

    public static final void bookmarkArticle(ViewModelProvider.Factory viewModelFactory,
                                             final AppCompatActivity activity,
                                             final NewsArticle article) {
        toggleBookmark(viewModelFactory, activity, article);
    }

    public static void shareArticle(AppCompatActivity activity,
                                    NewsArticle article) {
        ShareUtils.ShareIntents.shareLink((Activity)activity, article.title, article.url);
    }

    public static void bookmarkOrSignIn(YahooAccountManager accountManager,
                                        final ViewModelProvider.Factory viewModelFactory,
                                        final AppCompatActivity activity,
                                        final NewsArticle article) {
        if (accountManager.isLoggedIn()) {
            toggleBookmark(viewModelFactory, activity, article);
        } else {
            // The callback captures the factory, activity and article so that the same toggle can
            // be replayed later with the same arguments.
            YahooAccountManager.Companion.setCallback(new Runnable() {
                @Override
                public final void run() {
                    bookmarkArticle(viewModelFactory, activity, article);
                }
            });
            // The prompt is told its section is "bookmark" and is given a message string and a
            // drawable id to show; it is started through startActivitySafely.
            Intent intent = new Intent((Context)activity, SignInPromptActivity.class);
            intent.putExtra("EXTRA_PSEC", "bookmark");
            intent.putExtra("EXTRA_MESSAGE", activity.getString(R.string.sign_in_prompt_bookmark));
            intent.putExtra("EXTRA_IMAGE", R.drawable.sign_in_prompt_generic);
            ShareUtils.ShareIntents.startActivitySafely((Activity)activity, intent);
            activity.overridePendingTransition(R.anim.popup_fadein, R.anim.popup_fadeout);
        }

    }

    public static void setBookmarkIcon(AppCompatImageView icon, boolean isBookmarked, boolean useWhite) {
        // A bookmarked article always gets the filled icon, whatever useWhite says. For example,
        // isBookmarked=false with useWhite=true gives the hollow white icon.
        icon.setImageResource(isBookmarked ? R.drawable.ic_tc_bookmark_filled : (useWhite ? R.drawable.ic_tc_bookmark_hollow_white : R.drawable.ic_tc_bookmark_hollow_gray));
    }

    private static void toggleBookmark(ViewModelProvider.Factory viewModelFactory, AppCompatActivity activity,
                                       final NewsArticle article) {
        // ViewModelProviders.of with the activity returns the instance scoped to that activity, so
        // repeated toggles on one screen share one view model.
        BookmarksViewModel bookmarksViewModel = ViewModelProviders.of(activity, viewModelFactory)
                .get(BookmarksViewModel.class);
        bookmarksViewModel.bookmarkClicked(article);
        // The message is picked after bookmarkClicked has run, so it reads whatever isBookmarked
        // value that call left on the article: true shows the bookmark confirmation, false the
        // unbookmark one.
        int confirmBookmarkString = article.isBookmarked ? R.string.confirm_bookmark
                : R.string.confirm_unbookmark;
        Context applicationContext = activity.getApplicationContext();
        Context resourcesContext = activity.getApplicationContext();
        Toast.makeText(applicationContext, resourcesContext.getResources().getString(confirmBookmarkString),
                Toast.LENGTH_SHORT)
                .show();
    }
}

package com.yahoo.apps.yahooapp.view.home

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.view.MenuItem
import androidx.browser.customtabs.CustomTabsIntent
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import com.google.android.material.navigation.NavigationView
import com.quatador.mobile.analytics.d_2
import com.quatador.mobile.privacy.o
import com.quatador.mobile.privacy.q
import com.quatador.mobile.platform.phoenix.core.CurrentAccount
import com.quatador.mobile.platform.phoenix.core.bf
import com.quatador.mobile.platform.phoenix.core.bh
import com.quatador.mobile.platform.phoenix.core.w
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.analytics.Analytics2
import com.yahoo.apps.yahooapp.model.remote.Resource
import com.yahoo.apps.yahooapp.model.remote.model.techcrunch.TechCrunchForYouTopicsResponse
import com.yahoo.apps.yahooapp.util.NetworkUtils2
import com.yahoo.apps.yahooapp.util.ShareIntents
import com.yahoo.apps.yahooapp.util.TechCrunchTopicsStore
import com.yahoo.apps.yahooapp.view.credits.CreditsActivity
import com.yahoo.apps.yahooapp.view.debug.DebugActivity
import com.yahoo.apps.yahooapp.view.home.techcrunch.items.TechCrunchTopicItem
import com.yahoo.apps.yahooapp.view.notificationcenter.NotificationCenterActivity
import com.yahoo.apps.yahooapp.view.profile.HistoryActivity
import com.yahoo.apps.yahooapp.view.search.SearchSettingsActivity
import com.yahoo.apps.yahooapp.view.sidebar.NavMenu
import com.yahoo.apps.yahooapp.view.topic.techcrunch.TechCrunchTopicActivity
import com.yahoo.apps.yahooapp.view.util.customtabs.CustomTabLauncher
import com.yahoo.apps.yahooapp.view.util.customtabs.WebViewFallback
import com.yahoo.apps.yahooapp.view.util.retry.ConnectionRetryView
import com.yahoo.mobile.client.android.libs.feedback.FeedbackManager
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import kotlin.jvm.internal.Ref

open class MainActivity : BaseMainActivity() {
    private val baseHomeFragments = listOf<BaseHomeFragment>()

    private lateinit var drawerLayout: DrawerLayout

    private inner class ConnectionObserver : Observer<Boolean> {
        override fun onChanged(showRetryView: Boolean?) {
            // Null emissions are ignored. A non-null value shows or hides the retry view.
            showRetryView?.let { NetworkUtils2.toggleRetryView(this@MainActivity, this@MainActivity.findViewById<ConnectionRetryView>(R.id.connectionRetryView), it, RetryAction()) }
        }

        private inner class RetryAction : () -> Unit {
            override operator fun invoke() {
                // Each home fragment gets onRetry. With an empty list, retry does nothing.
                baseHomeFragments.map { it.onRetry() }
            }
        }
    }

    /**
     * Writes the fetched topics to prefs. Names in set become the stored selection. Only a SUCCESS
     * resource with non-null data gets past the guard; anything else leaves prefs untouched.
     */
    private inner class TopicsObserver(private val set: Set<String>?) : Observer<Resource<List<TechCrunchForYouTopicsResponse.Topic>>> {
        override fun onChanged(resource: Resource<List<TechCrunchForYouTopicsResponse.Topic>>?) {
            var topics: List<TechCrunchForYouTopicsResponse.Topic>
            val nonSelectedTopics = ArrayList<TechCrunchTopicItem>()
            if (resource != null && resource.status == Resource.Status.SUCCESS) {
                topics = resource.data
                if (topics == null) {
                    return
                }
            } else {
                return
            }
            // A topic counts only if its name is in set and both name and emoji are non-null. For
            // example, set {"AI","Crypto"} and topics AI, Startups, Crypto store two selected
            // items.
            if (!set.isNullOrEmpty()) {
                for (topic in topics) {
                    val name = topic?.name
                    val emoji = topic?.emoji
                    if (name != null && emoji != null && set.contains(name)) {
                        nonSelectedTopics.add(TechCrunchTopicItem(name, emoji))
                    }
                }
                // If nothing in set matches, the earlier stored selection is kept instead of being
                // cleared.
                if (nonSelectedTopics.isNotEmpty()) {
                    TechCrunchTopicsStore.saveSelectedTopics(getPrefs(), nonSelectedTopics)
                }
            }
            // An empty topic list never overwrites the stored topics.
            if (topics.isNotEmpty()) {
                TechCrunchTopicsStore.saveTopics(getPrefs(), topics)
            }
        }
    }

    protected inner class MenuItemSelectedListener : NavigationView.OnNavigationItemSelectedListener {

        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            val navMenu = getSidebarManager()
            val id = item.itemId

            val activity: Activity = this@MainActivity
            // The cast throws ClassCastException unless this activity implements
            // NavMenu.NavMenuCallbacks.
            val navigationListener = activity as NavMenu.NavMenuCallbacks

            // Menu item ids are matched against enum ordinals, so the sidebar must create its
            // items with those ordinals as ids. Reordering MenuId changes which branch an item
            // reaches.
            if (id == NavMenu.MenuId.MENU_MANAGE_ACCOUNTS.ordinal) {
                navigationListener.beforeNavigate()
                navMenu.accountManager.openAccountSwitcher(activity)
                navigationListener.afterNavigate()
            } else if (id == NavMenu.MenuId.MENU_ACCOUNT_INFO.ordinal) {
                val accountManager = navMenu.accountManager
                navigationListener.beforeNavigate()
                val guid = accountManager.currentAccount?.i()
                // The account screen is opened only for a non-null, non-empty guid. Otherwise only
                // the navigate callbacks run.
                if (guid != null && !TextUtils.isEmpty(guid)) {
                    val account = bf.a_2(guid).a(activity)
            if (account == null) ShareIntents.startActivitySafely(activity, account) else ShareIntents.startActivityForResultSafely(activity, account, 108)
                }
                navigationListener.afterNavigate()
            } else if (id == NavMenu.MenuId.MENU_MANAGE_TOPICS.ordinal) {
                Analytics2.event("profile_topic_management_tap", d_2.d_3.TAP).addParam("pt", "profile").send()
                TechCrunchTopicActivity.start(activity)
            } else if (id == NavMenu.MenuId.MENU_BOOKMARKS.ordinal) {
                NavMenu.openBookmarks(activity, true)
            } else if (id == NavMenu.MenuId.MENU_HISTORY.ordinal) {
                Analytics2.event("profile_history_tap", d_2.d_3.TAP).addParam("pt", "profile").send()
                HistoryActivity.start(activity)
            } else if (id == NavMenu.MenuId.MENU_NOTIFICATION_CENTER.ordinal) {
                Analytics2.event("profile_notification_tap", d_2.d_3.TAP).addParam("pt", "profile").send()

                val intent = Intent(activity, NotificationCenterActivity::class.java)
                ShareIntents.startActivitySafely(activity, intent)
            } else if (id == NavMenu.MenuId.MENU_VIDEO_AUTOPLAY.ordinal) {
                val dialog = AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert)
                // The IntRef is shared by the choice listener and the save listener, so the index
                // picked in the list reaches the OK handler. Cancel leaves the preference as it
                // was. A missing preference starts at index 1.
                val autoplay = Ref.IntRef()
                autoplay.element = navMenu.preferences.getInt("yapp_video_autoplay", 1 )
                dialog.setTitle(R.string.yapp_autoplay)
                        .setSingleChoiceItems(R.array.yapp_autoplay_options, autoplay.element, NavMenu.ChoiceClickListener(autoplay))
                        .setPositiveButton(R.string.ok, NavMenu.AutoplaySaveListener(navMenu, autoplay, activity))
                        .setNegativeButton(R.string.cancel, NavMenu.NoOpClickListener)
                dialog.create().show()
            } else if (id == NavMenu.MenuId.MENU_SEARCH_SETTINGS.ordinal) {
                Analytics2.event("profile_search_tap", d_2.d_3.TAP).addParam("pt", "profile").send()
                val intent = Intent(navMenu.context, SearchSettingsActivity::class.java)
                // These extras tag the search settings screen for page and section tracking.
                intent.putExtra("NEWS_SUBSTREAM_PT", "utility")
                intent.putExtra("NEWS_SUBSTREAM_SEC", "search")
                intent.putExtra("NEWS_SUBSTREAM_SEC_STREAM", "search")
                intent.putExtra("NEWS_SUBSTREAM_PSEC", "search")
                ShareIntents.startActivitySafely(activity, intent)
            } else if (id == NavMenu.MenuId.MENU_PRIVACY.ordinal) {
                val privacy = bh.a_2().a(activity, 101)
                ShareIntents.startActivitySafely(activity, privacy)
            } else if (id == NavMenu.MenuId.MENU_PRIVACY_DASHBOARD.ordinal) {
                val accountManager = navMenu.accountManager
                // afterNavigate is not called in this branch. The dismiss callback receives the
                // listener instead.
                navigationListener.beforeNavigate()
                val callback = NavMenu.CustomTabsDismissCallback(activity, navigationListener)
                val accountRepository = w.a(activity)
                val cookie = CurrentAccount.get(activity)
                // A null cookie is passed as an empty string, so the repository lookup always gets
                // a non-null argument.
                val yahooAccount = accountRepository.a(if (cookie != null) cookie else "")
                val email = accountManager.email
                val requestBuilder = q.d_2.a(activity).a(callback)
                // The email is added to the request only when non-empty.
                if (email.isNotEmpty()) {
                    requestBuilder.a(email)
                }
                NavMenu.configureRequest(yahooAccount, requestBuilder)
                o.a(requestBuilder.a())
            } else if (id == navMenu.dynamicMenuId) {
                val callback = NavMenu.CustomTabsLinkCallback(activity)
                // Any exception while building or sending the request is logged as handled, and
                // the drawer still closes below.
                try {
                    val requestBuilder = q.d_2.a(activity).a(callback)
                    val accountRepo = w.a(activity)
                    var account = CurrentAccount.get(activity)
                    if (account == null) {
                        account = ""
                    }
                    val yahooAccount = accountRepo.a(account)
                    NavMenu.configureRequest(yahooAccount, requestBuilder)
                    o.b(requestBuilder.a())
                } catch (e: Exception) {
                    YCrashManager.logHandledException(e)
                }

            } else if (id == NavMenu.MenuId.MENU_SEND_FEEDBACK.ordinal) {
                // A failure to start feedback is logged rather than thrown, so it does not crash
                // the menu handler.
                try {
                    FeedbackManager.getInstance().startFeedback()
                } catch (e: Exception) {
                    YCrashManager.logHandledException(e)
                }

            } else if (id == NavMenu.MenuId.MENU_RATE_APP.ordinal) {
                val packageName = getString(R.string.techcrunch_rate_app_link)
                val rateIntent = Intent(Intent.ACTION_VIEW)
                // The link comes from a string resource. Despite the variable name, it is parsed
                // as a full Uri.
                rateIntent.data = Uri.parse(packageName)
                // Restricting the intent to one package means no other app can resolve it. The
                // start is direct, not through the ShareIntents helpers.
                rateIntent.setPackage("com.android.vending")
                startActivity(rateIntent)
            } else if (id == NavMenu.MenuId.MENU_SHARE_APP.ordinal) {
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.putExtra(Intent.EXTRA_TEXT, navMenu.context.getString(R.string.techcrunch_share_body))
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, navMenu.context.getString(R.string.techcrunch_share_subject))
                sendIntent.type = "text/plain"
                // The chooser lets the user pick the target app even if a default for text/plain
                // is set.
                startActivity(Intent.createChooser(sendIntent, navMenu.context.getString(R.string.techcrunch_share_via)))
            } else if (id == NavMenu.MenuId.MENU_TERMS_OF_SERVICE.ordinal) {
                val terms = bh.a_2().a(activity, 100)
                ShareIntents.startActivitySafely(activity, terms)
            } else if (id == NavMenu.MenuId.MENU_CREDITS.ordinal) {
                val intent = Intent(activity, CreditsActivity::class.java)
                ShareIntents.startActivitySafely(activity, intent)
            } else if (id == NavMenu.MenuId.MENU_HELP.ordinal) {
                val helpCustomTabsIntent = CustomTabsIntent.Builder().build()
                val webpage = Uri.parse(navMenu.yahooAppConfig.helpUrl)
                CustomTabLauncher.launchCustomTabOrFallback(activity, helpCustomTabsIntent, webpage, WebViewFallback())
            } else if (id == NavMenu.MenuId.MENU_ABOUT.ordinal) {
                val dialogTitle = getString(R.string.super_app_name)
                val dialogBody = NavMenu.getAboutMessage()
                val aboutDialog = AlertDialog.Builder(activity, R.style.ProfileAboutDialog)
                aboutDialog.setTitle(dialogTitle).setMessage(dialogBody).create().show()
            } else if (id == NavMenu.MenuId.MENU_DEBUG.ordinal) {
                val intent = Intent(navMenu.context, DebugActivity::class.java)
                ShareIntents.startActivitySafely(activity, intent)
            }

            // Every branch, and any unmatched id, ends here, so the drawer closes and the
            // selection is always reported as handled.
            drawerLayout.closeDrawer(Gravity.START)
            return true
        }
    }
}

package com.yahoo.apps.yahooapp.view.sidebar

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.view.Menu
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.yahoo.apps.yahooapp.BuildConfig
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.account.YahooAccountManager
import com.yahoo.apps.yahooapp.util.AppConfig
import com.yahoo.apps.yahooapp.util.AppUtils
import com.yahoo.apps.yahooapp.view.profile.BookmarksActivity
import io.reactivex.disposables.CompositeDisposable

/**
 * The drawer's menu. Each item's id is the ordinal of its [MenuId], which is how the main
 * activity's item listener tells them apart; the privacy link the config may add uses
 * [dynamicMenuId], the first id after them.
 */
class NavMenu(
    val accountManager: YahooAccountManager,
    val yahooAppConfig: AppConfig,
    @JvmField val prefs: SharedPreferences,
    val context: Context
) {

    enum class MenuId {
        MENU_MANAGE_ACCOUNTS,
        MENU_ACCOUNT_INFO,
        MENU_MANAGE_TOPICS,
        MENU_BOOKMARKS,
        MENU_HISTORY,
        MENU_NOTIFICATION_CENTER,
        MENU_VIDEO_AUTOPLAY,
        MENU_SEARCH_SETTINGS,
        MENU_PRIVACY,
        MENU_PRIVACY_DASHBOARD,
        MENU_SEND_FEEDBACK,
        MENU_RATE_APP,
        MENU_SHARE_APP,
        MENU_TERMS_OF_SERVICE,
        MENU_CREDITS,
        MENU_HELP,
        MENU_ABOUT,
        MENU_DEBUG
    }

    /** What the drawer's host does around a navigation from the menu. */
    interface NavMenuCallbacks {
        fun beforeNavigate() {}

        fun afterNavigate() {
            hideProfileLoader()
        }

        fun onPrivacyLinkHandled() {
            hideProfileProgress()
        }

        fun hideProfileProgress()

        fun hideProfileLoader()

        fun openDrawer()
    }

    val preferences: SharedPreferences
        get() = prefs

    val disposables = CompositeDisposable()

    val dynamicMenuId = MenuId.values().size

    /**
     * Fills the drawer for the current account: the account rows only while signed in, the
     * do-not-sell link only where the config and the account allow it, the debug row only in
     * debug builds.
     */
    fun onLoginAvailable(navView: NavigationView, activity: Activity) {
        val menu = navView.menu
        menu.clear()
        if (accountManager.isLoggedIn) {
            add(menu, MenuId.MENU_MANAGE_ACCOUNTS, R.string.profile_manage_accounts)
            add(menu, MenuId.MENU_ACCOUNT_INFO, R.string.profile_account_info)
        }
        add(menu, MenuId.MENU_MANAGE_TOPICS, R.string.manage_your_topics)
        add(menu, MenuId.MENU_BOOKMARKS, R.string.profile_bookmarks)
        add(menu, MenuId.MENU_HISTORY, R.string.profile_history)
        add(menu, MenuId.MENU_NOTIFICATION_CENTER, R.string.profile_notification_center)
        add(menu, MenuId.MENU_VIDEO_AUTOPLAY, R.string.profile_video_autoplay)
        add(menu, MenuId.MENU_SEARCH_SETTINGS, R.string.profile_search)
        add(menu, MenuId.MENU_PRIVACY, R.string.profile_privacy)
        add(menu, MenuId.MENU_PRIVACY_DASHBOARD, R.string.privacy_dashboard)
        if (AppUtils.isPrivacyLinkEnabled(activity, accountManager.currentAccount)) {
            menu.add(Menu.NONE, dynamicMenuId, MenuId.MENU_PRIVACY_DASHBOARD.ordinal,
                R.string.do_not_sell_my_personal_info_link)
        }
        add(menu, MenuId.MENU_SEND_FEEDBACK, R.string.profile_send_feedback)
        add(menu, MenuId.MENU_RATE_APP, R.string.sidebar_rate_app)
        add(menu, MenuId.MENU_SHARE_APP, R.string.share)
        add(menu, MenuId.MENU_TERMS_OF_SERVICE, R.string.profile_terms_of_service)
        add(menu, MenuId.MENU_CREDITS, R.string.profile_credits)
        add(menu, MenuId.MENU_HELP, R.string.profile_help)
        add(menu, MenuId.MENU_ABOUT, R.string.profile_about)
        if (BuildConfig.DEBUG) {
            add(menu, MenuId.MENU_DEBUG, R.string.debug_menu_title)
        }
    }

    private fun add(menu: Menu, id: MenuId, title: Int) {
        menu.add(Menu.NONE, id.ordinal, id.ordinal, title)
    }

    companion object {
        @JvmStatic
        fun openBookmarks(activity: Activity, fromSidebar: Boolean) {
            if (fromSidebar) {
                setSidebarVisible(activity, false)
            }
            BookmarksActivity.launch(activity)
        }

        /** Opens or closes the drawer of an activity that has one. */
        @JvmStatic
        fun setSidebarVisible(activity: Activity, visible: Boolean) {
            val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout) ?: return
            if (visible) drawer.openDrawer(GravityCompat.START) else drawer.closeDrawer(GravityCompat.START)
        }

        @JvmStatic
        fun getAboutMessage(): String = "Version ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})"
    }
}

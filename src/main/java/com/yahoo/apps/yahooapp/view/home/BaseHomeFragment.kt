package com.yahoo.apps.yahooapp.view.home

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.google.android.gms.location.LocationResult
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.ComponentHolder
import com.yahoo.apps.yahooapp.account.YahooAccountManager
import com.yahoo.apps.yahooapp.analytics.Analytics
import com.yahoo.apps.yahooapp.navigation.ToolbarHost
import com.yahoo.apps.yahooapp.util.AppConfig
import com.yahoo.apps.yahooapp.util.Category
import com.yahoo.apps.yahooapp.util.NetworkUtils2
import com.yahoo.apps.yahooapp.view.search.SearchActivity
import com.yahoo.apps.yahooapp.view.sidebar.NavMenu
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

/**
 * Base for home tabs. Subclasses supply the layout, set up content and load data. Every resume
 * locks portrait and reloads.
 */
abstract class BaseHomeFragment : Fragment() {

    companion object {
        const val TAG = "BaseFragmentTag"
        /**
         * Lives in the companion, so it applies to every home fragment at once, not to one
         * instance.
         */
        private var shouldAddPaddingToBottomOfTab = false
    }

    abstract fun requiresLogin(): Boolean

    private var avatar: ImageView? = null
    private var avatarUri: String? = null

    var cachedSystemUiVisibility: Int = 0

    @Inject
    lateinit var yahooAppConfig: AppConfig

    @Inject
    lateinit var accountManager: YahooAccountManager

    protected lateinit var activityFragmentCommunicator: ActivityFragmentCommunicator

    /**
     * Resolved when the fragment is constructed, so the global component must exist before any
     * subclass is created.
     */
    private val moduleManager = ComponentHolder.component.moduleManager

    abstract fun getLayoutResId(): Int

    open fun initContent(view: View) {}

    abstract fun loadData()

    /** Called with the inflated view right before initContent. */
    open fun onContentViewCreated(view: View) {}

    open fun onSelected() {}

    open fun onUnselected() {}

    open fun onHide() {}

    open fun onShow() {}

    open fun onLocationResult(locationResult: LocationResult) {}

    /** A tab that keeps its own location updates gets each result here. */
    open fun onLocationUpdated(locationResult: LocationResult) {}

    /** Module tabs: rebuild the module list, resume the shown modules, fetch their data again. */
    open fun reloadModules() {}

    open fun resumeModules() {}

    open fun refreshModules() {}

    open fun onRetry() {}

    /** The host that holds the toolbar; the host sets it each time it shows this tab. */
    var navigationListener: ToolbarHost? = null

    /** Called by the host when the signed-in user changes. */
    open fun onUserChanged() {}

    /** Called by the host when the module settings screen reports a change. */
    open fun onModuleSettingsChanged() {}

    /** Called by the host when every tab is asked to refresh. */
    open fun onRefresh() {}

    open fun onRefreshRequested() {}

    /** Called by the host to load the tab's data; a tab whose view is not created yet loads on its resume. */
    fun onLoadData() {
        if (view != null) {
            loadData()
        }
    }

    /** Called by the host each time it shows this tab: the tab sets up the toolbar again. */
    open fun reset() {
        resetToolbar()
    }

    open fun resetToolbar() {}

    /** The view with this id in the tab's layout; tabs that look views up often cache them. */
    open fun getCachedView(id: Int): View? = view?.findViewById(id)

    /** Drops the tab's cached views once its view hierarchy is gone. */
    open fun clearViewCache() {}

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the injected fields are set before any attach
        // handling uses them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        val ac = activity
        if (ac != null) {
            val placeholderAvatar = ac.findViewById<ImageView>(R.id.mainStreamHeaderAvatar)
            if (placeholderAvatar != null) {
                avatar = placeholderAvatar
            }
        }
        // The host must implement ActivityFragmentCommunicator, or attaching throws
        // ClassCastException.
        activityFragmentCommunicator = context as ActivityFragmentCommunicator
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(getLayoutResId(), container, false).apply {
        // onContentViewCreated always runs before initContent, and both run before the bottom
        // padding is applied.
        onContentViewCreated(this)
        initContent(this)

        if (shouldAddPaddingToBottomOfTab) {
            // Only the bottom padding is replaced, with the nav bar height, so content clears the
            // bottom bar.
            val bottomHeight = this@BaseHomeFragment.resources.getDimensionPixelOffset(R.dimen.bottom_nav_bar_height)
            setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, bottomHeight)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Runs on every resume, not only the first, so loadData must tolerate repeat calls.
        loadData()
    }

    internal fun signOut() {
        accountManager.currentAccount
    }

    fun setupSearchAndAvatar(view: View?, enableSearch: Boolean) {
        // The header avatar may be missing at attach time, so the lookup is retried here.
        if (avatar == null) {
            activity?.apply {
                val placeholderAvatar = findViewById<ImageView>(R.id.mainStreamHeaderAvatar)
                if (placeholderAvatar != null) {
                    avatar = placeholderAvatar
                }
            }
        }
        avatar?.setOnClickListener(ProfileClickListener)
        if (enableSearch) {
            view?.setOnClickListener {
                SearchActivity.Launcher.launch(activity as Activity)
                Analytics.event("search_button_tap")
                        .param("pt", "home")
                        .param("p_sec", "search")
                        .send()
            }
        } else {
            // INVISIBLE keeps the view's layout space, unlike GONE.
            view?.visibility = View.INVISIBLE
            view?.setOnClickListener(null)
        }
    }

    internal fun isFeatureEnabled(feature: Category, yahooAppConfig: AppConfig) : Boolean {
        // Needs both the config flag and module visibility.
        return feature.isEnabled(yahooAppConfig) && moduleManager.isFeatureVisible(feature)
    }

    class ConnectionStateObserver(private val context: Context, private val fragment: BaseHomeFragment) : Observer<Boolean> {
        override fun onChanged(t: Boolean?) {
            if (t != null) {
                // Null emissions are ignored. requireView throws if this fires after the
                // fragment's view is destroyed.
                NetworkUtils2.toggleRetryView(context, fragment.requireView().findViewById<View>(R.id.connectionRetryView)!!, t) {
                    fragment.onRetry()
                }
            }
        }
    }

    /**
     * A single shared listener that holds no fragment reference. It finds the activity through the
     * account manager's reference at click time.
     */
    private object ProfileClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            (YahooAccountManager.getActivityRef()?.get() as? NavMenu.NavMenuCallbacks)?.openDrawer()
            Analytics.event("profile_tap").param("pt", "home").send()
        }
    }

    interface ActivityFragmentCommunicator

    /** Marks a host that tracks the page views of the home tabs it shows. */
    interface PageViewTracker
}

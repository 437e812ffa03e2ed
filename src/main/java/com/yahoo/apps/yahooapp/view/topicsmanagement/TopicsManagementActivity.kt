/*
 * Hosts the topic-management fragments in one container and returns to the caller whether any
 * topics changed. On first creation it adds a topic fragment for a category passed in the intent,
 * or otherwise the general management fragment. The discover callbacks then replace the
 * container's content and push each change onto the back stack. Fragments report changes through
 * applyModified, which sets a companion-level flag. onBackPressed copies that flag into the result
 * intent, resets it and finishes, unless an attached fragment is in search mode.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.analytics.Analytics
import com.yahoo.apps.yahooapp.view.base.BaseLoginActivity
import com.yahoo.apps.yahooapp.view.topicsmanagement.discover.DiscoverCategory
import com.yahoo.apps.yahooapp.view.topicsmanagement.search.SearchFragment
import com.yahoo.apps.yahooapp.view.topicsmanagement.sections.TopicSection
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import javax.inject.Inject

class TopicsManagementActivity : BaseLoginActivity(),
    HasSupportFragmentInjector,
    RefreshListener, TopicSelectionListener
{

    // Returned by supportFragmentInjector, so fragments that call AndroidSupportInjection.inject
    // are injected through it.
    @Inject lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    override fun supportFragmentInjector(): AndroidInjector<Fragment> = dispatchingAndroidInjector

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate so that injected fields exist before anything in
        // the base class runs.
        AndroidInjection.inject(this)

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_topics_management)

        // On recreation the fragment manager restores the existing fragments, so adding new ones
        // here would stack duplicates.
        if (savedInstanceState != null) {
            return
        }

        // This is null when the intent has no extras, and the bundles below then fall back to
        // false.
        val isFromProfile = intent.extras?.getBoolean("is_from_profile")

        // This is the category path, reached through startWithCategory. A null category string
        // adds no fragment at all.
        if (intent.extras != null && intent.extras!!.containsKey("intent_key_topic_category")) {
            val category = intent.extras?.getString("intent_key_topic_category")

            category?.let {
                // The check guards against adding a second fragment into a container that already
                // holds one.
                if (supportFragmentManager.findFragmentById(R.id.fl_topics_fragment_container) == null) {
                    // Create the fragment
                    val topicFragment = createFragment(FragmentTag.TopicTag)
                    val bundle = Bundle()
                    bundle.putBoolean("is_from_profile", isFromProfile ?: false)
                    // Passes on the topics list placed in the intent by startWithCategory.
                    bundle.putParcelableArrayList("args_topics", intent.extras?.getParcelableArrayList("args_topics"))
                    bundle.putString("args_category", it)
                    topicFragment.arguments = bundle
                    supportFragmentManager.beginTransaction().add(R.id.fl_topics_fragment_container, topicFragment).commit()
                }
            }
        } else {
            if (supportFragmentManager.findFragmentById(R.id.fl_topics_fragment_container) == null) {
                // Create the fragment
                val topicFragment = createFragment(FragmentTag.TopicsManagementTag)
                val bundle = Bundle()
                bundle.putBoolean("is_from_profile", isFromProfile ?: false)
                topicFragment.arguments = bundle
                supportFragmentManager.beginTransaction().add(R.id.fl_topics_fragment_container, topicFragment).commit()
            }
        }
    }

    // Opens the topic list for a section, passing its label and items. items must be an ArrayList
    // of parcelables at runtime for the cast to hold.
    override fun onDiscoverTopicSelected(tag: String, followingBaseItem: TopicSection) {
        val arg = Bundle().apply {
            putString("args_category", followingBaseItem.label)
            putParcelableArrayList("args_topics", followingBaseItem.items as ArrayList<out Parcelable?>)
        }

        val fragmentTag = FragmentTag.TopicTag
        val fragment = createFragment(fragmentTag).apply { arguments = arg }

        supportFragmentManager.beginTransaction().apply {
            replace(R.id.fl_topics_fragment_container, fragment)
            // The back-stack entry makes back return to the screen that was shown before.
            addToBackStack(null)
            commit()
        }
    }

    override fun onDiscoverTopicSelected(tag: String, discoverCategory: DiscoverCategory?) {
        val arg = Bundle()

        // Unknown tags fall back to the management fragment. For example, "SearchTopicsFragment"
        // creates a SearchFragment and "xyz" creates a TopicsManagementFragment.
        val fragmentTag = when(tag) {
            "TopicFragment" -> FragmentTag.TopicTag
            "SearchTopicsFragment" -> FragmentTag.SearchTag
            "TopicsManagementFragment" -> FragmentTag.TopicsManagementTag
            else -> FragmentTag.TopicsManagementTag
        }
        // Category arguments are set only for a topic fragment with a non-null category. Every
        // other case gets an empty bundle.
        if (fragmentTag == FragmentTag.TopicTag && null != discoverCategory) {
            arg.putString("args_category", discoverCategory.clientNamespace)
            arg.putString("args_desc", discoverCategory.description)
            arg.putString("args_title", discoverCategory.title)
            arg.putBoolean("args_is_discovering", true)
        }
        val fragment = createFragment(fragmentTag).apply { arguments = arg }

        supportFragmentManager.beginTransaction().apply {
            replace(R.id.fl_topics_fragment_container, fragment)
            addToBackStack(null)
            commit()
        }

    }

    // The toolbar action goes through the same back handling, so it also sets the result.
    override fun getToolbar() {
        onBackPressed()
    }

    override fun onBackPressed() {

        // If any attached topic fragment reports search mode, the method returns early, which
        // skips both setting the result and super.onBackPressed.
        supportFragmentManager.fragments.filterIsInstance(BaseTopicsManagementFragment::class.java)
            .forEach {
                if (it.isSearchMode()) {
                    return
                }
            }

        val bundle = Bundle().apply {
            putBoolean("topics_management_modified", topicsModified)
        }
        // The flag lives in the companion object and outlives this instance, so it is reset here
        // so that the next launch starts clean.
        topicsModified = false

        val intent = Intent().apply { putExtras(bundle) }
        setResult(Activity.RESULT_OK, intent)

        super.onBackPressed()
    }

    override fun onAttachFragment(fragment: Fragment) {
        // Called for each attached fragment, including restored ones, so listeners are reconnected
        // after recreation.
        when (fragment) {
            is TopicsManagementFragment -> {
                fragment.listener = this
                fragment.navigationListener = this
            }
            is SearchFragment -> {
                fragment.presenter = this
            }
            is TopicFragment -> {
                fragment.callback = this
                fragment.backListener = this
            }
        }
    }

    override fun onAccountAvailable() {
        val fragment = supportFragmentManager.findFragmentById(R.id.fl_topics_fragment_container)
        // Only a TopicFragment in the container reacts, and any other fragment type is ignored.
        if (fragment is TopicFragment) {
            fragment.handleFollowedTopics(true)
        }
    }

    override fun onAccountChanged(username: String) {
        // Do nothing
    }

    override fun onNoAccount() {
        // Do nothing
    }

    override fun onAccountLogout() {
        // Do nothing
    }

    // Sends the screen-view analytics event for this page.
    override fun trackScreenView() {
        Analytics.event(
            "topic_management_page",
            com.quatador.mobile.analytics.AnalyticsTypes.EventTrigger.SCREEN_VIEW,
            com.quatador.mobile.analytics.AnalyticsTypes.EventType.SCREEN_VIEW
        )
            .param("pt", "utility")
            .param("p_sec", "topic")
            .param(
                "p_subsec",
                "topic_management"
            ).send()
    }

    companion object Launcher {
        /**
         * This flag is shared by every instance of the activity and set by fragments through
         * applyModified. It stays true until onBackPressed reads and clears it.
         */
        private var topicsModified: Boolean = false

        /**
         * When the context is an Activity, the screen starts for a result with request code 106.
         * Any other context needs FLAG_ACTIVITY_NEW_TASK and gets no result back.
         */
        fun startForResult(context: Context, isFromProfile: Boolean) {
            val intent = Intent(context, TopicsManagementActivity::class.java)
            intent.putExtra("is_from_profile", isFromProfile)
            if (context is Activity) {
                context.startActivityForResult(intent, 106)
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }

        /**
         * baseItem must be a TopicSection and its items an ArrayList, or the casts throw. The
         * label becomes the category key that onCreate looks for.
         */
        fun startWithCategory(context: Context, baseItem: TopicsListItem) {
            val intent = Intent(context, TopicsManagementActivity::class.java)
            intent.putExtra("intent_key_topic_category", (baseItem as TopicSection).label)
            intent.putExtra("args_topics", baseItem.items as ArrayList<out Parcelable?>)
            if (context is Activity) {
                context.startActivityForResult(intent, 106)
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }

        /**
         * This is synchronized on the companion object, so it shares a lock with no instance
         * method.
         */
        @Synchronized
        fun applyModified() {
            topicsModified = true
        }
    }

    // The when covers every FragmentTag value, so it needs no else branch.
    private fun createFragment(tag: FragmentTag): Fragment {
        return when (tag) {
            FragmentTag.TopicsManagementTag -> TopicsManagementFragment()
            FragmentTag.SearchTag -> SearchFragment()
            FragmentTag.TopicTag -> TopicFragment()
        }
    }

    // These tag strings match the ones that onDiscoverTopicSelected maps back to each value.
    enum class FragmentTag(val tag: String) {
        TopicsManagementTag("TopicsManagementFragment"),
        SearchTag("SearchTopicsFragment"),
        TopicTag("TopicFragment")
    }
}

/*
 * Home-tab version of onboarding, built on the same layout as the activity. Both buttons call
 * requiresLogin, which loads the fragment for whichever bottom-navigation tab is selected and
 * shows the navigation bar again. onSelected hides the bar only while the "show_onboarding" key
 * exists, then removes that key. As a result, only the first selection after the key is set hides
 * the bar.
 */
package com.yahoo.apps.yahooapp.view.onboarding

import com.yahoo.apps.yahooapp.util.ViewUtils

import android.content.SharedPreferences
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.view.common.YahooAppBottomNavigationView
import com.yahoo.apps.yahooapp.view.home.BaseHomeFragment
import com.yahoo.apps.yahooapp.view.home.MainActivity
import io.reactivex.functions.Consumer
import javax.inject.Inject

class OnboardingFragment : BaseHomeFragment() {
    companion object

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    override fun getLayoutResId(): Int {
        return R.layout.onboarding_layout
    }

    override fun onContentViewCreated(rootView: View) {
    }

    override fun initContent(rootView: View) {
        ViewUtils.clicks(rootView.findViewById<AppCompatTextView>(R.id.tv_onboarding_cta))
                .subscribe(
                        Consumer<Any> {
                            requiresLogin()
                        },
                        NoOpConsumer
                )
        // Skip has the same effect as the CTA: both replace this fragment with the current tab's
        // content.
        ViewUtils.clicks(rootView.findViewById<AppCompatTextView>(R.id.tv_onboarding_skip)).subscribe(Consumer<Any> { requiresLogin() })
    }

    override fun loadData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returns true in every case, including when the context is not a MainActivity and nothing is
     * loaded. A selected tab id that matches none of the branches loads no fragment, but the
     * navigation bar is still made visible.
     */
    override fun requiresLogin(): Boolean {
        val mainActivity = context
        if (mainActivity is MainActivity) {
            // The !! throws if the activity's layout has no view with R.id.navigation.
            val navigation = mainActivity.findViewById<YahooAppBottomNavigationView>(R.id.navigation)!!
            val navigationViewId = navigation.selectedItemId
            if (navigationViewId == YahooAppBottomNavigationView.getHomeId()) {
                mainActivity.loadFragment(MainActivity.FragmentTag.TechCrunchHomeFragmentTag)
            } else if (navigationViewId == YahooAppBottomNavigationView.getForYouId()) {
                mainActivity.loadFragment(MainActivity.FragmentTag.TechCrunchForYouFragmentTag)
            } else if (navigationViewId == YahooAppBottomNavigationView.getExtraCrunchId()) {
                mainActivity.loadFragment(MainActivity.FragmentTag.ExtraCrunchFragmentTag)
            } else if (navigationViewId == YahooAppBottomNavigationView.getVideoId()) {
                mainActivity.loadFragment(MainActivity.FragmentTag.VideoHomeFragmentTag)
            } else if (navigationViewId == YahooAppBottomNavigationView.getMailId()) {
                mainActivity.loadFragment(MainActivity.FragmentTag.MailHomeFragmentTag)
            }
            mainActivity.setNavigationVisibility(View.VISIBLE)
        }
        return true
    }

    override fun onSelected() {
        val mainActivity = context
        if (mainActivity is MainActivity) {
            // The key is checked before it is removed below, so the bar is hidden only on the
            // selection that finds the key present.
            if (sharedPreferences.contains("show_onboarding")) {
                mainActivity.setNavigationVisibility(View.GONE)
            }
        }
        val editor = sharedPreferences.edit()
        editor.remove("show_onboarding")
        // apply saves asynchronously, unlike the synchronous commit used in the activity.
        editor.apply()
    }

    /**
     * Discards errors from the CTA click stream.
     */
    private object NoOpConsumer : Consumer<Any?> {
        override fun accept(t: Any?) {}
    }
}

/*
 * Onboarding screen that lays out the app's modules as tappable chips and moves the ones the user
 * picks to the front of the saved module order. selectedIndices holds positions in modulesList,
 * which leaves out the deal-of-the-day module, so the indices refer to that filtered list and not
 * to the manager's full list. The CTA reorders, saves and finishes; Skip and Back only clear the
 * "show_onboarding" preference. onCreate must run its injection before anything reads
 * moduleManager.
 */
package com.yahoo.apps.yahooapp.view.onboarding

import com.yahoo.apps.yahooapp.util.ViewUtils

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import dagger.android.AndroidInjection
import com.nex3z.flowlayout.FlowLayout
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.util.SelectionUtils
import com.yahoo.apps.yahooapp.view.base.BaseActivity
import com.yahoo.apps.yahooapp.view.reorder.ModuleListItem
import com.yahoo.apps.yahooapp.view.util.ModuleManager
import com.yahoo.mobile.client.share.logging.Log
import io.reactivex.functions.Consumer
import java.util.Collections

class CombinedAppOnboardingActivity : BaseActivity() {

    /**
     * Set by AndroidInjection.inject in onCreate; because it is lateinit, reading it before that
     * throws.
     */
    lateinit var moduleManager: ModuleManager

    private lateinit var modulesList: ModuleListItem
    private lateinit var moduleFlow: FlowLayout
    /**
     * Toggled by moduleClicked and sorted in place by reorderModules; each value is a position in
     * modulesList.
     */
    private val selectedIndices = mutableListOf<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate and before the module list is read below, so
        // moduleManager is set by the time it is used.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        window.statusBarColor = resources.getColor(R.color.onboarding_bg_start)
        setContentView(R.layout.onboarding_layout)

        ViewUtils.clicks(findViewById<AppCompatTextView>(R.id.tv_onboarding_cta))
                .subscribe(
                        Consumer<Any> {
                            reorderModules(this@CombinedAppOnboardingActivity)
                            dismissOnboarding(this@CombinedAppOnboardingActivity)
                            finish()
                        },
                        CtaErrorHandler
                )
        ViewUtils.clicks(findViewById<AppCompatTextView>(R.id.tv_onboarding_skip))
                .subscribe(
                        Consumer<Any> {
                            dismissOnboarding(this@CombinedAppOnboardingActivity)
                            finish()
                        },
                        SkipErrorHandler
                )

        val moduleList = moduleManager.moduleList.modules
        // Deal-of-the-day is filtered out, so it gets no chip and can never be selected.
        modulesList = ModuleListItem(moduleList.filter {
            it.name != ModuleManager.ModuleType.DEAL_OF_THE_DAY.name
        }.toMutableList())
        moduleFlow = findViewById(R.id.fl_modules)!!

        populateModules()
    }

    /**
     * Adds one chip per module, in modulesList order. Each chip's tag is the module name, which
     * moduleClicked later maps back to an index.
     */
    private fun populateModules() {
        modulesList.modules.forEach { module ->
            (layoutInflater.inflate(
                    R.layout.onboarding_module_category,
                    findViewById<ViewGroup>(R.id.content),
                    false))
                    .let {
                        val item = it as AppCompatTextView
                        // valueOf throws IllegalArgumentException if a module name is not a
                        // ModuleType constant.
                        item.text = ModuleManager.ModuleType.valueOf(module.name).label
                        item.tag = module.name
                        moduleFlow.addView(item)
                    }
        }
    }

    override fun onBackPressed() {
        clearOnboardingPreference()
        super.onBackPressed()
    }

    override fun trackScreenView() {
        Log.debug("NO-OP", "NO-OP screen view event for onboarding")
    }

    private fun clearOnboardingPreference() {
        // Mode 0 is MODE_PRIVATE; commit writes synchronously before the activity finishes.
        getSharedPreferences("YahooAppPrefs", 0)
                .edit()
                .remove("show_onboarding")
                .commit()
    }

    /**
     * The index comes from the chip's tag (a module name) looked up in modulesList.
     */
    fun moduleClicked(view: View) {
        SelectionUtils.toggleSelection(selectedIndices, view,
                modulesList.indexOf(view.tag.toString()))
    }

    companion object {

        fun reorderModules(activity: CombinedAppOnboardingActivity) {
            // Ascending order is needed because moving an item from index i to an earlier slot
            // shifts only the positions before i. Selected indices processed later are all greater
            // than i, so they stay valid. Example: for [A,B,C,D,E] with selections [3,1], sorting
            // gives [1,3]; B moves to 0, giving [B,A,C,D,E], then D moves to 1, giving
            // [B,D,A,C,E].
            if (activity.selectedIndices.size > 1) {
                Collections.sort(activity.selectedIndices)
            }
            //move the selected modules to the top, in ascending order
            var destinationIndex = 0
            activity.selectedIndices.forEach { index ->
                if (destinationIndex < index) {
                    val item = activity.modulesList.getModule(index)
                    activity.modulesList.removeModule(index)
                    activity.modulesList.insertModule(destinationIndex, item)
                }
                destinationIndex++
            }

            //save the new module order
            activity.moduleManager.saveOrderedList(activity.modulesList)
        }

        fun dismissOnboarding(activity: CombinedAppOnboardingActivity) {
            activity.clearOnboardingPreference()
        }

        /**
         * Errors from the click stream are only logged; the activity stays open.
         */
        private object CtaErrorHandler : Consumer<Throwable> {
            override fun accept(error: Throwable) {
                Log.error("CombinedAppOnboardingActivity", "Onboarding CTA button error: {" + error.message)
            }
        }

        private object SkipErrorHandler : Consumer<Throwable> {
            override fun accept(error: Throwable) {
                Log.error("CombinedAppOnboardingActivity", "Onboarding Skip button error: {" + error.message)
            }
        }
    }
}

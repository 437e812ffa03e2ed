/*
 * Builds a search tab that needs no login and reuses SearchBoxController with no callback and no
 * view model. Submitting from here therefore neither notifies anyone nor saves history. A "search
 * the web" button, throttled to one click per 500 ms, hides itself, shows the keyboard and slides
 * the search table from the centre to the top over 750 ms. With a hardware QWERTY keyboard that
 * click is forced during setup. On resume, a box that already holds text keeps the soft keyboard
 * visible.
 */
package com.yahoo.apps.yahooapp.view.search

import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TableLayout
import com.jakewharton.rxbinding2.view.RxView
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.util.AppUtils
import com.yahoo.apps.yahooapp.util.TintableImageView
import com.yahoo.apps.yahooapp.view.home.BaseHomeFragment
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class SearchTabFragment : BaseHomeFragment() {

    companion object

    private lateinit var progressBar: ProgressBar
    private lateinit var searchEditText: SearchBoxController

    override fun getLayoutResId(): Int {
        return R.layout.fragment_search_tab
    }

    override fun requiresLogin(): Boolean {
        return false
    }

    override fun initContent(view: View) {
        progressBar = view.findViewById(R.id.search_progress)!!
        // Both nulls make submitSearch skip the onSubmit callback and the history save.
        searchEditText = SearchBoxController(
            context as Context,
            view.findViewById(R.id.search_edit_text)!!,
            view.findViewById<TintableImageView>(R.id.button_clear_search)!!,
            null,
            null)
        RxView.clicks(view.findViewById<Button>(R.id.button_search_the_web)!!)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe(Consumer<Any> {
                view.findViewById<Button>(R.id.button_search_the_web)!!.visibility = View.GONE
                AppUtils.showKeyboard(searchEditText.editText)
                // Passing 0 to CENTER_IN_PARENT removes that rule, so ALIGN_PARENT_TOP can take
                // effect. The animation then moves the table to x 0 and to the focused top margin.
                view.findViewById<TableLayout>(R.id.tableLayout1)!!.apply {
                    (layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_IN_PARENT, 0)
                    (layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    animate()
                        .x(0f)
                        .y(this@SearchTabFragment.resources.getDimension(R.dimen.search_layout_top_margin_when_focused))
                        .apply {
                            duration = 750
                        }
                }
            }, SearchTabErrorLogger.instance)
        // When a hardware keyboard is connected, automatically open the keyboard.
        if (resources.configuration.keyboard == Configuration.KEYBOARD_QWERTY) {
            // Force the button click.
            view.findViewById<Button>(R.id.button_search_the_web)!!.callOnClick()
        }
    }

    override fun onContentViewCreated(view: View) {
    }

    override fun onResume() {
        super.onResume()
        // The keyboard is forced visible only when the box already holds text.
        if (!TextUtils.isEmpty(searchEditText.editText.text)) {
            val window = activity?.window
            if (null != window) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            }
        }
    }

    override fun loadData() {
    }
}

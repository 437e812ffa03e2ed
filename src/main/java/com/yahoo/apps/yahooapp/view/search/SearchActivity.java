/*
 * Runs the search screen: a text field whose edits load either saved search history (when the text
 * is empty) or remote suggestions (when it is not) into a suggestions list, and a tabbed pager
 * that runs a submitted term in one tab. The text watcher, key listener, keyboard search action
 * and touch listener all lead into loadSearchHistory, loadSuggestions or runSearchInTab.
 * runSearchInTab shows or hides the smart-search row, hands the term to the pager adapter and
 * swaps the suggestions list for the results layout. searchViewModel and tabsAdapter are assigned
 * in onCreate, and every path that reads them throws if it runs earlier. A term passed in the
 * launching intent waits in searchTerm and is submitted once, when the first history result
 * arrives; picking a quick action sends it back to the caller as the activity result.
 */
package com.yahoo.apps.yahooapp.view.search;

import com.yahoo.apps.yahooapp.util.ViewUtils;

import com.yahoo.apps.yahooapp.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.apps.yahooapp.model.local.view.SearchSuggestion;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.apps.yahooapp.model.remote.service.SearchApiService;
import com.yahoo.apps.yahooapp.injection2.SearchRepository;
import com.yahoo.apps.yahooapp.util.ShareUtils;
import com.yahoo.apps.yahooapp.util.AppConfig;
import com.yahoo.apps.yahooapp.util.AppUtils;
import com.yahoo.apps.yahooapp.util.ViewUtils2;
import com.yahoo.apps.yahooapp.util.tooltip.QuickActions;
import com.yahoo.apps.yahooapp.view.base.BaseNavActivity;
import com.yahoo.apps.yahooapp.view.util.PaddedDividerDecoration;
import com.yahoo.apps.yahooapp.viewmodel.SearchViewModel;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import com.yahoo.mobile.client.share.logging.Log;

import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;
import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Its search callbacks are onSearchSubmitted, onSuggestionSelected and onProfileSelected; the
 * suggestions and smart-search adapters are built with this activity as their argument.
 */
public final class SearchActivity extends BaseNavActivity
        implements HasSupportFragmentInjector, SearchNewsFragment.Host, SearchActivityListener {

    /**
     * Created in onCreate; getTabsAdapter and the other readers throw an uninitialized-property
     * exception if they run before that.
     */
    private SearchPagerAdapter tabsAdapter;
    /**
     * Last page index reported to pageChangeListener, starting at 0; read only to tell the
     * direction of a swipe.
     */
    private int currentPage;
    /**
     * onCreate throws if this is still null after AndroidInjection.inject, because the view model
     * is built from it.
     */
    protected ViewModelProvider.Factory viewModelFactory;
    protected AppConfig appHelper;
    /**
     * Returned by supportFragmentInjector, which throws while it is null.
     */
    public DispatchingAndroidInjector<Fragment> dispatchingAndroidInjector;

    private SearchViewModel searchViewModel;
    /**
     * Created lazily by findCachedViewById; maps a view id to the view found for it.
     */
    private HashMap viewCache;
    /**
     * Set in onCreate from the intent extra, or "" if the extra is absent; the history observer
     * submits it once and then sets it to null.
     */
    private String searchTerm;
    /**
     * Set to true only for the duration of onSearchSubmitted's setText, so that programmatic text
     * does not trigger history or suggestion loading.
     */
    private boolean ignoreTextChanges;

    /**
     * Holds at most one quick action, because showSmartSearch clears it before adding.
     */
    private final PromoterAdapter smartSearchAdapter = new PromoterAdapter(this);
    private final SearchSuggestionRecyclerAdapter suggestionsAdapter = new SearchSuggestionRecyclerAdapter(this);
    /**
     * Holds the cancel-button click subscription and is disposed in onDestroy; suggestion requests
     * go into the view model's own disposables instead.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final SearchTextWatcher searchTextWatcher = new SearchTextWatcher();

    /**
     * The keyboard's search action searches the pager's current tab, like the Enter key handler.
     */
    private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            // Only the search action is consumed; returning false for any other action leaves it
            // to the field's default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                AppCompatEditText searchField = (AppCompatEditText) findCachedViewById(R.id.et_search);
                Intrinsics.checkExpressionValueIsNotNull(searchField, "et_search");
                String query = String.valueOf(searchField.getText());
                AppUtils.Companion.hideKeyboard((View) view);
                ViewPager pager = (ViewPager) findCachedViewById(R.id.vp_search_fragment_pager);
                Intrinsics.checkExpressionValueIsNotNull(pager, "vp_search_fragment_pager");
                // runSearch ignores blank text. After the term is applied, notifyDataSetChanged
                // makes the pager re-query its adapter.
                SearchActivity.runSearch(SearchActivity.this, query, pager.getCurrentItem());
                SearchActivity.getTabsAdapter(SearchActivity.this).notifyDataSetChanged();
                Analytics.event("search_complete_tap").param("pt", "utility").param("p_sec", "search").send();
                Analytics.event("search_result_screen",
                        com.quatador.mobile.analytics.AnalyticsTypes.EventTrigger.SCREEN_VIEW,
                        com.quatador.mobile.analytics.AnalyticsTypes.EventType.SCREEN_VIEW).param("pt", "utility").param("p_sec", "search")
                        .param("query", query).send();
                return true;
            }
            return false;
        }
    };

    /**
     * Selecting a tab reruns the field's current text in the newly selected tab and logs the tab's
     * name. Unselecting or reselecting a tab does nothing.
     */
    private final TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public final void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public final void onTabReselected(TabLayout.Tab tab) {
        }

        @Override
        public final void onTabSelected(TabLayout.Tab tab) {
            if (tab != null) {
                AppCompatEditText searchField = (AppCompatEditText) findCachedViewById(R.id.et_search);
                Intrinsics.checkExpressionValueIsNotNull(searchField, "et_search");
                String query = String.valueOf(searchField.getText());
                SearchActivity.runSearch(SearchActivity.this, query, tab.getPosition());
                String tabName = SearchActivity.getTabName(tab.getPosition());
                Analytics.event("search_result_navigation_tap").param("pt", "utility")
                        .param("p_sec", "search").param("sec", "navigation").param("slk", tabName)
                        .param("query", query).send();
            }
        }
    };

    /**
     * Logs each page change as a swipe. The tab name comes from getTabName, and the direction
     * comes from comparing the new position with the stored currentPage.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public final void onPageSelected(int position) {
            // currentPage must be read before the line below overwrites it. For example, going
            // from 1 to 2 gives "right", and going from 2 to 0 gives "left"; reselecting the same
            // index also gives "left".
            String direction = position > SearchActivity.getCurrentPage(SearchActivity.this) ? "right" : "left";
            SearchActivity.setCurrentPage(SearchActivity.this, position);
            String tabName = SearchActivity.getTabName(position);
            Analytics.EventBuilder builder = Analytics.swipeEvent("search_result_swipe")
                    .param("pt", "utility").param("p_sec", "search").param("sec", "search_result")
                    .param("slk", tabName).param("elm", direction);
            AppCompatEditText searchField = (AppCompatEditText) findCachedViewById(R.id.et_search);
            Intrinsics.checkExpressionValueIsNotNull(searchField, "et_search");
            builder.param("query", String.valueOf(searchField.getText())).send();
        }

        @Override
        public final void onPageScrollStateChanged(int state) {
        }

        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    };

    /**
     * Shared instance; its launch method is static, so callers can also call it through the class.
     */
    public static final Launcher launcher = new Launcher((byte) 0);

    public static final class Launcher {

        private Launcher() {
        }

        /**
         * The byte argument is ignored; the call only delegates to the private constructor.
         */
        public Launcher(byte marker) {
            this();
        }

        /**
         * Starts the search screen for a result with request code 103. The result, sent by
         * onProfileSelected, carries "extra_key_search_action" with result code -1.
         */
        public static void launch(Activity activity) {
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            Intent intent = new Intent((Context) activity, SearchActivity.class);
            ShareUtils.startActivityForResultSafely(activity, intent, 103);
        }
    }

    /**
     * Only onTextChanged acts, and it does nothing while ignoreTextChanges is set. Null or empty
     * text hides the cancel icon and reloads history. Any other text shows the icon and requests
     * suggestions for the full current text; for example, typing "w" then "e" requests "w" and
     * then "we".
     */
    public final class SearchTextWatcher implements TextWatcher {

        @Override
        public final void onTextChanged(CharSequence s, int i, int i1, int i2) {
            if (!isIgnoringTextChanges(SearchActivity.this)) {
                boolean isEmpty = true;
                if (!(s == null || s.length() == 0)) {
                    isEmpty = false;
                }
                AppCompatImageView appCompatImageView = (AppCompatImageView) findCachedViewById(R.id.iv_cancel);
                Intrinsics.checkExpressionValueIsNotNull(appCompatImageView, "iv_cancel");
                ViewUtils.setVisible((View) appCompatImageView, !isEmpty);
                if (isEmpty) {
                    SearchActivity.loadSearchHistory(SearchActivity.this);
                } else {
                    SearchActivity.loadSuggestions(SearchActivity.this, String.valueOf(s));
                }
            }
        }

        @Override
        public final void afterTextChanged(Editable editable) {
        }

        @Override
        public final void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
    }

    /**
     * Each constant holds the string resource id of its tab label. The order News, Video, Images,
     * Web matches the positions named by getTabName.
     */
    public enum TabType {
        News(R.string.search_tab_news),
        Video(R.string.search_tab_video),
        Images(R.string.search_tab_images),
        Web(R.string.search_tab_web);
        
        final int textResId;

        private TabType(int i) {
            this.textResId = i;
        }
    }

    /**
     * Static accessors let the listener objects reach private state. This one throws if onCreate
     * has not yet created the adapter.
     */
    public static final SearchPagerAdapter getTabsAdapter(SearchActivity activity) {
        SearchPagerAdapter adapter = activity.tabsAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tabsAdapter");
        }
        return adapter;
    }

    public static final void setCurrentPage(SearchActivity activity, int page) {
        activity.currentPage = page;
    }

    /**
     * Same as runSearchInTab, so blank terms are ignored here too.
     */
    public static final void runSearch(SearchActivity activity, String term, int tab) {
        activity.runSearchInTab(term, tab);
    }

    /**
     * Delegates to getToolbar, which asks the view model for history and re-registers the history
     * observer.
     */
    public static final void loadSearchHistory(SearchActivity activity) {
        activity.getToolbar();
    }

    /**
     * Shows the suggestions list and hides the results layout.
     */
    public static final void showSuggestionsList(SearchActivity activity) {
        activity.showSuggestions(true);
    }

    public static final String getSearchTerm(SearchActivity activity) {
        return activity.searchTerm;
    }

    /**
     * Setting the term to null stops the history observer from submitting it again on later
     * emissions.
     */
    public static final void clearSearchTerm(SearchActivity activity) {
        activity.searchTerm = null;
    }

    public static final boolean isIgnoringTextChanges(SearchActivity activity) {
        return activity.ignoreTextChanges;
    }

    public static final int getCurrentPage(SearchActivity activity) {
        return activity.currentPage;
    }

    /**
     * Injection runs before super.onCreate, so the factory and the fragment injector are set
     * before any fragments restored there ask for them. The theme is set before any views are
     * inflated.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        AndroidInjection.inject((Activity) this);
        setTheme(R.style.YahooAppTheme_BaseActivity);
        super.onCreate(bundle);
        setContentView(R.layout.activity_search);
        RecyclerView suggestionsView = (RecyclerView) findCachedViewById(R.id.searchSuggestionsRecyclerView);
        Intrinsics.checkExpressionValueIsNotNull(suggestionsView, "searchSuggestionsRecyclerView");
        Context context = this;
        // Vertical orientation (1), not reversed.
        suggestionsView.setLayoutManager(new LinearLayoutManager(context, 1, false));
        RecyclerView suggestionsView2 = (RecyclerView) findCachedViewById(R.id.searchSuggestionsRecyclerView);
        Intrinsics.checkExpressionValueIsNotNull(suggestionsView2, "searchSuggestionsRecyclerView");
        suggestionsView2.setAdapter(suggestionsAdapter);
        ((RecyclerView) findCachedViewById(R.id.searchSuggestionsRecyclerView))
                .addItemDecoration(new PaddedDividerDecoration(context, 0, false, false, 14));
        RecyclerView smartSearchView = (RecyclerView) findCachedViewById(R.id.rv_smart_search);
        Intrinsics.checkExpressionValueIsNotNull(smartSearchView, "rv_smart_search");
        smartSearchView.setLayoutManager(new LinearLayoutManager(context, 1, false));
        RecyclerView smartSearchView2 = (RecyclerView) findCachedViewById(R.id.rv_smart_search);
        Intrinsics.checkExpressionValueIsNotNull(smartSearchView2, "rv_smart_search");
        smartSearchView2.setAdapter(smartSearchAdapter);
        FragmentActivity activity = this;
        ViewModelProvider.Factory factory = this.viewModelFactory;
        if (factory == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModelFactory");
        }
        // Scoped to this activity through the injected factory, so the same SearchViewModel
        // instance is returned while this activity's ViewModel store lasts.
        ViewModel model = ViewModelProviders.of(activity, factory).get(SearchViewModel.class);
        Intrinsics.checkExpressionValueIsNotNull(model, "ViewModelProviders.of(th\u2026rchViewModel::class.java]");
        this.searchViewModel = (SearchViewModel) model;
        AppCompatImageView cancelView = (AppCompatImageView) findCachedViewById(R.id.iv_cancel);
        Intrinsics.checkExpressionValueIsNotNull(cancelView, "iv_cancel");
        AppCompatEditText searchField = (AppCompatEditText) findCachedViewById(R.id.et_search);
        Intrinsics.checkExpressionValueIsNotNull(searchField, "et_search");
        Editable text = searchField.getText();
        // The cancel icon starts visible only if the field already holds text.
        ViewUtils.setVisible((View) cancelView, text != null && text.length() > 0);
        AppCompatImageView cancelButton = (AppCompatImageView) findCachedViewById(R.id.iv_cancel);
        Intrinsics.checkExpressionValueIsNotNull(cancelButton, "iv_cancel");
        // Tapping cancel empties the field. The text watcher then sees empty text and reloads
        // history. Errors from the click stream go to SearchCancelErrorHandler.
        disposables.add(ViewUtils2.clicks((View) cancelButton).subscribe((Consumer) new Consumer<Object>() {
            @Override
            public final void accept(Object o) {
                ((AppCompatEditText) findCachedViewById(R.id.et_search)).setText("");
            }
        }, (Consumer) SearchCancelErrorHandler.INSTANCE));
        ((AppCompatEditText) findCachedViewById(R.id.et_search)).addTextChangedListener(searchTextWatcher);
        ((AppCompatEditText) findCachedViewById(R.id.et_search))
                .setOnEditorActionListener(editorActionListener);
        ((AppCompatEditText) findCachedViewById(R.id.et_search)).setOnKeyListener(new View.OnKeyListener() {
            // Only key-up events are handled, and every key-up is consumed; key-down events return
            // false. Enter searches the current tab just like the keyboard search action, Back
            // calls onBackPressed, and any other key re-evaluates the text the same way the
            // watcher does, but without checking ignoreTextChanges.
            @Override
            public final boolean onKey(View view, int keyCode, KeyEvent event) {
                AppCompatEditText searchField = (AppCompatEditText) findCachedViewById(R.id.et_search);
                Intrinsics.checkExpressionValueIsNotNull(searchField, "et_search");
                String query = String.valueOf(searchField.getText());
                Intrinsics.checkExpressionValueIsNotNull(event, "event");
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        SearchActivity activity = SearchActivity.this;
                        ViewPager pager = (ViewPager) activity.findCachedViewById(R.id.vp_search_fragment_pager);
                        Intrinsics.checkExpressionValueIsNotNull(pager, "vp_search_fragment_pager");
                        SearchActivity.runSearch(activity, query, pager.getCurrentItem());
                        SearchActivity.getTabsAdapter(SearchActivity.this).notifyDataSetChanged();
                        Analytics.event("search_complete_tap").param("pt", "utility").param("p_sec", "search")
                                .send();
                        Analytics.event("search_result_screen",
                                com.quatador.mobile.analytics.AnalyticsTypes.EventTrigger.SCREEN_VIEW,
                                com.quatador.mobile.analytics.AnalyticsTypes.EventType.SCREEN_VIEW).param("pt", "utility")
                                .param("p_sec", "search").param("query", query).send();
                    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                        SearchActivity.this.onBackPressed();
                    } else {
                        boolean isEmpty = query.length() == 0;
                        AppCompatImageView cancelView = (AppCompatImageView) findCachedViewById(R.id.iv_cancel);
                        Intrinsics.checkExpressionValueIsNotNull(cancelView, "iv_cancel");
                        ViewUtils.setVisible((View) cancelView, !isEmpty);
                        if (isEmpty) {
                            SearchActivity.loadSearchHistory(SearchActivity.this);
                        } else {
                            SearchActivity.loadSuggestions(SearchActivity.this, query);
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        ((AppCompatEditText) findCachedViewById(R.id.et_search)).setOnTouchListener(new View.OnTouchListener() {
            // When the finger lifts, the suggestions list is shown and performClick is called.
            // Returning false lets the field still handle the touch itself.
            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                Intrinsics.checkExpressionValueIsNotNull(event, "motionEvent");
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    SearchActivity.showSuggestionsList(SearchActivity.this);
                    view.performClick();
                }
                return false;
            }
        });
        Context applicationContext = getApplicationContext();
        Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Intrinsics.checkExpressionValueIsNotNull(supportFragmentManager, "supportFragmentManager");
        // Built with the application context and the support fragment manager; the pager and the
        // tab layout both use this instance.
        this.tabsAdapter = new SearchPagerAdapter(applicationContext, supportFragmentManager);
        ViewPager pager = (ViewPager) findCachedViewById(R.id.vp_search_fragment_pager);
        Intrinsics.checkExpressionValueIsNotNull(pager, "vp_search_fragment_pager");
        SearchPagerAdapter searchPagerAdapter = this.tabsAdapter;
        if (searchPagerAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tabsAdapter");
        }
        pager.setAdapter(searchPagerAdapter);
        ((TabLayout) findCachedViewById(R.id.tl_search_page_indicator))
                .setupWithViewPager((ViewPager) findCachedViewById(R.id.vp_search_fragment_pager));
        ((TabLayout) findCachedViewById(R.id.tl_search_page_indicator)).addOnTabSelectedListener(tabSelectedListener);
        // A missing extra becomes "", and focus is requested only in that case, so the screen
        // opens ready for typing when no term was passed.
        String stringExtra = getIntent().getStringExtra("extra_key_search_term");
        this.searchTerm = stringExtra == null ? "" : stringExtra;
        CharSequence initialTerm = this.searchTerm;
        if (initialTerm == null || initialTerm.length() == 0) {
            ((AppCompatEditText) findCachedViewById(R.id.et_search)).requestFocus();
        }
        // Loads history and registers the history observer. That observer also submits any pending
        // intent term, so the term is searched only after the first history emission, once the
        // pager and its adapter exist.
        getToolbar();
        ((ViewPager) findCachedViewById(R.id.vp_search_fragment_pager))
                .addOnPageChangeListener(pageChangeListener);
    }

    @Override
    public final void onDestroy() {
        // Only the cancel-click subscription is released here; the requests started through the
        // view model are held in its own disposables.
        super.onDestroy();
        disposables.dispose();
    }

    /**
     * Fills the field with the term and searches it in the current tab. The watcher is muted while
     * the text is set, so the programmatic change loads neither history nor suggestions. The
     * cursor is then moved to the end. The cancel icon stays hidden when the term is blank, for
     * example "  ". The flag is cleared before the search runs, so later typing is handled again.
     */
    @Override
    public final void onSearchSubmitted(String term) {
        Intrinsics.checkParameterIsNotNull(term, "term");
        ignoreTextChanges = true;
        AppCompatEditText searchField = (AppCompatEditText) findCachedViewById(R.id.et_search);
        CharSequence sequence = term;
        searchField.setText(sequence);
        ((AppCompatEditText) findCachedViewById(R.id.et_search))
                .setSelection(((AppCompatEditText) findCachedViewById(R.id.et_search)).length());
        AppCompatImageView cancelView = (AppCompatImageView) findCachedViewById(R.id.iv_cancel);
        Intrinsics.checkExpressionValueIsNotNull(cancelView, "iv_cancel");
        ViewUtils.setVisible((View) cancelView, !kotlin.text.StringsKt.isBlank(sequence));
        ignoreTextChanges = false;
        ViewPager pager = (ViewPager) findCachedViewById(R.id.vp_search_fragment_pager);
        Intrinsics.checkExpressionValueIsNotNull(pager, "vp_search_fragment_pager");
        runSearchInTab(term, pager.getCurrentItem());
        Analytics.event("search_result_screen", com.quatador.mobile.analytics.AnalyticsTypes.EventTrigger.SCREEN_VIEW,
                com.quatador.mobile.analytics.AnalyticsTypes.EventType.SCREEN_VIEW).param("pt", "utility").param("p_sec", "search")
                .param("query", term).send();
        SearchPagerAdapter searchPagerAdapter = this.tabsAdapter;
        if (searchPagerAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tabsAdapter");
        }
        searchPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Logs a search_screen screen-view event.
     */
    @Override
    public final void trackScreenView() {
        Analytics.event("search_screen", com.quatador.mobile.analytics.AnalyticsTypes.EventTrigger.SCREEN_VIEW,
                com.quatador.mobile.analytics.AnalyticsTypes.EventType.SCREEN_VIEW).param("pt", "utility").param("p_sec",
                "search").send();
    }

    /**
     * Removes from the shown list the entry equal to a HISTORY suggestion with this text, then
     * refreshes the list. If the term is not blank, the view model saves it on the io scheduler.
     * Both the completion and the error go to no-op handlers, so a failed save is silent.
     */
    @Override
    public final void onSuggestionSelected(String term) {
        Intrinsics.checkParameterIsNotNull(term, "term");
        SearchSuggestionRecyclerAdapter searchSuggestionAdapter = this.suggestionsAdapter;
        Intrinsics.checkParameterIsNotNull(term, "suggestion");
        searchSuggestionAdapter.suggestions.remove(new SearchSuggestion(term, SearchSuggestion.SearchSuggestionType.HISTORY));
        searchSuggestionAdapter.notifyDataSetChanged();
        SearchViewModel searchViewModel2 = this.searchViewModel;
        if (searchViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("searchViewModel");
        }
        Intrinsics.checkParameterIsNotNull(term, "term");
        if (!kotlin.text.StringsKt.isBlank((CharSequence) term)) {
            searchViewModel2.disposables.add(Completable.fromAction((Action) new com.yahoo.apps.yahooapp.viewmodel.SaveSearchTermAction(searchViewModel2, term)).subscribeOn(Schedulers.io()).subscribe((Action) com.yahoo.apps.yahooapp.viewmodel.NoOpAction.INSTANCE, (Consumer) com.yahoo.apps.yahooapp.viewmodel.NoOpConsumer.INSTANCE));
        }
    }

    /**
     * Logs the tap with the action's name and the field's text. It then returns the action's enum
     * name under "extra_key_search_action" with result code -1 and finishes, so the caller that
     * launched with request code 103 receives it.
     */
    @Override
    public final void onProfileSelected(QuickActions.Action action) {
        Intrinsics.checkParameterIsNotNull(action, "action");
        Analytics.event("search_result_tap").param("pt", "utility").param("p_sec",
                "search").param("sec", action.getActionName()).param("query",
                String.valueOf(((AppCompatEditText) findCachedViewById(R.id.et_search)).getText())).send();
        Intent intent = new Intent();
        intent.putExtra("extra_key_search_action", action.name());
        setResult(-1, intent);
        finish();
    }

    /**
     * Starts a history load, then removes this activity's earlier observers before observing
     * again. That way repeated calls, one each time the field goes empty, leave only one observer
     * updating the list. ERROR logs and reports the error; SUCCESS turns the strings into HISTORY
     * items and shows them in the suggestions list.
     */
    private final void getToolbar() {
        SearchViewModel searchViewModel2 = this.searchViewModel;
        if (searchViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("searchViewModel");
        }
        searchViewModel2.loadSearchHistory();
        SearchViewModel searchViewModel3 = this.searchViewModel;
        if (searchViewModel3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("searchViewModel");
        }
        MutableLiveData<Resource<List<String>>> history = searchViewModel3.history;
        LifecycleOwner owner = this;
        history.removeObservers(owner);
        SearchViewModel searchViewModel4 = this.searchViewModel;
        if (searchViewModel4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("searchViewModel");
        }
        searchViewModel4.history.observe(owner, new Observer<Resource<List<String>>>() {
            @Override
            public void onChanged(Resource<List<String>> resource) {
                // A null resource yields a null status; the switch is skipped, but the
                // pending-term check below still runs.
                Resource.Status status = resource != null ? resource.status : null;
                if (status != null) {
                    switch (status) {
                        case ERROR: {
                            Error error = resource.error;
                            Log.error("SearchActivity", "Search history load error: "
                                    + (error != null ? error.getMessage() : null));
                            YCrashManager.logHandledException((Throwable) resource.error);
                            break;
                        }
                        case SUCCESS: {
                            List<String> data = resource.data;
                            if (data != null) {
                                List items = SearchActivity.toSearchItems(data, SearchSuggestion.SearchSuggestionType.HISTORY);
                                SearchActivity.updateSuggestions(SearchActivity.this, items);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }

                // A term passed in with the intent is submitted once, after history has loaded.
                CharSequence pendingTerm = SearchActivity.getSearchTerm(SearchActivity.this);
                if (pendingTerm != null && pendingTerm.length() != 0) {
                    String term = SearchActivity.getSearchTerm(SearchActivity.this);
                    if (term != null) {
                        SearchActivity.this.onSearchSubmitted(term);
                    }
                    SearchActivity.clearSearchTerm(SearchActivity.this);
                }
            }
        });
    }

    /**
     * Blank terms (empty or whitespace only) change nothing. Otherwise a term that QuickActions
     * maps to an action shows that single action in the smart-search row, and any other term hides
     * the row. The term is then applied to the pager adapter for tab index i, and the results
     * layout replaces the suggestions list.
     */
    private final void runSearchInTab(String str, int i) {
        if (!kotlin.text.StringsKt.isBlank((CharSequence) str)) {
            QuickActions quickActions = QuickActions.INSTANCE;
            QuickActions.Action action = quickActions.actionForTerm(str);
            if (action != null) {
                showSmartSearch(action);
            } else {
                hideSmartSearch();
            }
            SearchPagerAdapter searchPagerAdapter = this.tabsAdapter;
            if (searchPagerAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tabsAdapter");
            }
            searchPagerAdapter.applyTerm(str, i);
            showSuggestions(false);
        }
    }

    /**
     * Clearing before adding keeps exactly one action in the row.
     */
    private final void showSmartSearch(QuickActions.Action action) {
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(R.id.rv_smart_search);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rv_smart_search");
        recyclerView.setVisibility(View.VISIBLE);
        this.smartSearchAdapter.clearSelections();
        this.smartSearchAdapter.addSelection(action);
        this.smartSearchAdapter.notifyDataSetChanged();
    }

    private final void hideSmartSearch() {
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(R.id.rv_smart_search);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rv_smart_search");
        recyclerView.setVisibility(View.GONE);
        this.smartSearchAdapter.clearSelections();
        this.smartSearchAdapter.notifyDataSetChanged();
    }

    /**
     * The two views are always toggled opposite each other: true shows suggestions and hides
     * results, false does the reverse. SuggestionsObserver reads the results layout's visibility
     * to choose its action.
     */
    private final void showSuggestions(boolean z) {
        if (z) {
            LinearLayout layout = (LinearLayout) findCachedViewById(R.id.ll_search_results);
            layout.setVisibility(View.GONE);
            RecyclerView recyclerView = (RecyclerView) findCachedViewById(R.id.searchSuggestionsRecyclerView);
            Intrinsics.checkExpressionValueIsNotNull(recyclerView, "searchSuggestionsRecyclerView");
            recyclerView.setVisibility(View.VISIBLE);
            return;
        }
        RecyclerView recyclerView2 = (RecyclerView) findCachedViewById(R.id.searchSuggestionsRecyclerView);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView2, "searchSuggestionsRecyclerView");
        recyclerView2.setVisibility(View.GONE);
        LinearLayout layout2 = (LinearLayout) findCachedViewById(R.id.ll_search_results);
        layout2.setVisibility(View.VISIBLE);
    }

    /**
     * Requests suggestions for the term with the parameters terms=str and count="20". The request
     * runs on the io scheduler with a timeout of getConfigLong seconds, and errors pass through
     * ErrorConsumer before the mapping step. The result is delivered on the main thread to
     * consumers built around the view model, and the subscription is held by the view model's
     * disposables. A new request is made for every call.
     */
    public static final void loadSuggestions(SearchActivity searchActivity, String str) {
        SearchViewModel obj = searchActivity.searchViewModel;
        if (obj == null) {
            Intrinsics.throwUninitializedPropertyAccessException("searchViewModel");
        }
        Intrinsics.checkParameterIsNotNull(str, "term");
        CompositeDisposable viewModelDisposables = obj.disposables;
        SearchRepository repository = obj.repository;
        Intrinsics.checkParameterIsNotNull(str, "term");
        SearchApiService api = repository.api;
        if (api == null) {
            Intrinsics.throwUninitializedPropertyAccessException("api");
        }
        Map<String, String> params = new HashMap<>();
        params.put("terms", str);
        params.put("count", "20");
        io.reactivex.Single results = api.getSearchAssistResults(params).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .timeout(repository.getConfigLong(), TimeUnit.SECONDS)
                .doOnError((Consumer) new com.yahoo.apps.yahooapp.injection2.ErrorConsumer(repository))
                .map((Function) com.yahoo.apps.yahooapp.injection2.AssistKeywordsMapper.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(results, "api.getSearchAssistResul\u2026erNotNull()\n            }");
        viewModelDisposables.add(results.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer) new com.yahoo.apps.yahooapp.viewmodel.ListValueConsumer(obj), (Consumer) new com.yahoo.apps.yahooapp.viewmodel.ErrorValueConsumer(obj)));
        SearchViewModel searchViewModel2 = searchActivity.searchViewModel;
        if (searchViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("searchViewModel");
        }
        MutableLiveData<Resource<List<String>>> suggestions = searchViewModel2.suggestions;
        // Earlier suggestion observers are removed so that only the observer bound to the latest
        // term reacts to results.
        suggestions.removeObservers(searchActivity);
        SearchViewModel searchViewModel3 = searchActivity.searchViewModel;
        if (searchViewModel3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("searchViewModel");
        }
        searchViewModel3.suggestions.observe(searchActivity, new SuggestionsObserver<Object>(searchActivity, str));
    }

    /**
     * Replaces the adapter's contents rather than appending, refreshes the list and makes it
     * visible, hiding the results.
     */
    public static final void updateSuggestions(SearchActivity searchActivity, List list) {
        SearchSuggestionRecyclerAdapter adapter = searchActivity.suggestionsAdapter;
        Intrinsics.checkParameterIsNotNull(list, "items");
        adapter.suggestions.clear();
        adapter.suggestions.addAll((Collection) list);
        searchActivity.suggestionsAdapter.notifyDataSetChanged();
        searchActivity.showSuggestions(true);
    }

    /**
     * Builds one SearchSuggestion of the given type per string, keeping the order; for example,
     * ["a","b"] with HISTORY gives two HISTORY items. The list is pre-sized from the input size,
     * or 10 if the size is unknown.
     */
    public static final List toSearchItems(List list, SearchSuggestion.SearchSuggestionType searchSuggestionType) {
        Iterable iterable = list;
        Collection arrayList = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(iterable, 10));
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            arrayList.add(new SearchSuggestion((String) it.next(), searchSuggestionType));
        }
        return (List) arrayList;
    }

    /**
     * 0 gives "news", 1 gives "video" and 2 gives "images"; any other index, including 3 or a
     * negative value, gives "web".
     */
    public static final String getTabName(int i) {
        if (i == 0) {
            return "news";
        }
        if (i == 1) {
            return "video";
        }
        if (i != 2) {
            return "web";
        }
        return "images";
    }

    /**
     * Looks views up once and reuses them. A null lookup is stored too, but because the map then
     * returns null again, findViewById is repeated on the next call.
     */
    public final View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * Serves the fragment injector; throws if injection never set it.
     */
    @Override
    public final AndroidInjector<Fragment> supportFragmentInjector() {
        DispatchingAndroidInjector<Fragment> dispatchingAndroidInjector2 = this.dispatchingAndroidInjector;
        if (dispatchingAndroidInjector2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dispatchingAndroidInjector");
        }
        return dispatchingAndroidInjector2;
    }
}

/*
 * Runs a topic search screen: after typing pauses, the trimmed text in the search field either
 * reloads trending topics (when it is empty) or runs a topic search. Both kinds of result go into
 * one TopicsAdapter shown in a RecyclerView that has an empty/error layout. onViewCreated sets up
 * the list, touch handlers that dismiss the keyboard, and the text-change pipeline. The static
 * helpers take the fragment as an argument and act through the view model's live data, removing
 * the fragment's observers before adding a new one on each call. Views are fetched through
 * findCachedView, a per-fragment id-to-view map cleared in onDestroyView together with the text
 * subscription.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement.search;

import com.yahoo.apps.yahooapp.util.ViewUtils;

import com.yahoo.apps.yahooapp.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.apps.yahooapp.util.AppUtils;
import com.yahoo.apps.yahooapp.util.ViewUtils2;
import com.yahoo.apps.yahooapp.view.topicsmanagement.BaseTopicsManagementFragment;
import com.yahoo.apps.yahooapp.view.topicsmanagement.RefreshListener;
import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicsAdapter;
import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicsConfig;
import com.yahoo.apps.yahooapp.view.util.EmptyRecyclerView;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Search Fragment.
 */
public final class SearchFragment extends BaseTopicsManagementFragment {

    public static final Companion Companion = new Companion();

    public RefreshListener presenter;

    /**
     * Shared by the trending and search flows: each SUCCESS replaces its items with a mutable copy
     * of the received list, and errors in the search flow empty it.
     */
    final TopicsAdapter topicsAdapter = new TopicsAdapter(this);
    /**
     * Text-change subscriptions are collected here and released together in onDestroyView.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Inflates without attaching to the container (attachToRoot false), because the fragment
     * manager adds the returned view itself.
     */
    @Override public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_topics_search, container, false);
    }

    @SuppressWarnings("unchecked") @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);

        ((AppCompatEditText) findCachedView(R.id.et_search)).requestFocusFromTouch();
        // Focuses the field and opens the keyboard right away, so the user can start typing
        // without tapping the field.
        AppUtils.Helpers helpers = AppUtils.Companion;
        AppCompatEditText et_search = (AppCompatEditText) findCachedView(R.id.et_search);
        Intrinsics.checkExpressionValueIsNotNull(et_search, "et_search");
        helpers.showKeyboard(et_search);

        EmptyRecyclerView rv_topics_search = (EmptyRecyclerView) findCachedView(R.id.rv_topics_search);
        Intrinsics.checkExpressionValueIsNotNull(rv_topics_search, "rv_topics_search");
        // Vertical, non-reversed layout, so index 0 is the top row that the success handlers
        // scroll back to.
        rv_topics_search.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        EmptyRecyclerView rv_topics_search2 = (EmptyRecyclerView) findCachedView(R.id.rv_topics_search);
        Intrinsics.checkExpressionValueIsNotNull(rv_topics_search2, "rv_topics_search");
        rv_topics_search2.setAdapter(topicsAdapter);
        ((EmptyRecyclerView) findCachedView(R.id.rv_topics_search)).setHasFixedSize(true);
        EmptyRecyclerView rv_topics_search3 = (EmptyRecyclerView) findCachedView(R.id.rv_topics_search);

        ConstraintLayout rl_empty_topics = (ConstraintLayout) findCachedView(R.id.rl_empty_topics);
        Intrinsics.checkExpressionValueIsNotNull(rl_empty_topics, "rl_empty_topics");
        // The empty view is the layout that showSearchResults hides before each search and whose
        // message showErrorState switches to the error text.
        rv_topics_search3.setEmptyView(rl_empty_topics);

        ((EmptyRecyclerView) findCachedView(R.id.rv_topics_search)).setOnTouchListener(
                new View.OnTouchListener() {
                    // Returning false leaves the touch unconsumed, so the list still scrolls; the
                    // touch only drops focus and hides the keyboard.
                    @Override public final boolean onTouch(View view, MotionEvent motionEvent) {
                        clearSearchFocus(SearchFragment.this);
                        return false;
                    }
                });

        ((ConstraintLayout) findCachedView(R.id.topic_search_layout)).setOnTouchListener(
                new View.OnTouchListener() {
                    @Override public final boolean onTouch(View view, MotionEvent motionEvent) {
                        clearSearchFocus(SearchFragment.this);
                        return false;
                    }
                });

        // RxBinding emits the current text on subscribe, so the empty field leads to
        // loadInitialTopics once the view is created. debounce waits for 400 ms of quiet, so
        // typing "nba" quickly yields one event. observeOn moves delivery to the main thread
        // before any view is touched.
        disposables.add(RxTextView.textChangeEvents((AppCompatEditText) findCachedView(R.id.et_search))
                .debounce(400L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).map(new Function() {

                    @Override public final Object apply(Object obj) {
                        TextViewTextChangeEvent event = (TextViewTextChangeEvent) obj;
                        Intrinsics.checkParameterIsNotNull(event, "it");
                        CharSequence text = event.text();
                        Intrinsics.checkExpressionValueIsNotNull(text, "it.text()");
                        // Trimming makes whitespace-only input count as empty, and
                        // distinctUntilChanged then drops "nba " after "nba" because both trim to
                        // the same query.
                        return StringsKt.trim(text).toString();
                    }
                }).distinctUntilChanged().doOnError(new Consumer() {
                    @Override public final void accept(Object obj) {
                        YCrashManager.logHandledException((Throwable) obj);
                    }
                }).subscribe(new Consumer() {
                    @Override public final void accept(Object obj) {
                        String str = (String) obj;
                        Intrinsics.checkExpressionValueIsNotNull(str, "text");
                        // An empty query restores the trending list and shows the title group; any
                        // other query hides the title and starts a search.
                        if (str.length() == 0) {
                            loadInitialTopics(SearchFragment.this);
                            Group group_title = (Group) findCachedView(R.id.group_title);
                            Intrinsics.checkExpressionValueIsNotNull(group_title, "group_title");
                            group_title.setVisibility(View.VISIBLE);
                            return;
                        }

                        Group group_title2 = (Group) findCachedView(R.id.group_title);
                        Intrinsics.checkExpressionValueIsNotNull(group_title2, "group_title");
                        group_title2.setVisibility(View.GONE);
                        showSearchResults(SearchFragment.this, obj.toString());
                    }
                }, new Consumer() {
                    // An error ends the Rx stream, so this can run at most once per subscription:
                    // it empties the list and logs the throwable.
                    @Override public final void accept(Object obj) {
                        Throwable th = (Throwable) obj;
                        topicsAdapter.setItems(new ArrayList());
                        YCrashManager.logHandledException(th);
                    }
                }));
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Any subscriptions still held are released when the fragment is destroyed.
        disposables.clear();
    }

    /**
     * Both touch listeners call this: it clears focus from the search field and then hides the
     * keyboard for it.
     */
    public static void clearSearchFocus(SearchFragment searchFragment) {
        ((AppCompatEditText) searchFragment.findCachedView(R.id.et_search)).clearFocus();
        AppUtils.Helpers helpers = AppUtils.Companion;
        AppCompatEditText et_search = (AppCompatEditText) searchFragment.findCachedView(R.id.et_search);
        helpers.hideKeyboard(et_search);
    }

    /**
     * Each call replaces the fragment's observer on trendingLiveData, so a result is handled once.
     */
    public static void loadInitialTopics(final SearchFragment searchFragment) {
        // Starts the request before re-registering, so the observer added below is the one that
        // receives the result.
        searchFragment.getTopicsManagementViewModel().loadTrendingTopics(
                TopicsConfig.getDefaultClientNamespaces());
        searchFragment.getTopicsManagementViewModel().getTrendingLiveData().removeObservers(searchFragment);
        searchFragment.getTopicsManagementViewModel().getTrendingLiveData().observe(searchFragment,
                new Observer() {
                    @SuppressWarnings("unchecked") @Override
                    public final void onChanged(Object obj) {
                        Resource resource = (Resource) obj;
                        // A null resource or status is ignored; only SUCCESS and ERROR change
                        // anything, and any other status falls through to default.
                        Resource.Status status = resource != null ? resource.status : null;
                        if (status == null) {
                            return;
                        }

                        switch (status) {
                            case SUCCESS:
                                List list = (List) resource.data;
                                if (list != null) {
                                    // Null data leaves the adapter unchanged; the list scrolls
                                    // back to the top only when it has at least one item.
                                    searchFragment.topicsAdapter.setItems(CollectionsKt.toMutableList((Collection) list));
                                    if (!list.isEmpty()) {
                                        ((EmptyRecyclerView) searchFragment.findCachedView(R.id.rv_topics_search))
                                                .smoothScrollToPosition(0);
                                    }
                                }
                                return;
                            case ERROR:
                                AppCompatTextView tv_error_message_action = (AppCompatTextView) searchFragment
                                        .findCachedView(R.id.tv_error_message_action);
                                Intrinsics.checkExpressionValueIsNotNull(tv_error_message_action, "tv_error_message_action");
                                SearchFragment.showErrorState(searchFragment);
                                // Each click on the error action calls loadTrendingTopics again,
                                // and the result reaches the observer registered above.
                                ViewUtils2.clicks(tv_error_message_action).subscribe(new Consumer() {
                                    @Override public final void accept(Object obj) {
                                        searchFragment.getTopicsManagementViewModel().loadTrendingTopics(
                                                TopicsConfig.getDefaultClientNamespaces());
                                    }
                                }, new Consumer() {
                                    @Override public final void accept(Object obj) {
                                        YCrashManager.logHandledException((Throwable) obj);
                                    }
                                });
                                return;
                            default:
                                return;

                        }
                    }
                });
    }

    /**
     * Resets the empty layout to the "no topics" message and hides both the retry action and the
     * layout, so an earlier error state is not shown during a new search.
     */
    public static void showSearchResults(final SearchFragment searchFragment, final String query) {
        AppCompatTextView tv_error_message = (AppCompatTextView) searchFragment
                .findCachedView(R.id.tv_error_message);
        Intrinsics.checkExpressionValueIsNotNull(tv_error_message, "tv_error_message");
        tv_error_message.setText(searchFragment.getString(R.string.topics_empty_message));
        AppCompatTextView tv_error_message_action = (AppCompatTextView) searchFragment
                .findCachedView(R.id.tv_error_message_action);
        Intrinsics.checkExpressionValueIsNotNull(tv_error_message_action, "tv_error_message_action");
        ViewUtils.setVisible((View) tv_error_message_action, false);

        ConstraintLayout rl_empty_topics = (ConstraintLayout) searchFragment.findCachedView(R.id.rl_empty_topics);
        Intrinsics.checkExpressionValueIsNotNull(rl_empty_topics, "rl_empty_topics");
        ViewUtils.setVisible((View) rl_empty_topics, false);

        // The namespaces are joined with ", " and then all spaces are removed, e.g. ["a", "b"]
        // becomes "a, b" and then "a,b"; the limit of -1 means no truncation.
        searchFragment.getTopicsManagementViewModel().searchTopics(query,
                StringsKt.replace(CollectionsKt.joinToString((Iterable) TopicsConfig.getClientNamespaces(),
                        ", ", "", "", -1, "...", null), " ", "", false));
        // Observers from earlier calls are removed first, so only the captured current query is
        // reported.
        searchFragment.getTopicsManagementViewModel().getSearchLiveData().removeObservers(searchFragment);
        searchFragment.getTopicsManagementViewModel().getSearchLiveData().observe(searchFragment,
                new Observer() {
                    @SuppressWarnings("unchecked") @Override
                    public final void onChanged(Object obj) {
                        Resource resource = (Resource) obj;
                        Resource.Status status = resource != null ? resource.status : null;
                        if (status == null) {
                            return;
                        }

                        switch (status) {
                            case SUCCESS:
                                List list = (List) resource.data;
                                if (list != null) {
                                    searchFragment.topicsAdapter.setItems(CollectionsKt.toMutableList((Collection) list));
                                    // Analytics is sent only when the data is non-null; hasResults
                                    // is true only if the list has at least one item.
                                    trackTopicSearch(query, !list.isEmpty());

                                    if (!list.isEmpty()) {
                                        ((EmptyRecyclerView) searchFragment.findCachedView(R.id.rv_topics_search))
                                                .smoothScrollToPosition(0);
                                    }
                                }
                                return;
                            case ERROR:
                                // Error path: shows the error text and action, empties the list,
                                // records the search as having no results, and logs the resource's
                                // error.
                                SearchFragment.showErrorState(searchFragment);
                                searchFragment.topicsAdapter.setItems(new ArrayList());
                                trackTopicSearch(query, false);
                                YCrashManager.logHandledException((Throwable) resource.error);
                                return;
                            default:
                                return;

                        }
                    }
                });
    }

    /**
     * Sends one search_topic_complete event, with the query as slk and "Y" or "N" as elm depending
     * on whether results came back.
     */
    public static void trackTopicSearch(String query, boolean hasResults) {
        Analytics.event("search_topic_complete").
                param("p_sec", "topic").
                param("p_subsec", "topic_selection").
                param("slk", query).
                param("elm", hasResults ? "Y" : "N").
                send();
    }

    /**
     * Used by both flows: switches the message to the error text and makes the action view
     * visible.
     */
    public static void showErrorState(SearchFragment searchFragment) {
        AppCompatTextView tv_error_message = (AppCompatTextView) searchFragment
                .findCachedView(R.id.tv_error_message);
        Intrinsics.checkExpressionValueIsNotNull(tv_error_message, "tv_error_message");
        tv_error_message.setText(searchFragment.getString(R.string.topics_error_message));
        AppCompatTextView tv_error_message_action = (AppCompatTextView) searchFragment
                .findCachedView(R.id.tv_error_message_action);
        Intrinsics.checkExpressionValueIsNotNull(tv_error_message_action, "tv_error_message_action");
        ViewUtils.setVisible((View) tv_error_message_action, true);
    }

    /**
     * companion object.
     */
    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Maps a view id to the view found for it; the map is created on first lookup by
     * findCachedView and emptied by clearViewCache.
     */
    private HashMap viewCache45;

    public void clearViewCache() {
        HashMap viewCache45 = this.viewCache45;
        if (viewCache45 != null) {
            viewCache45.clear();
        }
    }
    /**
     * The subscription is disposed first, so no debounced event touches the views while they are
     * torn down. The cache is cleared last, so a recreated view hierarchy never gets views from
     * the old one.
     */
    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
        clearViewCache();
    }
    /**
     * Returns null when the fragment has no view yet. A null lookup is stored as null, so the next
     * call with that id searches the hierarchy again.
     */
    public View findCachedView(int i) {
        if (this.viewCache45 == null) {
            this.viewCache45 = new HashMap();
        }
        View view45 = (View) this.viewCache45.get(i);
        if (view45 == null) {
            View view = getView();
            if (view == null) {
                return null;
            }
            view45 = view.findViewById(i);
            this.viewCache45.put(i, view45);
        }
        return view45;
    }
}

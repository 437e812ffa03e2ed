/*
 * Runs the search settings screen: a switch that keeps or drops search history, a radio group for
 * the safe search level, and a list of past searches. onCreate needs injection to have filled
 * viewModelFactory and sharedPreferences, then builds the view model, list and listeners, and
 * finally calls observeSearchHistory. That method asks the view model to load searches and pushes
 * each successful result into historyAdapter. Turning history off saves the choice at once and
 * clears history both in storage and on screen. A new safe search level is only held in
 * checkedSafeSearchLevel and is written to preferences in onStop.
 */
package com.yahoo.apps.yahooapp.view.search;

import kotlin.jvm.internal.Intrinsics;

import com.yahoo.apps.yahooapp.R;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Switch;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.injection2.ClearHistoryTask;
import com.yahoo.apps.yahooapp.injection2.SearchRepository;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.apps.yahooapp.util.AppConfig;
import com.yahoo.apps.yahooapp.view.base.BaseActivity;
import com.yahoo.apps.yahooapp.view.util.PaddedDividerDecoration;
import com.yahoo.apps.yahooapp.view.util.customtabs.CustomTabHelper;
import com.yahoo.apps.yahooapp.viewmodel.ErrorLogConsumer;
import com.yahoo.apps.yahooapp.viewmodel.NoOpRunnable;
import com.yahoo.apps.yahooapp.viewmodel.SearchViewModel;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Receives term taps and history-cleared callbacks from historyAdapter through
 * SearchSettingsListener.
 */
public final class SearchSettingsActivity extends BaseActivity implements SearchSettingsListener {
    public static final Companion companion = new Companion((byte) 0);
    /**
     * This instance of SearchSettingsActivity's ViewModelProvider.Factory.
     */
    public ViewModelProvider.Factory viewModelFactory;

    public AppConfig utils;
    /**
     * This instance of SearchSettingsActivity's SharedPreferences.
     */
    public SharedPreferences sharedPreferences;

    /**
     * This instance of SearchSettingsActivity's SearchViewModel.
     */
    private SearchViewModel searchViewModel;

    /**
     * Null until onCreate matches the stored preference to a level; reading it through the
     * accessor before then throws.
     */
    private SafeSearchLevel checkedSafeSearchLevel;
    /**
     * Maps view ids to views for findCachedView; created on the first lookup.
     */
    private HashMap _$_findViewCache;
    /**
     * Created with this activity as its listener when the activity is constructed, so it exists
     * before onCreate attaches it. The history observer and clearSearchHistory both update this
     * same instance.
     */
    private final SearchHistoryAdapter historyAdapter = new SearchHistoryAdapter((SearchSettingsListener) this);

    /**
     * Static accessors let the anonymous listeners reach private state. The getter throws an
     * uninitialized-property exception when no level has been set yet.
     */
    public static final void setCheckedSafeSearchLevel(SearchSettingsActivity activity, SafeSearchLevel level) {
        activity.checkedSafeSearchLevel = level;
    }

    public static final SafeSearchLevel getCheckedSafeSearchLevel(SearchSettingsActivity activity) {
        SafeSearchLevel level = activity.checkedSafeSearchLevel;
        if (level == null) {
            Intrinsics.throwUninitializedPropertyAccessException("checkedSafeSearchLevel");
        }
        return level;
    }

    public static final SearchHistoryAdapter getHistoryAdapter(SearchSettingsActivity activity) {
        return activity.historyAdapter;
    }

    /**
     * Initializes the search settings screen.
     * @param savedInstanceState Bundle containing info.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Injection runs first so that viewModelFactory and sharedPreferences are set before
        // anything below reads them; if either is still null, its check throws.
        dagger.android.AndroidInjection.inject((Activity) this);
        // The theme is set before super.onCreate and setContentView so that the inflated layout
        // uses it.
        setTheme(R.style.YahooAppTheme_BaseActivity);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_settings);
        FragmentActivity activity = (FragmentActivity) this;
        ViewModelProvider.Factory factory = this.viewModelFactory;
        if (factory == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModelFactory");
        }
        // ViewModelProviders scopes the model to this activity, so the same SearchViewModel comes
        // back across configuration changes.
        ViewModel model = ViewModelProviders.of(activity, factory).get(SearchViewModel.class);
        Intrinsics.checkExpressionValueIsNotNull(model, "ViewModelProviders.of(th\u2026rchViewModel::class.java]");
        this.searchViewModel = (SearchViewModel) model;
        RecyclerView historyList = (RecyclerView) findCachedView(R.id.rv_search_history);
        Context context = historyList.getContext();
        // Orientation 1 is vertical, and false keeps the normal, non-reversed order.
        historyList.setLayoutManager(new LinearLayoutManager(context, 1, false));
        historyList.setAdapter(this.historyAdapter);
        Context decorationContext = historyList.getContext();
        Intrinsics.checkExpressionValueIsNotNull(decorationContext, "context");
        historyList.addItemDecoration(new PaddedDividerDecoration(decorationContext, 0, false, false));
        SharedPreferences preferences = this.sharedPreferences;
        if (preferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
        }

        // History counts as enabled when the key has never been written.
        boolean historyEnabled = preferences.getBoolean("enable_search_history", true);
        Switch historySwitch = (Switch) findCachedView(R.id.sw_search_history_enable);
        Intrinsics.checkExpressionValueIsNotNull(historySwitch, "sw_search_history_enable");
        // The saved state is applied before the listener is attached, so restoring it neither
        // writes it back nor clears history.
        historySwitch.setChecked(historyEnabled);
        ((Switch) findCachedView(R.id.sw_search_history_enable))
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences preferences = SearchSettingsActivity.this.sharedPreferences;
                if (preferences == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
                }

                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("enable_search_history", isChecked);
                editor.apply();
                // Switching off clears both stored and shown history right away; switching on only
                // saves the flag.
                if (!isChecked) {
                    SearchSettingsActivity.clearSearchHistory(SearchSettingsActivity.this);
                }
            }
        });
        SharedPreferences levelPreferences = this.sharedPreferences;
        if (levelPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
        }

        // With no stored value the default is STRICT's code. A null result becomes an empty
        // string, which matches no level, so the search below throws.
        String storedLevel = levelPreferences.getString("safe_search", SafeSearchLevel.STRICT.level);
        if (storedLevel == null) {
            storedLevel = "";
        }

        Intrinsics.checkExpressionValueIsNotNull((Object) storedLevel, "sharedPreferences.getStr\u2026Level.STRICT.level) ?: \"\"");
        SafeSearchLevel matchedLevel = null;
        boolean found = false;

        // Requires exactly one level whose code equals the stored string. A second match throws
        // IllegalArgumentException and no match throws NoSuchElementException. For example, a
        // stored "i" matches only MODERATE.
        for (SafeSearchLevel level : SafeSearchLevel.values()) {
            if (Intrinsics.areEqual((Object) level.level, (Object) storedLevel)) {
                if (found) {
                    throw new IllegalArgumentException("Array contains more than one matching element.");
                }

                matchedLevel = level;
                found = true;
            }
        }

        if (!found) {
            throw new NoSuchElementException("Array contains no element matching the predicate.");
        }
        this.checkedSafeSearchLevel = matchedLevel;
        RadioGroup safeSearchGroup = (RadioGroup) findCachedView(R.id.rg_safe_search);
        SafeSearchLevel checkedLevel = this.checkedSafeSearchLevel;
        if (checkedLevel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("checkedSafeSearchLevel");
        }

        // The group is checked before its listener is set, so restoring the saved level is not
        // logged or stored again.
        safeSearchGroup.check(checkedLevel.resId);
        ((RadioGroup) findCachedView(R.id.rg_safe_search))
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(RadioGroup group, int checkedId) {
                SearchSettingsActivity activity = SearchSettingsActivity.this;
                SafeSearchLevel selectedLevel = null;
                boolean selected = false;

                // Maps the checked button id back to its level under the same one-match rule. If
                // no button is checked, getCheckedRadioButtonId returns -1, no level matches, and
                // the loop throws.
                for (SafeSearchLevel level : SafeSearchLevel.values()) {
                    int resId = level.resId;
                    Intrinsics.checkExpressionValueIsNotNull(group, "radioGroup");
                    if (resId == group.getCheckedRadioButtonId()) {
                        if (selected) {
                            throw new IllegalArgumentException("Array contains more than one matching element.");
                        }

                        selectedLevel = level;
                        selected = true;
                    }
                }

                if (!selected) {
                    throw new NoSuchElementException("Array contains no element matching the predicate.");
                }
                // The choice is only held in memory here; onStop writes it to preferences.
                SearchSettingsActivity.setCheckedSafeSearchLevel(activity, selectedLevel);
                Log.info("SearchSettingsActivity",
                        SearchSettingsActivity.getCheckedSafeSearchLevel(SearchSettingsActivity.this).level);
            }
        });
        ((ImageView) findCachedView(R.id.iv_back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SearchSettingsActivity.this.onBackPressed();
            }
        });
        observeSearchHistory();
    }

    /**
     * Starts a load of all saved searches and observes the view model's history LiveData for this
     * activity. Both onCreate and onRestart call it, so it has to tolerate running more than once.
     */
    private final void observeSearchHistory() {
        SearchViewModel viewModel = this.searchViewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("searchViewModel");
        }

        viewModel.loadAllSearches();
        SearchViewModel historyViewModel = this.searchViewModel;
        if (historyViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("searchViewModel");
        }

        MutableLiveData<Resource<List<String>>> history = historyViewModel.history;
        LifecycleOwner owner = (LifecycleOwner) this;
        // Dropping this owner's earlier observers first keeps onRestart from stacking a second
        // observer, which would apply every result twice.
        history.removeObservers(owner);
        SearchViewModel observedViewModel = this.searchViewModel;
        if (observedViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("searchViewModel");
        }

        observedViewModel.history.observe(owner, new Observer() {
            @Override
            public final void onChanged(Object value) {
                Resource resource = (Resource) value;
                Resource.Status status;
                if (resource != null) {
                    status = resource.status;
                } else {
                    status = null;
                }
                // A null resource, or one without a status, is ignored.
                if (status == null) {
                    return;
                }

                switch (status) {
                    // While loading, the list keeps what it already shows.
                    case LOADING:
                        break;
                    case ERROR: {
                        // An error is logged with its message, or "null" when there is no error
                        // object, and reported as a handled exception; the list is left unchanged.
                        StringBuilder builder = new StringBuilder("Search history load error: ");
                        Error error = resource.error;
                        Log.error("SearchSettingsActivity",
                                builder.append(error != null ? error.getMessage() : null).toString());
                        YCrashManager.logHandledException((Throwable) resource.error);
                        break;
                    }
                    case SUCCESS: {
                        // On success the adapter's items are replaced as a whole and the full list
                        // is redrawn; null data leaves the list as it was.
                        List items = (List) resource.data;
                        if (items != null) {
                            SearchHistoryAdapter adapter = SearchSettingsActivity.getHistoryAdapter(SearchSettingsActivity.this);
                            Intrinsics.checkParameterIsNotNull(items, "items");
                            adapter.items.clear();
                            adapter.items.addAll((Collection) items);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    default:
                        return;
                }
            }
        });
    }

    @Override
    public final void onSettingsTermSelected(String term) {
        // The tapped history term is passed straight to CustomTabHelper.openUrl, with this
        // activity as the context.
        Intrinsics.checkParameterIsNotNull(term, "term");
        CustomTabHelper.Companion helper = CustomTabHelper.companion;
        CustomTabHelper.Companion.openUrl((Context) this, term, null);
    }

    @Override
    protected final void onRestart() {
        // Reloads and re-observes history each time the activity comes back after being stopped.
        observeSearchHistory();
        super.onRestart();
    }

    @Override
    public final void onStop() {
        SharedPreferences preferences = this.sharedPreferences;
        if (preferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
        }

        SharedPreferences.Editor editor = preferences.edit();
        // The safe search level is saved here rather than on every tap, so whichever level is
        // checked when the screen stops is the one stored. This throws if onCreate never set a
        // level.
        SafeSearchLevel level = this.checkedSafeSearchLevel;
        if (level == null) {
            Intrinsics.throwUninitializedPropertyAccessException("checkedSafeSearchLevel");
        }

        editor.putString("safe_search", level.level).apply();
        super.onStop();
    }

    /**
     * Static so the switch listener can call it. Storage is cleared by a ClearHistoryTask built on
     * the view model's repository, and errors go to ErrorLogConsumer. The subscription is added to
     * the view model's disposables.
     */
    public static final void clearSearchHistory(SearchSettingsActivity activity) {
        SearchViewModel viewModel = activity.searchViewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("searchViewModel");
        }

        io.reactivex.disposables.CompositeDisposable disposables = viewModel.disposables;
        SearchRepository repository = viewModel.repository;
        io.reactivex.Completable completable = io.reactivex.Completable.fromAction((io.reactivex.functions.Action) new ClearHistoryTask(repository));
        Intrinsics.checkExpressionValueIsNotNull(completable, "Completable.fromAction {\u2026)\n            }\n        }");
        // Clears the stored history in the background and reports back on the main thread.
        disposables.add(completable.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((io.reactivex.functions.Action) NoOpRunnable.INSTANCE, (io.reactivex.functions.Consumer) ErrorLogConsumer.INSTANCE));
        // The shown list is emptied at once, without waiting for the background clear to finish.
        SearchHistoryAdapter adapter = activity.historyAdapter;
        adapter.items.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Looks up each id once and caches the view. A null result is cached as well, but a null hit
     * triggers findViewById again on the next call.
     */
    public final View findCachedView(int resId) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(resId);
        if (view == null) {
            view = findViewById(resId);
            this._$_findViewCache.put(resId, view);
        }

        return view;
    }

    /**
     * Does nothing; history is cleared through the switch and clearSearchHistory instead.
     */
    @Override
    public final void onHistoryCleared() {
    }

    /**
     * Search safe level.
     */
    public enum SafeSearchLevel {
        /**
         * Each level pairs the code stored under "safe_search" with the id of its radio button.
         * Both lookups in onCreate need codes and ids to be distinct across levels.
         */
        STRICT("r", R.id.rb_safe_search_strict),
        MODERATE("i", R.id.rb_safe_search_moderate),
        NONE("p", R.id.rb_safe_search_off);

        public final String level;

        final int resId;

        SafeSearchLevel(String level, int resId) {
            this.level = level;
            this.resId = resId;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte unused) {
            this();
        }
    }
}

package com.yahoo.apps.yahooapp.view.finance.tickerdetails;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import dagger.android.AndroidInjection;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.model.local.entity.FinanceStockQuoteEntity;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.apps.yahooapp.util.AppConfig;
import com.yahoo.apps.yahooapp.util.ViewUtils;
import com.yahoo.apps.yahooapp.view.base.BaseNavActivity;
import com.yahoo.apps.yahooapp.view.finance.WatchListAdapter;
import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicsConfig;
import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicsListItem;
import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicsManagementActivity;
import com.yahoo.apps.yahooapp.view.topicsmanagement.sections.FinanceSection;
import com.yahoo.apps.yahooapp.view.util.EmptyRecyclerView;
import com.yahoo.apps.yahooapp.viewmodel.FinanceViewModel;
import com.yahoo.apps.yahooapp.viewmodel.TopicsViewModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity where user can view finance stocks of the watch list and add new ones.
 */
public final class FinanceTickersListActivity extends BaseNavActivity {

    /**
     * This holder has no members. The byte argument only selects the public constructor.
     */
    public static final Companion Companion = new Companion((byte) 0);

    /**
     * Set by AndroidInjection.inject in onCreate. getToolbar reads it, so injection must happen
     * before that call.
     */
    public ViewModelProvider.Factory viewModelFactory;

    /**
     * Also injected in onCreate. getToolbar uses it for the ticker count.
     */
    public AppConfig yahooAppConfig;

    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * This one adapter is used for the whole activity lifetime. Every stockQuotes update replaces
     * its items.
     */
    private final WatchListAdapter adapter = new WatchListAdapter(true, "stockquote");
    private HashMap _$_findViewCache;

    public static final WatchListAdapter getAdapter(FinanceTickersListActivity activity) {
        return activity.adapter;
    }

    @Override
    public final void onInitialize() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate and before getToolbar, which both depend on the
        // injected fields.
        AndroidInjection.inject(this);
        // The theme is applied before super.onCreate and setContentView so the layout inflates
        // with it.
        setTheme(R.style.YahooAppTheme_BaseActivity);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticker_list);
        Toolbar toolbar = (Toolbar) _$_findCachedViewById(R.id.toolbar);
        Intrinsics.checkExpressionValueIsNotNull(toolbar, "toolbar");
        // The toolbar title is blanked. The visible heading is set on substreamTitle instead.
        toolbar.setTitle("");
        setSupportActionBar((Toolbar) _$_findCachedViewById(R.id.toolbar));
        AppCompatTextView appCompatTextView = (AppCompatTextView) _$_findCachedViewById(R.id.substreamTitle);
        Intrinsics.checkExpressionValueIsNotNull(appCompatTextView, "substreamTitle");
        appCompatTextView.setText(getString(R.string.following));
        EmptyRecyclerView emptyRecyclerView = (EmptyRecyclerView) _$_findCachedViewById(R.id.rv_finance_stocks);
        Intrinsics.checkExpressionValueIsNotNull(emptyRecyclerView, "rv_finance_stocks");
        // 1 is LinearLayoutManager.VERTICAL. The layout is not reversed.
        emptyRecyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        EmptyRecyclerView emptyRecyclerView2 = (EmptyRecyclerView) _$_findCachedViewById(R.id.rv_finance_stocks);
        Intrinsics.checkExpressionValueIsNotNull(emptyRecyclerView2, "rv_finance_stocks");
        emptyRecyclerView2.setAdapter(this.adapter);
        EmptyRecyclerView emptyRecyclerView3 = (EmptyRecyclerView) _$_findCachedViewById(R.id.rv_finance_stocks);
        AppCompatTextView appCompatTextView2 = (AppCompatTextView) _$_findCachedViewById(R.id.tv_empty);
        Intrinsics.checkExpressionValueIsNotNull(appCompatTextView2, "tv_empty");
        emptyRecyclerView3.setEmptyView(appCompatTextView2);
        // Despite its name, getToolbar follows finance topics, loads the portfolio and attaches
        // the stock-quote observer. It runs after the recycler has its adapter.
        getToolbar();
        CompositeDisposable disposableBag = this.disposables;
        AppCompatImageView appCompatImageView = (AppCompatImageView) _$_findCachedViewById(R.id.iv_add_stocks);
        Intrinsics.checkExpressionValueIsNotNull(appCompatImageView, "iv_add_stocks");
        disposableBag.add(ViewUtils.clicks((View) appCompatImageView).subscribe((Consumer) new Consumer<Object>() {
            @Override
            public final void accept(Object o) {
                Context context = FinanceTickersListActivity.this;
                // Opens topic management with a finance section whose list starts empty.
                TopicsManagementActivity.Companion.start(context,
                        (TopicsListItem) new FinanceSection(context, new ArrayList<>()));
            }
        }, (Consumer) AddStocksErrorHandler.INSTANCE));
        CompositeDisposable disposableBag2 = this.disposables;
        AppCompatImageView appCompatImageView2 = (AppCompatImageView) _$_findCachedViewById(R.id.iv_back_button);
        Intrinsics.checkExpressionValueIsNotNull(appCompatImageView2, "iv_back_button");
        disposableBag2.add(ViewUtils.clicks((View) appCompatImageView2).subscribe((Consumer) new Consumer<Object>() {
            @Override
            public final void accept(Object o) {
                FinanceTickersListActivity.this.finish();
            }
        }, (Consumer) BackButtonErrorHandler.INSTANCE));
    }

    /**
     * Both view models come from the activity scope, so repeat calls get the same instances.
     */
    private final void getToolbar() {
        FinanceTickersListActivity financeTickersListActivity = this;
        ViewModelProvider.Factory factory = this.viewModelFactory;
        if (factory == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModelFactory");
        }
        ViewModel model = ViewModelProviders.of(financeTickersListActivity, factory).get(FinanceViewModel.class);
        FinanceViewModel financeViewModel = (FinanceViewModel) model;
        ViewModelProvider.Factory factory2 = this.viewModelFactory;
        if (factory2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModelFactory");
        }
        ViewModel model2 = ViewModelProviders.of(financeTickersListActivity, factory2).get(TopicsViewModel.class);
        TopicsViewModel topicsViewModel = (TopicsViewModel) model2;
        topicsViewModel.followTopics(CollectionsKt.listOf(TopicsConfig.ClientNamespace.finance.clientNamespace));
        String str = getAccountManager().getGuid();
        AppConfig appConfig = this.yahooAppConfig;
        if (appConfig == null) {
            Intrinsics.throwUninitializedPropertyAccessException("yahooAppConfig");
        }
        // Loads quotes for the current account's userId, capped at
        // AppConfig.getDetailListTickersCount.
        financeViewModel.loadPortfolio(str, appConfig.getDetailListTickersCount());
        financeViewModel.getStockQuotes().observe(this, new Observer() {
            @Override
            public final void onChanged(Object o) {
                Resource resource = (Resource) o;
                if (resource == null) {
                    return;
                }
                Resource.Status status = resource.status;
                if (status == null) {
                    return;
                }
                switch (status) {
                    // While loading, the list is hidden and the loading text is shown.
                    case LOADING: {
                        AppCompatTextView appCompatTextView = (AppCompatTextView) _$_findCachedViewById(R.id.tv_loading);
                        Intrinsics.checkExpressionValueIsNotNull(appCompatTextView, "tv_loading");
                        ViewUtils.setVisible(appCompatTextView, true);
                        EmptyRecyclerView emptyRecyclerView = (EmptyRecyclerView) _$_findCachedViewById(R.id.rv_finance_stocks);
                        Intrinsics.checkExpressionValueIsNotNull(emptyRecyclerView, "rv_finance_stocks");
                        ViewUtils.setVisible(emptyRecyclerView, false);
                        return;
                    }
                    // On ERROR the list is shown again with no items, so stale quotes are not
                    // kept.
                    case ERROR: {
                        AppCompatTextView appCompatTextView = (AppCompatTextView) _$_findCachedViewById(R.id.tv_loading);
                        Intrinsics.checkExpressionValueIsNotNull(appCompatTextView, "tv_loading");
                        ViewUtils.setVisible(appCompatTextView, false);
                        EmptyRecyclerView emptyRecyclerView = (EmptyRecyclerView) _$_findCachedViewById(R.id.rv_finance_stocks);
                        Intrinsics.checkExpressionValueIsNotNull(emptyRecyclerView, "rv_finance_stocks");
                        ViewUtils.setVisible(emptyRecyclerView, true);
                        adapter.setItems(new ArrayList());
                        return;
                    }
                    case SUCCESS: {
                        List<FinanceStockQuoteEntity> list = (List<FinanceStockQuoteEntity>) resource.data;
                        // A SUCCESS with null data returns before changing visibility, so whatever
                        // the previous state showed stays on screen.
                        if (list == null) {
                            return;
                        }
                        AppCompatTextView appCompatTextView2 = (AppCompatTextView) _$_findCachedViewById(R.id.tv_loading);
                        Intrinsics.checkExpressionValueIsNotNull(appCompatTextView2, "tv_loading");
                        ViewUtils.setVisible(appCompatTextView2, false);
                        EmptyRecyclerView emptyRecyclerView2 = (EmptyRecyclerView) _$_findCachedViewById(R.id.rv_finance_stocks);
                        Intrinsics.checkExpressionValueIsNotNull(emptyRecyclerView2, "rv_finance_stocks");
                        ViewUtils.setVisible(emptyRecyclerView2, true);
                        adapter.setItems(FinanceStockQuoteEntity.Companion.toViewItems(list));
                        // The unread count is refreshed only after quotes arrive successfully.
                        topicsViewModel.refreshUnreadCount();
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public final void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        // Only request codes 106 and 100 reload follows and the portfolio. Every result still goes
        // to the base class first.
        if (request == 106 || request == 100) {
            getToolbar();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown and releases the subscriptions collected in onCreate.
        this.disposables.dispose();
    }

    /**
     * A lookup that finds nothing is cached as null, so later calls for that id repeat
     * findViewById.
     */
    @Override
    public final View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * No members. It exists only as the static Companion field.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }
}

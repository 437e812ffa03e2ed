/*
 * Shows the main TechCrunch stream in a paged list, using the same pattern as ExtraCrunchFragment.
 * A fragment-scoped TechCrunchViewModel2 supplies mainstreamLiveData, further pages are fetched
 * under the "mainstream" repository key, and refreshData clears that module before reloading. The
 * stream name given to the base is "home", which differs from that repository key. refresh and
 * onRetry both go through refreshData, reload does not clear, and each resume logs a home screen
 * view.
 */
package com.yahoo.apps.yahooapp.view.home.techcrunch;

import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.injection2.TechCrunchRepository;
import com.yahoo.apps.yahooapp.model.Resource;
import com.yahoo.apps.yahooapp.model.local.view.ViewItem;
import com.yahoo.apps.yahooapp.model.remote.model.techcrunch.TechCrunchStreamResponse;
import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.quatador.mobile.analytics.AnalyticsTypes;
import com.yahoo.apps.yahooapp.techcrunch.TechCrunchViewModel2;
import com.yahoo.apps.yahooapp.techcrunch.ExceptionLoggingConsumer;
import com.yahoo.apps.yahooapp.techcrunch.IgnoringConsumer;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;

public final class TechCrunchHomeFragment extends BaseTechCrunchHomeFragment {

    protected TechCrunchViewModel2 viewModel;

    private HashMap viewCache28;

    /**
     * Name given to the base class; it is not the key used for the pagination cache or moduleClear
     * below.
     */
    private String feedKey = "home";

    @Override
    public final String getStreamName() {
        return feedKey;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_techcrunch_module;
    }

    @Override
    public final void initContent(View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        ViewModel viewModelApply =
                ViewModelProviders.of(this, getViewModelFactory()).get(TechCrunchViewModel2.class);
        Intrinsics.checkExpressionValueIsNotNull(viewModelApply,
                "ViewModelProviders.of(th…ewsViewModel::class.java)");
        // Assigned before the base initContent so overrides it may call find the model set. Until
        // then the paging hooks skip it or return null, while loadNextPage and refreshData throw.
        viewModel = (TechCrunchViewModel2) viewModelApply;
        super.initContent(view);
    }

    @Override
    public final void setupPagedList() {
        if (viewModel != null) {
            TechCrunchViewModel2 viewModelApply = viewModel;
            if (viewModelApply == null) {
                Intrinsics.throwUninitializedPropertyAccessException("techcrunchViewModel");
            }
            // Reloads the main stream without clearing its repository module.
            viewModelApply.refreshMainstream();
        }
    }

    @Override
    public final MutableLiveData<Resource<List<ViewItem>>> getPagedListLiveData() {
        if (viewModel != null) {
            TechCrunchViewModel2 viewModelApply = viewModel;
            if (viewModelApply == null) {
                Intrinsics.throwUninitializedPropertyAccessException("techcrunchViewModel");
            }
            // This is the same object that loadNextPage posts end-of-page into, so the base sees
            // both normal and end-of-page results.
            return viewModelApply.mainstreamLiveData;
        }
        return null;
    }

    @Override
    public final void loadNextPage() {
        TechCrunchViewModel2 techcrunchViewModel = viewModel;
        String key;
        if (techcrunchViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("techcrunchViewModel");
        }
        TechCrunchRepository.Companion companionApply =
                TechCrunchRepository.COMPANION;
        // key gets "mainstream" here and is reused for the fetch. With no cached pagination the
        // check sees null, and a page is fetched.
        TechCrunchStreamResponse.Data.Main.Pagination pagination =
                (TechCrunchStreamResponse.Data.Main.Pagination) TechCrunchRepository.getPaginationCache().get(key = "mainstream");
        // Once the server reports the end of the stream, no further page is requested
        if (Intrinsics.areEqual(pagination != null ? pagination.getUuids() : null,
                "end_of_stream")) {
            // postValue hands the end-of-page resource to the main thread, so observers see it on
            // a later dispatch.
            techcrunchViewModel.mainstreamLiveData.postValue(Resource.Companion.endOfPage());
        } else {
            // The subscription is held in the view model's disposables. Both scheduling calls use
            // the io scheduler.
            techcrunchViewModel.disposables.add(TechCrunchRepository.fetchModuleContent(techcrunchViewModel.repository, key, false)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(
                            IgnoringConsumer.INSTANCE,
                            ExceptionLoggingConsumer.INSTANCE));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Logged on each resume, with page type and section both set to home.
        Analytics.event("Home_Screen", AnalyticsTypes.EventTrigger.SCREEN_VIEW, AnalyticsTypes.EventType.SCREEN_VIEW)
                .param("pt", "home")
                .param("p_sec", "home")
                .send();
    }

    @Override
    public final void refreshData() {
        TechCrunchViewModel2 techcrunchViewModel = viewModel;
        String key;
        if (techcrunchViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("techcrunchViewModel");
        }
        // Clearing the mainstream module before the refresh is the only difference from reload.
        techcrunchViewModel.repository.moduleClear(key = "mainstream");
        techcrunchViewModel.refreshMainstream();
    }

    @Override
    public final void onRetry() {
        super.onRetry();
        // After the base retry handling, a retry does the full clear-and-refresh.
        refreshData();
    }

    @Override
    public final void reload() {
        super.reload();
        if (viewModel != null) {
            TechCrunchViewModel2 viewModelApply = viewModel;
            if (viewModelApply == null) {
                Intrinsics.throwUninitializedPropertyAccessException("techcrunchViewModel");
            }
            viewModelApply.refreshMainstream();
        }
    }

    @Override
    public final void refresh() {
        super.refresh();
        refreshData();
    }

    /**
     * Returns the cached view for id, or else searches the current view and caches the result,
     * null included. A null entry reads as a miss and is searched again. With no view, null is
     * returned and nothing is cached.
     */
    public final View findCachedViewById(int i) {
        if (viewCache28 == null){
            viewCache28 = new HashMap();
        }

        View local = (View) viewCache28.get(i);

        if (local == null) {
            View view = getView();
            if (view == null) {
                return null;
            }

            local = view.findViewById(i);
            viewCache28.put(i, local);
        }

        return local;
    }

    public final void clearFindViewByIdCache() {


        if (viewCache28 != null) {
            viewCache28.clear();
        }

    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Emptied after the base teardown so views from the destroyed hierarchy are not returned
        // later.
        clearFindViewByIdCache();
    }

    /**
     * Single instance of an empty companion class with no state or methods.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {
        }
    }

}

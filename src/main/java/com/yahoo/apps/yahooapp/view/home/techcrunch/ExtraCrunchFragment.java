/*
 * Shows the Extra Crunch stream in a paged list. initContent gets a TechCrunchViewModel2 scoped to
 * this fragment, and the paging hooks inherited from BaseTechCrunchHomeFragment delegate to it:
 * they read extraCrunchLiveData and fetch more pages under the "extracrunch" repository key.
 * refresh goes through refreshData, which clears that module before reloading, while reload
 * reloads without clearing. On view creation a one-time prompt may be posted, each resume logs a
 * screen view, and the toolbar gets the Extra Crunch header color.
 */
package com.yahoo.apps.yahooapp.view.home.techcrunch;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.quatador.mobile.analytics.AnalyticsTypes;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.apps.yahooapp.injection2.TechCrunchRepository;
import com.yahoo.apps.yahooapp.model.Resource;
import com.yahoo.apps.yahooapp.model.local.view.ViewItem;
import com.yahoo.apps.yahooapp.model.remote.model.techcrunch.TechCrunchStreamResponse;
import com.yahoo.apps.yahooapp.navigation.ToolbarHost;
import com.yahoo.apps.yahooapp.techcrunch.TechCrunchViewModel2;
import com.yahoo.apps.yahooapp.techcrunch.ErrorLoggingConsumer;
import com.yahoo.apps.yahooapp.techcrunch.NoOpConsumer;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;

public final class ExtraCrunchFragment extends BaseTechCrunchHomeFragment {

    /**
     * Set only in initContent. Until then setupPagedList, getPagedListLiveData and reload skip the
     * model or return null, while loadNextPage and refreshData throw.
     */
    protected TechCrunchViewModel2 viewModel;

    /**
     * Maps a view id to the view found for it; created on first lookup and cleared in
     * onDestroyView.
     */
    private HashMap viewCache26;

    /**
     * Stream name given to the base class; the repository calls below use the same key as a
     * literal.
     */
    private String feedKey = "extracrunch";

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
        // ViewModelProviders scopes the model to this fragment, so it survives configuration
        // changes and is a separate instance from TechCrunchHomeFragment's.
        ViewModel viewModelApply =
                ViewModelProviders.of(this, getViewModelFactory()).get(TechCrunchViewModel2.class);
        Intrinsics.checkExpressionValueIsNotNull(viewModelApply,
                "ViewModelProviders.of(th…ewsViewModel::class.java)");
        viewModel = (TechCrunchViewModel2) viewModelApply;
        // The model is assigned before the base initContent runs, so any override the base calls
        // from there already finds it set.
        super.initContent(view);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        Bundle info = getArguments();
        // The popup is shown only once per set of arguments
        if (info != null && info.getBoolean("show_extracrunch_popup", false)) {
            info.putBoolean("show_extracrunch_popup", false);
            // post queues the prompt on the view's message queue, so it is built after
            // onViewCreated returns rather than during view setup.
            view.post((Runnable) new ExtraCrunchPopupRunnable(view));
        }
    }

    @Override
    public final void setupPagedList() {
        // Reloads the stream without clearing the repository module first, unlike refreshData.
        if (viewModel != null) {
            TechCrunchViewModel2 viewModelApply = viewModel;
            if (viewModelApply == null) {
                Intrinsics.throwUninitializedPropertyAccessException("techcrunchViewModel");
            }
            viewModelApply.refreshExtraCrunch();
        }
    }

    @Override
    public final MutableLiveData<Resource<List<ViewItem>>> getPagedListLiveData() {
        if (viewModel != null) {
            TechCrunchViewModel2 viewModelApply = viewModel;
            if (viewModelApply == null) {
                Intrinsics.throwUninitializedPropertyAccessException("techcrunchViewModel");
            }
            // Returns the model's own field, so the base observes the same object that
            // loadNextPage posts end-of-page into.
            return viewModelApply.extraCrunchLiveData;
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
        TechCrunchRepository.Companion companionApply = TechCrunchRepository.COMPANION;
        // key is assigned inside this lookup and reused by the fetch below, so both use
        // "extracrunch". With no cached entry the check sees null, which is not the marker, so a
        // page is fetched.
        TechCrunchStreamResponse.Data.Main.Pagination pagination =
                (TechCrunchStreamResponse.Data.Main.Pagination) TechCrunchRepository.getPaginationCache().get(key = "extracrunch");
        // Once the server reports the end of the stream, no further page is requested
        if (Intrinsics.areEqual(pagination != null ? pagination.getUuids() : null, "end_of_stream")) {
            // postValue can be called off the main thread; observers receive the end-of-page
            // resource on a later main-thread dispatch.
            techcrunchViewModel.extraCrunchLiveData.postValue(Resource.Companion.endOfPage());
        } else {
            // The subscription is kept in the view model's disposables, so its lifetime is tied to
            // them. Both scheduling calls use the io scheduler.
            techcrunchViewModel.disposables.add(TechCrunchRepository.fetchModuleContent(techcrunchViewModel.repository, key, false)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(
                            NoOpConsumer.INSTANCE,
                            ErrorLoggingConsumer.INSTANCE));
        }
    }

    @Override
    public final void refreshData() {
        TechCrunchViewModel2 techcrunchViewModel = viewModel;
        String key;
        if (techcrunchViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("techcrunchViewModel");
        }
        // Clearing the module before the refresh is the only difference from reload.
        techcrunchViewModel.repository.moduleClear(key = "extracrunch");
        techcrunchViewModel.refreshExtraCrunch();
    }

    @Override
    public final void reload() {
        super.reload();
        if (viewModel != null) {
            TechCrunchViewModel2 viewModelApply = viewModel;
            if (viewModelApply == null) {
                Intrinsics.throwUninitializedPropertyAccessException("techcrunchViewModel");
            }
            viewModelApply.refreshExtraCrunch();
        }
    }

    @Override
    public final void refresh() {
        super.refresh();
        refreshData();
    }

    @Override
    public final void resetToolbar() {
        Toolbar toolbar;
        if (getActivity() == null) {
            return;
        }
        // The header color is set after the base reset, so it is applied on top of what the base
        // does to the toolbar.
        super.resetToolbar();
        ToolbarHost toolbarhost = getNavigationListener();
        if (toolbarhost != null) {
            toolbar = toolbarhost.getToolbar();
        } else {
            toolbar = null;
        }
        if (toolbar != null) {
            Resources resources = getResources();
            int colorRes = R.color.extra_crunch_header;
            int color = resources.getColor(colorRes);
            toolbar.setBackgroundColor(color);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Sent on every resume, so returning to this screen logs a new screen view with page type
        // home and section extracrunch.
        Analytics.event("Extracrunch_Screen", AnalyticsTypes.EventTrigger.SCREEN_VIEW, AnalyticsTypes.EventType.SCREEN_VIEW)
                .param("pt", "home")
                .param("p_sec", "extracrunch")
                .send();
    }

    /**
     * On a miss the current view is searched and the result is stored, even a null one. A stored
     * null reads back as a miss and is searched again. With no view, null is returned and nothing
     * is cached.
     */
    public final View findCachedViewById(int i) {
        if (this.viewCache26 == null) {
            this.viewCache26 = new HashMap();
        }

        View local = (View) this.viewCache26.get(i);


        if (local == null) {
            View view = getView();
            if (view == null) {
                return null;
            }

            local = view.findViewById(i);

            this.viewCache26.put(i, local);
        }

        return local;
    }

    public final void clearFindViewByIdCache() {


        if (this.viewCache26 != null) {
            this.viewCache26.clear();
        }

    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The cached views belong to the destroyed hierarchy, so the map is emptied to keep them
        // from being returned for the next view.
        clearFindViewByIdCache();
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }


    }

}

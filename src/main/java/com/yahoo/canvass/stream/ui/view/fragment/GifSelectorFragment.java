/*
 * Shows a two-column staggered grid of GIFs with a search box, fills it through a GifPresenter,
 * and hands the tapped GIF back to the host activity. onActivityCreated builds the presenter,
 * adapter and layout manager, styles the search view, attaches ScrollListener and
 * SearchQueryListener, then asks for the popular list. The presenter answers through onGifsLoaded
 * or onError. The loading flag is set before each request and cleared in onGifsLoaded, so the
 * scroll listener does not fire a second page request while one is pending. The query field
 * decides whether paging continues a search or the popular list.
 */
package com.yahoo.canvass.stream.ui.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.quatador.mobile.analytics.AnalyticsTypes;
import com.yahoo.canvass.R;
import com.yahoo.canvass.stream.data.entity.gif.Gif;
import com.yahoo.canvass.stream.ui.presenter.GifPresenter;
import com.yahoo.canvass.stream.ui.view.adapter.GifSelectAdapter;
import com.yahoo.canvass.stream.ui.view.decoration.StaggeredGridSpacingDecoration;
import com.yahoo.canvass.stream.ui.view.listeners.GifSelectionListener;
import com.yahoo.canvass.stream.ui.view.widget.GifListener;
import com.yahoo.canvass.stream.utils.CanvassAnalytics;
import com.yahoo.canvass.stream.utils.ImageUtils;
import com.yahoo.canvass.stream.utils.ThemeUtils;

import kotlin.text.StringsKt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class GifSelectorFragment extends BaseStreamFragment implements GifSelectionListener, GifListener {

    public static final Companion Companion = new Companion((byte) 0);
    private GifPresenter presenter;
    private GifSelectAdapter adapter;
    private StaggeredGridLayoutManager layoutManager;
    /**
     * Last text passed to searchGifs. A blank value means the grid shows popular GIFs, and it
     * starts empty, so paging first continues the popular list.
     */
    private String query = "";
    /**
     * True from the moment a request is sent until onGifsLoaded runs. ScrollListener reads it to
     * avoid overlapping page requests.
     */
    private boolean loading;

    /**
     * These static accessors let ScrollListener and SearchQueryListener, which are separate
     * classes, read and change this fragment's private state.
     */
    public static final boolean isLoading(GifSelectorFragment fragment) {
        return fragment.loading;
    }

    /**
     * Only ever sets the flag to true; it is cleared when results arrive in onGifsLoaded.
     */
    public static final void setLoading(GifSelectorFragment fragment) {
        fragment.loading = true;
    }

    public static final StaggeredGridLayoutManager getLayoutManager(GifSelectorFragment fragment) {
        return fragment.layoutManager;
    }

    public static final String getQuery(GifSelectorFragment fragment) {
        return fragment.query;
    }

    /**
     * Requests popular GIFs with refresh false, the paging variant used by ScrollListener, as
     * opposed to the refresh true first load.
     */
    public static final void loadPopularGifs(GifSelectorFragment fragment) {
        fragment.requestPopularGifs(false);
    }

    public static final GifPresenter getPresenter(GifSelectorFragment fragment) {
        return fragment.presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.canvass_fragment_gif_selector, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        updateStatusBarColor();

        setupActionBar(getResources().getString(R.string.canvass_select_gif));

        // The presenter gets the application context rather than the activity, plus this fragment
        // as the target of its callbacks.
        FragmentActivity activity = Objects.requireNonNull(getActivity());
        presenter = new GifPresenter(activity.getApplicationContext(), this);
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        adapter = new GifSelectAdapter(this);

        RecyclerView showGif = (RecyclerView) findView(R.id.show_gif);
        showGif.setHasFixedSize(true);
        showGif.setAdapter(adapter);
        showGif.setLayoutManager(layoutManager);
        int recyclerViewMargin = Math.round(getResources().getDimensionPixelSize(R.dimen.canvass_gif_selector_margin));
        showGif.addItemDecoration(new StaggeredGridSpacingDecoration(recyclerViewMargin, recyclerViewMargin));
        // GAP_HANDLING_NONE keeps the layout manager from moving items between the two spans to
        // close gaps after scrolling.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

        hideError();

        ProgressBar progressBar = (ProgressBar) findView(R.id.progress_bar);
        // From Lollipop on, the existing indeterminate drawable is tinted. Older versions get a
        // separate drawable instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.canvass_progress_bar_center_color), PorterDuff.Mode.SRC_IN);
        } else {
            progressBar.setIndeterminateDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.canvass_indeterminate_progress_bar));
        }
        // The spinner stays up until the first result or error calls hideProgress.
        progressBar.setVisibility(View.VISIBLE);

        SearchView searchGif = (SearchView) findView(R.id.search_gif);

        // The search view's inner parts are found by platform ids resolved by name at run time.
        // Any lookup may return null, so each customisation is guarded.
        View searchPlate = searchGif.findViewById(searchGif.getContext().getResources().getIdentifier("android:id/search_plate", null, null));
        if (searchPlate != null) {
            searchPlate.setBackgroundColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.canvass_card_background));
        }

        ImageView searchHintIcon = searchGif.findViewById(searchGif.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null));

        if (searchHintIcon != null) {
            Drawable drawable = ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.canvass_search);
            // The search icon is tinted white only in dark mode, and only when the drawable
            // resolved.
            if (ThemeUtils.isDarkMode(Objects.requireNonNull(getActivity())) && drawable != null) {
                DrawableCompat.setTint(drawable, ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.solid_white));
            }
            searchHintIcon.setImageDrawable(drawable);
        }

        ImageView closeIcon = searchGif.findViewById(searchGif.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null));
        if (closeIcon != null) {
            closeIcon.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.canvass_remove));
        }

        AutoCompleteTextView autoCompleteTextView = searchGif.findViewById(searchGif.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
        if (autoCompleteTextView != null) {
            // Only the left padding grows, by the text padding dimension; the other three sides
            // keep their current values.
            autoCompleteTextView.setPadding(autoCompleteTextView.getPaddingLeft() + Math.round(getResources().getDimension(R.dimen.canvass_search_view_text_padding_left)), autoCompleteTextView.getPaddingTop(), autoCompleteTextView.getPaddingRight(), autoCompleteTextView.getPaddingBottom());
            // COMPLEX_UNIT_PX is used because getDimension already returns pixels.
            autoCompleteTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
                    R.dimen.canvass_search_view_text_size));
            autoCompleteTextView.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.canvass_text_color));
            autoCompleteTextView.setHintTextColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.canvass_input_text_color));
        }

        // Attached after the layout manager exists, since ScrollListener reads it through
        // getLayoutManager to decide when to page.
        showGif.addOnScrollListener(new ScrollListener(this));

        searchGif.setOnQueryTextListener(new SearchQueryListener(this));

        requestPopularGifs(true);
    }

    /**
     * Sets loading before calling the presenter. If the presenter is null, nothing is requested
     * and loading stays true.
     */
    private void requestPopularGifs(boolean refresh) {
        loading = true;
        if(presenter != null) {
            presenter.getPopularGifs(refresh);
        }
    }


    @Override
    public void onGifsLoaded(boolean newSearch, List<Gif> gifs) {

        hideProgress();
        hideError();

        if (newSearch) {

            if(adapter != null) {
                adapter.clearItems();
            }

            if(adapter != null) {
                adapter.addAll(gifs);
            }

            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {

            // The position is captured before addAll so that it marks the first new item. Example:
            // with 20 items and 10 new GIFs, positions 20 to 29 are reported as inserted.
            int position = 0;

            if (adapter != null) {
                position = adapter.getItemCount();
            }

            if(adapter != null) {
                adapter.addAll(gifs);
            }

            if(adapter != null) {
                adapter.notifyItemRangeInserted(position, gifs.size());
            }
        }

        // Clearing the flag here lets ScrollListener request the next page.
        loading = false;
    }

    @Override
    public void onError(int message) {

        hideProgress();

        if (getActivity() != null && isAdded()) {
            TextView errorView = (TextView) findView(R.id.error_message);

            if (errorView != null) {
                errorView.setText(getResources().getString(message));
            }

            errorView = (TextView) findView(R.id.error_message);

            if (errorView != null) {
                errorView.setVisibility(View.VISIBLE);
            }

            hideProgress();
        }

        // The adapter is cleared even when the fragment is detached, so stale GIFs are not left
        // behind the error.
        if(adapter != null) {
            adapter.clearItems();
        }
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGifSelected(Gif gif) {

        Map<String, Object> eventMap = CanvassAnalytics.buildStreamParams(CanvassAnalytics.ExitAction.STAYING, null, "cmmt_gif", "selected");
        eventMap.put("keyword", query);
        eventMap.put("gif_url", ImageUtils.getGifUrl(gif));
        CanvassAnalytics.logEvent(
                "canvass_compose_gif_selected",
                true,
                AnalyticsTypes.EventTrigger.TAP,
                eventMap);

        Intent intent = new Intent();
        // The cast needs Gif to be Parcelable; otherwise it throws ClassCastException here.
        intent.putExtra("gif", (Parcelable) gif);

        if(getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, intent);
        }

        if(getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Acts only when attached and the spinner is visible, so repeated calls do nothing.
     */
    private void hideProgress() {
        if (getActivity() != null && isAdded()) {
            if (findView(R.id.progress_bar) != null && findView(R.id.progress_bar).getVisibility() == View.VISIBLE) {
                findView(R.id.progress_bar).setVisibility(View.GONE);
            }
        }
    }

    private void hideError() {
        if (getActivity() != null && isAdded()) {
            View errorView = findView(R.id.error_message);

            if (errorView != null) {
                errorView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Whether the list is scrolled close to its end and already holds enough items to load another page.
     */
    public static final boolean isAtEnd(StaggeredGridLayoutManager layoutManager) {
        boolean atEnd = false;

        if (layoutManager != null) {
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int[] firstVisibleItemPosition = null;
            // Passing null lets the layout manager allocate one entry per span. Only the first
            // span's first visible position is used.
            firstVisibleItemPosition = layoutManager.findFirstVisibleItemPositions(firstVisibleItemPosition);
            int firstVisibleItem = 0;

            if(firstVisibleItemPosition != null && firstVisibleItemPosition.length != 0) {
                firstVisibleItem = firstVisibleItemPosition[0];
            }

            // Example: 20 items, 6 children and first visible 12 give 18 >= 18, so the list is at
            // its end. With 19 items the result is always false. A negative first position,
            // meaning nothing is laid out, is excluded.
            if ((visibleItemCount + firstVisibleItem) >= totalItemCount - 2 && firstVisibleItem >= 0 && totalItemCount >= 20) {
                atEnd = true;
            }


        }

        return atEnd;
    }

    /**
     * Used to perform query
     * @param _query
     */
    public static final void searchGifs(GifSelectorFragment fragment, String _query) {
        // Stored before requesting, so later paging and the selection analytics use this text.
        fragment.query = _query;
        fragment.loading = true;

        // Depending on whether the query is blank, either a search for the text or the popular list
        // is requested. Both start a new result set.
        if (!StringsKt.isBlank(_query)) {

            if(fragment.presenter != null) {
                fragment.presenter.getGifSearchResults(true, _query);
            }
        } else {
            fragment.requestPopularGifs(true);
        }

    }

    @Override
    public View findView(int id) {
        if(viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View)viewCache.get(Integer.valueOf(id));
        if(view == null) {
            View root = this.getView();
            if(root == null) {
                return null;
            }

            view = root.findViewById(id);
            viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    /**
     * Emptied when the view is destroyed, so views from an old hierarchy are not returned after it
     * is recreated.
     */
    public void clearFindViewByIdCache() {
        if(viewCache != null) {
            viewCache.clear();
        }

    }
    /**
     * Maps Integer view ids to View objects. It is created lazily on the first findView call.
     */
    private HashMap viewCache;


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearFindViewByIdCache();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }
}

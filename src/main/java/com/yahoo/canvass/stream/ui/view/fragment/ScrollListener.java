/*
 * Pages in more GIFs as the grid scrolls. On each scroll event, if no request is pending and
 * isAtEnd reports the end is near, it continues the popular list when the stored query is blank.
 * Otherwise it continues the search for that query.
 */
package com.yahoo.canvass.stream.ui.view.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.canvass.stream.ui.presenter.GifPresenter;

import kotlin.text.StringsKt;

public final class ScrollListener extends RecyclerView.OnScrollListener {
    final GifSelectorFragment fragment;

    ScrollListener(GifSelectorFragment _fragment) {
        this.fragment = _fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if(!GifSelectorFragment.isLoading(fragment)

                && GifSelectorFragment.isAtEnd(GifSelectorFragment.getLayoutManager(fragment))) {

            // Popular GIFs continue when the query is blank. Otherwise the search
            // continues with refresh false, so results are appended. Both paths set loading before
            // requesting.
            if(StringsKt.isBlank(GifSelectorFragment.getQuery(fragment))) {

                GifSelectorFragment.loadPopularGifs(fragment);
            } else {

                // Set before the request so that scroll events arriving in between do not send
                // another one.
                GifSelectorFragment.setLoading(fragment);

                GifPresenter presenter = GifSelectorFragment.getPresenter(fragment);
                if(presenter != null) {
                    presenter.getGifSearchResults(false, GifSelectorFragment.getQuery(fragment));
                }
            }
        }
    }
}

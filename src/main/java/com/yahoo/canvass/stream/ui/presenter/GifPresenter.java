/*
 * Pages GIF results for a compose view, either popular GIFs or a keyword search, and reports each
 * page or error to a GifListener. Both load methods reset or keep the paging state, cancel any
 * request still in flight, ask the injected StreamApi for one page at the current offset and
 * subscribe. On success the next offset is stored, a next-page analytics event is logged and the
 * page size is added to the running count. Paging stops once no offset comes back or 100 GIFs have
 * loaded.
 */
package com.yahoo.canvass.stream.ui.presenter;

import android.content.Context;

import com.quatador.mobile.analytics.AnalyticsTypes;
import com.yahoo.canvass.R2;
import com.yahoo.canvass.stream.api.StreamApi;
import com.yahoo.canvass.stream.data.entity.gif.Gif;
import com.yahoo.canvass.stream.data.entity.gif.GifResponse;
import com.yahoo.canvass.stream.data.entity.gif.GifStream;
import com.yahoo.canvass.stream.data.service.StreamServiceProvider;
import com.yahoo.canvass.stream.ui.view.widget.GifListener;
import com.yahoo.canvass.stream.utils.CanvassAnalytics;
import com.yahoo.canvass.stream.utils.NetworkUtils;
import com.yahoo.canvass.stream.utils.rx.RxSchedulers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Single;

import kotlin.collections.CollectionsKt;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class GifPresenter {

    /**
     * Written from outside by GifPresenter_MembersInjector; while it is null both load methods
     * send no request.
     */
    public StreamApi interactor;
    /**
     * Keyword of the current search, or null for popular GIFs; it is read only as the analytics
     * keyword.
     */
    private String query;
    /**
     * Running total of GIFs received since the last reset, compared against MAX_GIFS_ALLOWED.
     */
    private int gifsLoadedSoFar;
    /**
     * Offset for the next page as last returned; null means either the start after a reset or that
     * no further page exists.
     */
    private String offset;
    private final GifListener view;
    private final Context context;

    /**
     * Holds the in-flight request so unsubscribe can cancel it; clear, unlike dispose, leaves the
     * container usable for the next request.
     */
    private final CompositeDisposable gifCompositeDisposable = new CompositeDisposable();

    public GifPresenter(Context context, GifListener view) {
        this.view = view;
        this.context = context;
        StreamServiceProvider.getInstance().inject(this);
    }

    public void getPopularGifs(final boolean reset) {
         // Without a network the listener gets the no-network message and the method returns
         // before requesting anything.
         if (!NetworkUtils.isNetworkConnected(context)) {
             GifListener gifListener = view;
             if (null != gifListener) {
                 gifListener.onError(R2.string.canvass_no_network);
                 return;
             }
         }
        Disposable gifStreamDisposable = null;
        // Clearing the keyword makes popular-page analytics log a null keyword.
        query = null;
        updateOffsetAndGifsCount(reset);
        // A reset always loads the first page; otherwise a page loads only if the last response
        // gave an offset and fewer than 100 GIFs are in. Example: with pages of 20, after five
        // pages the count is 100 and further calls do nothing.
        if (gifsLoadedSoFar < MAX_GIFS_ALLOWED && (reset || offset != null)) {
           // Cancels any earlier request first so a stale page, such as one for an older keyword,
           // cannot reach the view after this one.
           unsubscribe();
           if (null != interactor) {
               final Single<GifStream> gifResultObservable = interactor.getGifStream(offset);
               if (null != gifResultObservable) {
                   Single<GifStream> gifStreamSingle = gifResultObservable.compose(RxSchedulers.<GifStream>getSingleTransformer());
                   if (gifStreamSingle != null) {
                       gifStreamDisposable = gifStreamSingle
                               .subscribe(new Consumer<GifStream>() {
                           @Override
                           public void accept(GifStream gifStream) {
                               updateGifsInView(gifStream, reset);
                           }
                       }, new Consumer<Throwable>() {
                           @Override
                           public void accept(Throwable throwable) {
                               GifListener gifListener = view;
                               if (null != gifListener) {
                                   gifListener.onError(R2.string.canvass_error);
                               }
                           }
                       });
                   }
               }
           }
            // Tracked only when a subscription was made, so a later unsubscribe can cancel it.
            if (null != gifStreamDisposable) {
                gifCompositeDisposable.add(gifStreamDisposable);
            }
        }
    }

    public void getGifSearchResults(final boolean reset, String query) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            GifListener gifListener = view;
            if (null != gifListener) {
                gifListener.onError(R2.string.canvass_no_network);
                return;
            }
        }
        Disposable gifStreamDisposable = null;
        // Stored for the analytics event logged when the next page arrives.
        this.query = query;
        updateOffsetAndGifsCount(reset);
        if (gifsLoadedSoFar < MAX_GIFS_ALLOWED && (reset || offset != null)) {
            unsubscribe();
            final Single<GifStream> gifResultObservable;
           if (null != interactor) {
               gifResultObservable = interactor.searchGifs(query, offset);
               if (null != gifResultObservable) {
                   Single<GifStream> gifStreamSingle = gifResultObservable.compose(RxSchedulers.<GifStream>getSingleTransformer());
                   if (gifStreamSingle != null) {
                       gifStreamDisposable = gifStreamSingle.subscribe(new Consumer<GifStream>() {
                           @Override
                           public void accept(GifStream gifStream) {
                               updateGifsInView(gifStream, reset);
                           }
                       }, new Consumer<Throwable>() {
                           @Override
                           public void accept(Throwable throwable) {
                               GifListener gifListener = view;
                               if (null != gifListener) {
                                   gifListener.onError(R2.string.canvass_error);
                               }
                           }
                       });
                   }
               }
            }
            if (null != gifStreamDisposable) {
                gifCompositeDisposable.add(gifStreamDisposable);
            }
        }
    }

    /**
     * Cap on GIFs loaded since the last reset; it also sets the 80 GIF threshold for the last_page
     * analytics flag.
     */
    private static final int MAX_GIFS_ALLOWED = 100;

    /**
     * A null response changes nothing and tells the view nothing. The offset is stored before the
     * count grows, so the analytics event sees the count from before this page.
     */
    private void updateGifsInView(GifStream gifStream, boolean reset) {
        GifResponse response = gifStream.getGifResponse();
        if (null != response) {
            updateNextOffset(response.getOffset(), reset);
            List<Gif> gifList = response.getGifs();
            if (null != gifList) {
                gifsLoadedSoFar += gifList.size();
                final GifListener gifListener = view;
                if (null != gifListener) {
                    // Hands the view a new mutable copy of the page together with the reset flag.
                    gifListener.onGifsLoaded(reset, CollectionsKt.toMutableList((Collection) gifList));
                }
            } else {
                GifListener gifListener = view;
                if (null != gifListener) {
                    gifListener.onError(R2.string.canvass_gif_error);
                }
            }
        }
    }

    /**
     * Stores the offset even on a reset load, so the first page's offset drives the next call;
     * analytics is logged only for later pages.
     */
    private void updateNextOffset(String nextOffset, boolean reset) {
        offset = nextOffset;
        if (!reset) {
            // Only log if next page
            Map<String, Object> params = CanvassAnalytics.buildStreamParams(
                    CanvassAnalytics.ExitAction.STAYING,
                    null,
                    "cmmt_gif",
                    "gif search next"
            );
            params.put("keyword", query);
            // Logged as a fixed 20, whatever the page actually held.
            params.put("count", 20);
            params.put("offset", offset);
            // True when no further offset came back or the count before this page is at least 80
            // (100 × 0.8); for example 60 gives false and 80 gives true.
            params.put("last_page", offset == null || gifsLoadedSoFar >= MAX_GIFS_ALLOWED * 0.8);
            CanvassAnalytics.logEvent(
                    "canvass_compose_gif_search_next_page",
                    true,
                    AnalyticsTypes.EventTrigger.UNCATEGORIZED,
                    params
            );
        }
    }

    /**
     * On reset, zeroes the count and clears the offset so the request starts at the first page;
     * otherwise keeps both for the following page.
     */
    private void updateOffsetAndGifsCount(boolean reset) {
        gifsLoadedSoFar = reset ? 0 : gifsLoadedSoFar;
        offset = reset ? null : offset;
    }

    private void unsubscribe() {
        gifCompositeDisposable.clear();
    }
}

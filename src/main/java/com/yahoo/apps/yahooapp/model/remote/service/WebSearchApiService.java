package com.yahoo.apps.yahooapp.model.remote.service;

import com.yahoo.apps.yahooapp.model.remote.model.search.SearchSDKImagesResponse;
import com.yahoo.apps.yahooapp.model.remote.model.search.SearchSDKVideoResponse;
import com.yahoo.apps.yahooapp.model.remote.model.search.SearchSDKWebResponse;
import com.yahoo.apps.yahooapp.model.remote.model.websearch.WebSearchResponse;

import d.a.u;

import i.c.f_2;
import i.c.k_2;

import java.util.Map;

import okhttp3.ad;

public interface WebSearchApiService {

    WebSearchApiServiceHolder holder = WebSearchApiServiceHolder.INSTANCE;

    @k_2(a = "Content-Type: application/json")
    @f_2(a = "/data/v2/search")
    u<WebSearchResponse> getWebSearchResults(@i.c.u Map<String, String> query);

    /**
     * These calls share /sdk/v2/search and differ only in return type, so any difference in the
     * request comes from the query map alone.
     */
    @k_2(a = "Content-Type: application/json")
    @f_2(a = "/sdk/v2/search")
    u<SearchSDKImagesResponse> getSearchSDKImageResults(@i.c.u Map<String, String> query);

    @k_2(a = "Content-Type: application/json")
    @f_2(a = "/sdk/v2/search")
    u<SearchSDKVideoResponse> getSearchSDKVideoResults(@i.c.u Map<String, String> query);

    @k_2(a = "Content-Type: application/json")
    @f_2(a = "/sdk/v2/search")
    u<SearchSDKWebResponse> getSearchSDKWebResults(@i.c.u Map<String, String> query);

    /**
     * Same request as getSearchSDKWebResults, but typed as okhttp3.ad rather than a model class
     * from this app.
     */
    @k_2(a = "Content-Type: application/json")
    @f_2(a = "/sdk/v2/search")
    u<ad> getSearchSDKWebRawResults(@i.c.u Map<String, String> query);

    final class WebSearchApiServiceHolder {
        static final
        WebSearchApiServiceHolder INSTANCE = new WebSearchApiServiceHolder();

        private WebSearchApiServiceHolder() {
            // Private constructor to prevent accidental instantiation.
        }
    }

}

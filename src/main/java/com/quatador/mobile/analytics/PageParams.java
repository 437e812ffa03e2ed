/*
 * PageParams is an EventParams view over a UserParamMap: every map operation is delegated to the
 * wrapped params, and withPageParams stores a custom-params map and returns the same object for
 * chaining.
 */
package com.quatador.mobile.analytics;

import com.quatador.mobile.analytics.helper.UserParamMap;

import java.util.Map;

public final class PageParams extends EventParams {

    public final PageParams withPageParams(Map<String, String> pageParams) {
       params.put(AnalyticsTypes.NetworkParams.customParams, pageParams);
       return this;
    }

    /**
     * Package-visible backing store; anything put through it is seen by get, size and contains
     * here.
     */
    UserParamMap params;

    /**
     * Builds the default chain on a fresh UserParamMap, running the label and flag calls twice in
     * order before wrapping.
     */
    public static PageParams createDefault() {
        return new PageParams(new UserParamMap().
                withLabel("unknown").
                clearFlag().
                withLabel("unknown").
                clearFlag());
    }

    PageParams(UserParamMap params) {
        super();
        this.params = params;
    }

    @Override
    public final <T> T put(ParamKey<T> key, T value) {
        return params.put(key, value);
    }

    @Override
    public final <T> T get(ParamKey<T> key) {
        return params.get(key);
    }

    @Override
    public final int size() {
        return params.size();
    }

    @Override
    public final boolean isEmpty() {
        return params.isEmpty();
    }

    @Override
    public final void clear() {
        params.clear();
    }

    @Override
    public final <T> boolean contains(ParamKey<T> key) {
        return params.contains(key);
    }
}

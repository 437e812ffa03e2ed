package com.yahoo.canvass.userprofile.utils;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function2;

/**
 * Utility class that provides LiveData functionality.
 */
public final class LiveDataUtils {

    /**
     * Combines the current {@link LiveData} with another {@link LiveData} to create a new LiveData emitting values
     * derived from updates of the two sources, using a combinator function.
     */
    public static final <T, K, R> LiveData<R> combineWith(
            LiveData<T> source,
            LiveData<K> liveData,
            Function2<? super T, ? super K, ? extends R> combine) {

        // Each observer reads the current value of both sources, not only the value just emitted.
        // So combine gets null for a source that has not emitted yet.
        final MediatorLiveData<R> result = new MediatorLiveData<>();
        // Sources are only observed while the result has active observers. Until both have values,
        // the result reflects partial input.
        result.addSource(source, new Observer<T>() {
            @Override
            public final void onChanged(T value) {
                result.setValue(combine.invoke(source.getValue(), liveData.getValue()));
            }
        });
        result.addSource(liveData, new Observer<K>() {
            @Override
            public final void onChanged(K value) {
                result.setValue(combine.invoke(source.getValue(), liveData.getValue()));
            }
        });
        return result;
    }

    /**
     * Returns View.VISIBLE if this Boolean is true, and View.GONE if it is false
     */
    public static final int toVisibility(boolean visible) {
        // Hidden views use GONE, not INVISIBLE, so they take no layout space.
        return visible ? View.VISIBLE : View.GONE;
    }
}

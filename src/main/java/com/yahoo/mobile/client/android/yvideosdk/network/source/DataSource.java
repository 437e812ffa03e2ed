package com.yahoo.mobile.client.android.yvideosdk.network.source;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A source of values that runs while someone listens: the first registered listener starts it and
 * removing the last one stops it. Values and errors go to every registered listener.
 */
public abstract class DataSource<T> {

    public interface DataSourceListener<T> {
        void onNext(T value);

        void onError(Exception error);
    }

    private final List<DataSourceListener<T>> listeners = new CopyOnWriteArrayList<>();
    private Exception error;

    public abstract void start();

    public abstract void stop();

    public void register(DataSourceListener<T> listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (listeners.size() == 1) {
            start();
        }
    }

    public void unregister(DataSourceListener<T> listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            stop();
        }
    }

    /** True when the last thing this source reported was an error. */
    public boolean hasError() {
        return error != null;
    }

    protected void onNext(T value) {
        error = null;
        for (DataSourceListener<T> listener : listeners) {
            listener.onNext(value);
        }
    }

    protected void onError(Exception error) {
        this.error = error;
        for (DataSourceListener<T> listener : listeners) {
            listener.onError(error);
        }
    }
}

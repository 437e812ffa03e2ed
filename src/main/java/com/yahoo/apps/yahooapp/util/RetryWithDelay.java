package com.yahoo.apps.yahooapp.util;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

/**
 * Handler for retryWhen: each error is retried after delayMillis, up to maxRetries times. The
 * error after the last retry is passed on.
 */
public final class RetryWithDelay implements Function<Flowable<Throwable>, Publisher<?>> {

    private final int maxRetries;
    private final long delayMillis;
    private int retryCount;

    public RetryWithDelay(int maxRetries, long delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
    }

    @Override
    public Publisher<?> apply(Flowable<Throwable> errors) {
        return errors.flatMap(new Function<Throwable, Publisher<?>>() {
            @Override
            public Publisher<?> apply(Throwable error) {
                if (++retryCount <= maxRetries) {
                    return Flowable.timer(delayMillis, TimeUnit.MILLISECONDS);
                }
                return Flowable.error(error);
            }
        });
    }
}

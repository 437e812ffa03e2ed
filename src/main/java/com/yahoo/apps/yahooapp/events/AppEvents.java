package com.yahoo.apps.yahooapp.events;

import io.reactivex.subjects.BehaviorSubject;

/**
 * App-wide events. nflDataAvailable: whether the last NFL game load succeeded; a new subscriber
 * gets the latest value first.
 */
public final class AppEvents {

    private static final BehaviorSubject<Boolean> nflDataAvailable = BehaviorSubject.create();

    private AppEvents() {
    }

    public static BehaviorSubject<Boolean> getNflDataAvailable() {
        return nflDataAvailable;
    }
}

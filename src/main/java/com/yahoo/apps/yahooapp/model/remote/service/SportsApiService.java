package com.yahoo.apps.yahooapp.model.remote.service;

import com.yahoo.apps.yahooapp.model.remote.model.sports.scores.ScoresResponse;

import d.a.u;

import i.c.f_2;
import i.c.k_2;

import java.util.Map;

/**
 * This interface defines a set of API calls for the Sports API.
 *
 */

public interface SportsApiService {
    /**
     * Interface fields are implicitly public static final, so this always refers to the one holder
     * INSTANCE.
     */
    SportsApiServiceHolder holder = SportsApiServiceHolder.INSTANCE;

    /**
     * Unlike the other query maps in these services, this one sets a = true on its annotation.
     */
    @k_2(a = "Content-Type: application/json")
    @f_2(a = "/api/v1/gql/sports/scoreboard")
    u<ScoresResponse> getScoreboard(@i.c.u(a = true) Map<String, String> query);

    final class SportsApiServiceHolder {
        static final SportsApiServiceHolder INSTANCE = new SportsApiServiceHolder();

        private SportsApiServiceHolder() {
            // Private constructor to prevent accidental instantiation.
        }
    }
}

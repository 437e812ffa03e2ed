package com.yahoo.apps.yahooapp.model.remote.service;

import com.yahoo.apps.yahooapp.model.remote.model.sports.SportsTeams;

import d.a.u;

import i.c.f_2;
import i.c.k_2;

import java.util.Map;

/**
 * This interface gives access to sports teams favoriting api.
 *
 */

public interface SportsTeamsApiService {
    SportsTeamsApiServiceHolder holder = SportsTeamsApiServiceHolder.INSTANCE;

    /**
     * The path starts with /v1/editorial, not /api like the other sports calls. The query map is
     * the only request input.
     */
    @k_2(a = "Content-Type: application/json")
    @f_2(a = "/v1/editorial/s/favorite_teams_stream")
    u<SportsTeams> getSportsTeams(@i.c.u Map<String, String> query);

    final class SportsTeamsApiServiceHolder {
        static final SportsTeamsApiServiceHolder INSTANCE = new SportsTeamsApiServiceHolder();

        private SportsTeamsApiServiceHolder() {
            // Private constructor to prevent accidental instantiation.
        }
    }
}

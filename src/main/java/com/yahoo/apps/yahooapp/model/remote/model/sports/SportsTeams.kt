/*
 * Wraps a single nullable Service, so readers must null-check before use.
 */
package com.yahoo.apps.yahooapp.model.remote.model.sports

data class SportsTeams(
    val service: Service?
)

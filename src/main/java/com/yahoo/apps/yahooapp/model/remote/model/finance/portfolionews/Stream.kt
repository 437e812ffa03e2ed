/*
 * Carries only a nullable uuid for each stream entry listed in PortfolioNewsResult.
 */
package com.yahoo.apps.yahooapp.model.remote.model.finance.portfolionews

data class Stream(
    val uuid: String?
)

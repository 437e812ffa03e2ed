/*
 * Holds a nullable term and label pair; PortfolioNewsResult keeps a list of these.
 */
package com.yahoo.apps.yahooapp.model.remote.model.finance.portfolionews

data class Entity(
    val term: String?,
    val label: String?
)

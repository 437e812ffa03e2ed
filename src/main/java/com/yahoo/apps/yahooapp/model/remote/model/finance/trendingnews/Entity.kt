/*
 * Holds one term with its label and numeric score, each of which may be null.
 */
package com.yahoo.apps.yahooapp.model.remote.model.finance.trendingnews

data class Entity(
    val term: String?,
    val label: String?,
    val score: Long?
)

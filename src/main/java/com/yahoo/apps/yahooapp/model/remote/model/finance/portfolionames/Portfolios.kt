/*
 * Pairs a nullable Result list with an untyped, nullable error value.
 */
package com.yahoo.apps.yahooapp.model.remote.model.finance.portfolionames

data class Portfolios(val result: List<Result>?, val error: Any?)

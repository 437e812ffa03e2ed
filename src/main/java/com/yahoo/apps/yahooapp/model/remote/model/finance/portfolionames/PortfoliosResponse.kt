/*
 * Top wrapper; nesting runs Portfolios, Result, LinkedAccount, then Status.
 */
package com.yahoo.apps.yahooapp.model.remote.model.finance.portfolionames

data class PortfoliosResponse(val portfolios: Portfolios?)

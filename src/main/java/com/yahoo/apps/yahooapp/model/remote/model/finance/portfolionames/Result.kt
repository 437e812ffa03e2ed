/*
 * Describes one portfolio: id, name, optional LinkedAccount, nullable default flag.
 */
package com.yahoo.apps.yahooapp.model.remote.model.finance.portfolionames

data class Result(val pfId: String?, val pfName: String?, val linkedAccount: LinkedAccount?,
                  val defaultPf: Boolean?)

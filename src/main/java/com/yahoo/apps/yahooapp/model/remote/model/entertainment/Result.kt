/*
 * Groups nullable lists of Stream and Ntk items returned together.
 */
package com.yahoo.apps.yahooapp.model.remote.model.entertainment

data class Result(val stream: List<Stream>?,
              val ntk: List<Ntk>?)

/*
 * Holds an insights status plus data with a ranking order and user-type flags.
 */
package com.yahoo.apps.yahooapp.model.remote.model.insights.module

data class ModuleInsightsResponse(val data: Data?,
                                  val status: String?) {

    data class Data(val ranking: Ranking?,
        val flag: Flag?) {

        /**
         * Both the list and each entry may be null.
         */
        data class Ranking(val order: List<String?>?)

        data class Flag(val isSportsUser: Boolean?,
            val isFinanceUser: Boolean?)
    }
}

/*
 * Models a content reply in which Data splits into a main stream with pagination and an ntk
 * stream, each with a nextPage flag; every level is nullable, so readers must null-check down the
 * chain.
 */
package com.yahoo.apps.yahooapp.model.remote.model.common

data class ContentResponse(
    val data: Data?,
    val status: String?
) {
    data class Data(
        val main: Main?,
        val ntk: Ntk?
    ) {
        data class Main(
            val nextPage: Boolean?,
            val pagination: Pagination?,
            val stream: List<Stream>?
        )

        data class Ntk(
            val nextPage: Boolean?,
            val stream: List<StreamWithEditorialContent>?
        ) {
            /**
             * Each ntk entry wraps its Stream in editorialContent, one level deeper than main's
             * list.
             */
            data class StreamWithEditorialContent(
                val editorialContent: Stream?
            )
        }
    }
}

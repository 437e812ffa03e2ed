/*
 * Models a stream response as an immutable tree of nested data classes: the top level holds an
 * optional Data payload, a list of errors and a status string. Data splits into a main stream with
 * pagination, an ntk stream and an extracrunch flag. Every property and every list element is
 * nullable, so any level may be absent and readers must null-check each step down. The two
 * streams' item classes are declared separately, while both use the one Thumbnail type declared
 * under Data.
 */
package com.yahoo.apps.yahooapp.model.remote.model.techcrunch

data class TechCrunchStreamResponse(
    val data: Data?,
    val errors: List<Error?>?,
    val status: String?
) {
    data class Data(
        val main: Main?,
        val ntk: Ntk?,
        val extracrunch: ExtraCrunch?
    ) {
        data class Main(
            val nextPage: Boolean?,
            val pagination: Pagination?,
            val stream: List<Stream?>?
        ) {
            /**
             * contentOverrides is typed Any?, so its shape is not fixed here and callers must
             * check its type before use; the two counts are independent nullable Ints with nothing
             * tying them together.
             */
            data class Pagination(
                val contentOverrides: Any?,
                val remainingCount: Int?,
                val requestedCount: Int?,
                val uuids: String?
            )

            data class Stream(
                val content: Content?,
                val id: String?
            ) {
                /**
                 * thumbnail resolves to Data.Thumbnail because Content declares no Thumbnail of
                 * its own; pubDate is a Long whose unit is not fixed by this class.
                 */
                data class Content(
                    val author: Author?,
                    val body: Body?,
                    val contextType: String?,
                    val id: String?,
                    val isExtraCrunchContent: Boolean?,
                    val link: String?,
                    val provider: Provider?,
                    val pubDate: Long?,
                    val summary: String?,
                    val tags: List<String?>?,
                    val techcrunchCategory: String?,
                    val thumbnail: Thumbnail?,
                    val title: String?
                ) {
                    data class Author(
                        val byline: String?,
                        val displayName: String?
                    )

                    /**
                     * Only markup has a fixed type; data may hold any value the source supplies.
                     */
                    data class Body(
                        val `data`: Any?,
                        val markup: String?
                    )

                    data class Provider(
                        val displayName: String?
                    )
                }
            }
        }

        data class Ntk(
            val nextPage: Boolean?,
            val stream: List<Stream?>?
        ) {
            /**
             * Ntk items carry only content, unlike main items, which also carry an id.
             */
            data class Stream(
                val content: Content?
            ) {
                /**
                 * Repeats the main Content fields, but its Author, Body and Provider are distinct
                 * nested types, so values move between the two streams only by copying field by
                 * field.
                 */
                data class Content(
                    val author: Author?,
                    val body: Body?,
                    val contextType: String?,
                    val id: String?,
                    val isExtraCrunchContent: Boolean?,
                    val link: String?,
                    val provider: Provider?,
                    val pubDate: Long?,
                    val summary: String?,
                    val tags: List<String?>?,
                    val techcrunchCategory: String?,
                    val thumbnail: Thumbnail?,
                    val title: String?
                ) {
                    data class Author(
                        val byline: String?,
                        val displayName: String?
                    )

                    data class Body(
                        val `data`: Any?,
                        val markup: String?
                    )

                    data class Provider(
                        val displayName: String?,
                        val logo: Logo?,
                        val url: String?
                    ) {
                        /**
                         * Reuses Data.Thumbnail.Resolution, so logo sizes and thumbnail sizes
                         * share one entry type.
                         */
                        data class Logo(
                            val mimeType: String?,
                            val originalHeight: Int?,
                            val originalUrl: String?,
                            val originalWidth: Int?,
                            val resolutions: List<Thumbnail.Resolution?>?
                        )
                    }
                }
            }
        }

        data class Thumbnail(
            val originalHeight: Int?,
            val originalUrl: String?,
            val originalWidth: Int?,
            val resolutions: List<Resolution?>?
        ) {
            data class Resolution(
                val height: Int?,
                val tag: String?,
                val url: String?,
                val width: Int?
            )
        }

        data class ExtraCrunch(
            val subscribed: Boolean?
        )
    }

    data class Error(
        val extensions: Extensions?,
        val message: String?,
        val path: List<String?>?
    ) {
        /**
         * internalCode and status are separate nullable Ints.
         */
        data class Extensions(
            val id: String?,
            val internalCode: Int?,
            val status: Int?
        )
    }
}

/*
 * Models an article lookup response as a tree of immutable value classes. The top level holds a
 * status, an untyped errors value and a Data payload, which holds a list of Main entries and an
 * ExtraCrunch flag. Every property is nullable and has no default, so each must be passed when
 * constructing, and a reader must null-check each level before reaching, say, a thumbnail URL.
 * Data classes give value-based equals, hashCode, copy and componentN.
 */
package com.yahoo.apps.yahooapp.model.remote.model.techcrunch

data class TechCrunchArticleByUUIDOrUrlResponse(
    val `data`: Data?,
    val errors: Any?,
    val status: String?
) {
    data class Data(
        val main: List<Main>?,
        val extracrunch: ExtraCrunch?
    ) {
        data class Main(
            val content: Content?,
            val id: String?
        ) {
            data class Content(
                val author: Author?,
                val body: Body?,
                val contextType: String?,
                val isExtraCrunchContent: Boolean?,
                val link: String?,
                val provider: Provider?,
                val pubDate: Long?,
                val summary: String?,
                val tags: List<String>?,
                val techcrunchCategory: String?,
                val thumbnail: Thumbnail?,
                val title: String?
            ) {
                data class Author(
                    val byline: String?,
                    val displayName: String?
                )

                data class Body(
                    val `data`: Data?,
                    val markup: String?
                ) {
                    /**
                     * This Data is a different type from the response-level Data; inside Body the
                     * name resolves to this nested one.
                     */
                    data class Data(
                        val partnerData: PartnerData?
                    ) {
                        data class PartnerData(
                            val cover: Cover?
                        ) {
                            /**
                             * Plain class with no properties, so it carries no cover fields and
                             * compares by identity, unlike the data classes around it.
                             */
                            class Cover
                        }
                    }
                }

                data class Provider(
                    val displayName: String?,
                    val logo: Logo?,
                    val url: String?
                ) {
                    data class Logo(
                        val mimeType: String?,
                        val originalHeight: Int?,
                        val originalUrl: String?,
                        val originalWidth: Int?,
                        val resolutions: List<Resolution>?
                    ) {
                        /**
                         * Same shape as Thumbnail.Resolution but a distinct type, so values of one
                         * cannot be passed where the other is expected.
                         */
                        data class Resolution(
                            val height: Int?,
                            val tag: String?,
                            val url: String?,
                            val width: Int?
                        )
                    }
                }

                data class Thumbnail(
                    val originalHeight: Int?,
                    val originalUrl: String?,
                    val originalWidth: Int?,
                    val resolutions: List<Resolution>?
                ) {
                    data class Resolution(
                        val height: Int?,
                        val tag: String?,
                        val url: String?,
                        val width: Int?
                    )
                }
            }
        }

        data class ExtraCrunch(
            val subscribed: Boolean?
        )
    }
}

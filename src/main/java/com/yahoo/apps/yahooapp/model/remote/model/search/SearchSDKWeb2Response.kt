/*
 * Describes the nested shape of a search web response as immutable data classes. The root holds a
 * status string and a Data wrapper, whose Search holds an Items list of results beside a Meta list
 * of counts. Every property, and most list elements, is nullable, so code reading a hit must
 * null-check each level from data down to the field it wants. The root passes
 * SearchSDKWebResponseType.Type2 to its base class, so that tag is fixed for every instance.
 */
package com.yahoo.apps.yahooapp.model.remote.model.search

/**
 * The Type2 tag is not a constructor parameter, so the generated equals, hashCode and copy cover
 * only data and status.
 */
data class SearchSDKWeb2Response(
    val data: Data?,
    val status: String?
) : SearchSDKWebResponse(SearchSDKWebResponseType.Type2) {
    data class Data(
        val search: Search?
    ) {
        data class Search(
            val items: Items?,
            val meta: Meta?
        ) {
            /**
             * Meta and Items both wrap a nullable list whose entries may also be null, so a loop
             * over result has to skip null entries.
             */
            data class Meta(
                val result: List<Result?>?
            ) {
                /**
                 * The counts are Int? rather than Int, so an absent count reads as null and must
                 * be checked before being treated as zero.
                 */
                data class Result(
                    val next: String?,
                    val numResults: Int?,
                    val totalResults: Int?
                )
            }

            data class Items(
                val result: List<Result?>?
            ) {
                /**
                 * One search hit: the displayable fields sit in the nested Content, while id,
                 * type, isBookmarked and leadAttribution sit at this level.
                 */
                data class Result(
                    val content: Content?,
                    val id: String?,
                    val isBookmarked: Boolean?,
                    val leadAttribution: String?,
                    val type: String?
                ) {
                    /**
                     * images is typed as a list of non-null Image, unlike the other lists here,
                     * while tumblrTags allows null entries; publishedAt is an Int, so it cannot
                     * hold values above 2147483647.
                     */
                    data class Content(
                        val author: Author?,
                        val body: String?,
                        val cover: Cover?,
                        val enableLead: String?,
                        val images: List<Image>?,
                        val isHosted: Boolean?,
                        val provider: Provider?,
                        val publishedAt: Int?,
                        val summary: String?,
                        val title: String?,
                        val tumblrTags: List<String?>?,
                        val type: String?,
                        val url: String?,
                        val uuid: String?
                    ) {
                        data class Image(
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

                        data class Author(
                            val byline: String?,
                            val display_name: String?,
                            val image: Image?
                        ) {
                            /**
                             * The resolutions elements are typed Any?, so they have no typed
                             * height, tag, url or width and need a cast before use.
                             */
                            data class Image(
                                val originalHeight: Int?,
                                val originalUrl: String?,
                                val originalWidth: Int?,
                                val resolutions: List<Any?>?
                            )
                        }

                        data class Provider(
                            val image: Image?,
                            val isPremiumProvider: Boolean?,
                            val name: String?,
                            val url: String?
                        ) {
                            data class Image(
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
                        }

                        data class Cover(
                            val image: Image?
                        ) {
                            /**
                             * Cover.Image, Provider.Image and Content.Image have the same fields
                             * but are separate nested types. A value of one cannot stand in for
                             * another without copying it field by field.
                             */
                            data class Image(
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
                        }
                    }
                }
            }
        }
    }
}

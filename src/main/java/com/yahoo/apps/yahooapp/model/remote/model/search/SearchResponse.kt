/*
 * Models a search response as a tree of nested data classes, from status and data down to each
 * result's content, images and paging metadata. Every property is nullable with no default, so any
 * level may be absent and callers must null-check each step, as in data?.search?.items?.result.
 * Data classes give value equality, copy and toString over their constructor properties.
 */
package com.yahoo.apps.yahooapp.model.remote.model.search

import com.yahoo.apps.yahooapp.model.remote.model.common.Provider

/**
 * Nothing here restricts the values status may take.
 */
data class SearchResponse(
    val data: Data?,
    val status: String?
) {
    data class Data(
        val search: Search?
    ) {
        data class Search(
            val items: Items?,
            val meta: Meta?
        ) {
            data class Items(
                val result: List<Result>?
            ) {
                /**
                 * Items.Result is one hit: id, type and isBookmarked sit on this wrapper, while
                 * the article details live in content.
                 */
                data class Result(
                    val id: String?,
                    val type: String?,
                    val leadAttribution: String?,
                    val isBookmarked: Boolean?,
                    val content: Content?
                ) {
                    /**
                     * tumblrTags and author are typed Any?, so they carry no compile-time shape
                     * and need casts to use. The images list may itself hold null elements.
                     */
                    data class Content(
                        val uuid: String?,
                        val type: String?,
                        val title: String?,
                        val url: String?,
                        val summary: String?,
                        val provider: Provider?,
                        val body: String?,
                        val images: List<Image?>?,
                        val publishedAt: Long?,
                        val isHosted: Boolean?,
                        val enableLead: String?,
                        val cover: Cover?,
                        val tumblrTags: Any?,
                        val author: Any?
                    ) {
                        data class Image(
                            val originalUrl: String?,
                            val originalWidth: Int?,
                            val originalHeight: Int?,
                            val resolutions: List<Resolution?>?
                        ) {
                            data class Resolution(
                                val url: String?,
                                val width: Int?,
                                val height: Int?,
                                val tag: String?
                            )
                        }

                        data class Cover(
                            val image: Image?
                        ) {
                            /**
                             * Cover.Image and its Resolution repeat Content.Image's fields but are
                             * distinct types, so one cannot be passed where the other is expected
                             * without conversion.
                             */
                            data class Image(
                                val originalUrl: String?,
                                val originalWidth: Int?,
                                val originalHeight: Int?,
                                val resolutions: List<Resolution?>?
                            ) {
                                data class Resolution(
                                    val url: String?,
                                    val width: Int?,
                                    val height: Int?,
                                    val tag: String?
                                )
                            }
                        }


                    }
                }
            }

            data class Meta(
                val result: List<Result>?
            ) {
                /**
                 * Meta.Result shares its simple name with Items.Result; the enclosing class tells
                 * them apart.
                 */
                data class Result(
                    val totalResults: Int?,
                    val numResults: Int?,
                    val next: String?
                )
            }
        }

    }
}

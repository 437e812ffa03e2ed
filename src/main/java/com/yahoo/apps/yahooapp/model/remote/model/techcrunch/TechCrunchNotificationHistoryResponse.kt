/*
 * Holds the nullable data classes that mirror a TechCrunch notification history JSON payload, plus
 * two helpers that turn a plain String into a JSON string literal and back with Moshi. The nesting
 * runs from the top-level response through Data, Main and Stream to each item's Content. Every
 * field is nullable, so any key may be missing without breaking the model. The companion helpers
 * work only on String values and never build or read these classes; both catch every exception,
 * log it to the crash manager and return a fallback.
 */
package com.yahoo.apps.yahooapp.model.remote.model.techcrunch

import com.squareup.moshi.Moshi
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

/**
 * The errors field is typed Any?, so whatever JSON it holds is kept untyped.
 */
data class TechCrunchNotificationHistoryResponse(
    val data: Data?,
    val errors: Any?,
    val status: String?
) {
    data class Data(
        val main: Main?
    ) {
        /**
         * Stream is a List of nullable entries, so callers must skip both a null list and null
         * items inside it.
         */
        data class Main(
            val nextPage: Boolean?,
            val stream: List<Stream?>?
        ) {
            data class Stream(
                val content: Content?,
                val id: String?
            ) {
                /**
                 * The three Resolution classes under Image, Logo and Thumbnail share the same four
                 * fields but are separate types, so a value of one cannot be passed where another
                 * is expected.
                 */
                data class Content(
                    val author: Author?,
                    val body: Body?,
                    val contextType: String?,
                    val id: String?,
                    val isExtraCrunchContent: Boolean?,
                    val link: String?,
                    val notificationType: String?,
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
                     * The data property is backquoted and its Data type is Body.Data, not the
                     * top-level Data class.
                     */
                    data class Body(
                        val `data`: Data?,
                        val markup: String?
                    ) {
                        data class Data(
                            val partnerData: PartnerData?
                        ) {
                            data class PartnerData(
                                val cover: Cover?,
                                val videoEnrichment: VideoEnrichment?
                            ) {
                                data class Cover(
                                    val image: Image?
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

                                data class VideoEnrichment(
                                    val height: Int?,
                                    val width: Int?
                                )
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
                }
            }
        }
    }

    /**
     * The helpers take and return Strings, so a String must be the value they encode or decode.
     */
    companion object {
        /**
         * Wraps the text as a quoted, escaped JSON string: for example, the input hi becomes "hi"
         * with the surrounding quote marks included.
         */
        fun toJson(content: String): String {
            return try {
                // A new Moshi instance and adapter are built on every call; nothing is cached
                // between calls.
                val jsonAdapter = Moshi.Builder().build().adapter(String::class.java)
                jsonAdapter.toJson(content)
            } catch (e: Exception) {
                // On failure the exception is logged and an empty String is returned, so callers
                // cannot tell a failure apart from an empty result.
                YCrashManager.logHandledException(e)
                ""
            }
        }

        /**
         * Reverses toJson: the input "hi" with quotes yields hi.
         */
        fun fromJson(json: String?): String? {
            return try {
                val jsonAdapter = Moshi.Builder().build().adapter(String::class.java)
                // A null input returns null at once, without invoking the adapter.
                json?.let { jsonAdapter.fromJson(json) }
            } catch (e: Exception) {
                YCrashManager.logHandledException(e)
                // Malformed input ends here, so null means either a null input or a failed parse.
                null
            }
        }
    }
}

/*
 * Models one stream item as a tree of immutable data classes: the item carries a Content record,
 * whose Body reaches partner metadata through Data and PartnerData. Every property is nullable, so
 * readers must null-check each level.
 */
package com.yahoo.apps.yahooapp.model.remote.model.common

data class Stream(
    val title: String?,
    val thumbnail: Image?,
    val content: Content?,
    val id: String?
) {

    /**
     * Content has its own title, id and thumbnail, apart from Stream's, and nothing here keeps the
     * two sets equal.
     */
    data class Content(
        val pubDate: Long?,
        val summary: String?,
        val link: String?,
        val title: String?,
        val contextType: String?,
        val author: Author?,
        val body: Body?,
        val provider: Provider?,
        val id: String?,
        val thumbnail: Image?
    ) {

        data class Author(
            val displayName: String?,
            val byline: String?
        )

        data class Body(
            val data: Data?,
            val markup: String?
        ) {

            data class Data(
                val partnerData: PartnerData?
            ) {

                /**
                 * VideoEnrichment here is the top-level class from this package, not a nested
                 * type.
                 */
                data class PartnerData(
                    val cover: Cover?,
                    val videoEnrichment: VideoEnrichment?,
                    val contentType: String?,
                    val hostedType: String?,
                    val spaceId: String?,
                    val type: String?,
                    val url: String?,
                    val uuid: String?
                ) {

                    data class Cover(
                        val image: Image?
                    )
                }
            }
        }
    }

}

/*
 * Holds one user entry from a follow list as Gson reads it, and turns it into the stream's Author
 * model.
 */
package com.yahoo.canvass.userprofile.data.entity.follow

import com.google.gson.annotations.SerializedName
import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.data.entity.message.Image

data class FollowUser(@SerializedName("guid") val guid: String?,
                      @SerializedName("nickname") val nickname: String?,
                      @SerializedName("image") val image: Image?,
                      @SerializedName("userCategory") val userCategory: String?,
                      @SerializedName("isFollowing") var isFollowing: Boolean,
                      @Transient var isSelf: Boolean = false) {

    /**
     * Builds a new Author from guid (as id), nickname and image only, so the category and both
     * flags are dropped.
     */
    fun toAuthor(): Author {
        val author = Author()
        author.setId(guid)
        author.setNickname(nickname)
        author.setProfileImage(image)

        return author
    }
}

/*
 * Outer Gson shape of a follow-list response, whose data sits under meta.
 */
package com.yahoo.canvass.userprofile.data.entity.follow

import com.google.gson.annotations.SerializedName

data class FollowUsersListWrapper(@SerializedName("meta") val meta: Meta?)

/*
 * Outer Gson shape holding the activity counts under userActivity, which may be null.
 */
package com.yahoo.canvass.userprofile.data.entity.useractivity.meta

import com.google.gson.annotations.SerializedName

data class UserActivityMetaWrapper (@SerializedName("userActivity") val userActivity: UserActivityMeta?)

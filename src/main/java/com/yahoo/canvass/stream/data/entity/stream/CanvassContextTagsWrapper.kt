/*
 * Gson-mapped list of context tags read from the JSON "tags" key.
 */
package com.yahoo.canvass.stream.data.entity.stream

import com.google.gson.annotations.SerializedName

data class CanvassContextTagsWrapper(@SerializedName(value = "tags") var canvassContextTags: List<String>? = ArrayList())

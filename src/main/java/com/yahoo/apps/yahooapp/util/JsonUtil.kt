package com.yahoo.apps.yahooapp.util

import com.google.gson.Gson

/**
 * JSON text of request values, such as the variables map a GraphQL-style query sends as one
 * parameter.
 */
class JsonUtil {
    companion object {
        private val gson = Gson()

        @JvmStatic
        fun toJson(value: Any?): String = gson.toJson(value)
    }
}

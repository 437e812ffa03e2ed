/*
 * Helpers that read optional strings, string lists and colors from org.json objects and arrays,
 * giving null or a caller default instead of throwing when a key, index or value is missing or
 * can't be parsed.
 */
@file:JvmName("JsonExtensionsKt")

package com.mellabex.arsdk.state

import android.graphics.Color
import org.json.JSONArray
import org.json.JSONObject

internal fun JSONArray.strings(): List<String> = (0 until length()).map { getString(it) }

internal fun JSONArray.nullableString(index: Int): String? {
  // Indexes at or past the end give null before optString is reached, e.g. length 2 with index 2.
  if (length() <= index) {
    return null
  }
  return optString(index, null)
}

internal fun JSONObject.stringCollection(key: String): List<String>? {
  val jsonArray = nullableArray(key) ?: return null
  // Entries for which nullableString gives null are dropped, so the list can be shorter than the
  // array.
  return (0 until jsonArray.length()).mapNotNull { jsonArray.nullableString(it) }
}

internal fun JSONObject.nullableString(key: String): String? {
  return optString(key, null)
}

internal fun JSONObject.nullableArray(key: String): JSONArray? {
  return optJSONArray(key)
}

internal fun JSONObject.optColorRGBA(key: String): Int? {
  optString(key, null)?.let { colorString ->
    return try {
      // "#RRGGBBAA" is reordered to "#AARRGGBB", the form Color.parseColor expects
      if (colorString[0] == '#' && colorString.length == 9) {
        // Example: "#FF000080" becomes "#80FF0000", which is red with alpha 0x80; any other form
        // goes to parseColor unchanged.
        val r = colorString.substring(1, 3)
        val g = colorString.substring(3, 5)
        val b = colorString.substring(5, 7)
        val a = colorString.substring(7, 9)
        "#$a$r$g$b"
      } else {
        colorString
      }.let(Color::parseColor)
    } catch (ignored: Exception) {
      null
    }
  }
  return null
}

internal fun JSONObject.optColorARGB(key: String, defaultValue: Int?): Int? {
  optString(key, null)?.let { colorString ->
    return try {
      Color.parseColor(colorString)
    } catch (ignored: Exception) {
      defaultValue
    }
  }
  return defaultValue
}

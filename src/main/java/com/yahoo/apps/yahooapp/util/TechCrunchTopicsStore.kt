package com.yahoo.apps.yahooapp.util

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle
import com.yahoo.apps.yahooapp.model.local.view.foryou.ForYouAddMoreTopic
import com.yahoo.apps.yahooapp.model.local.view.foryou.ForYouItem
import com.yahoo.apps.yahooapp.model.local.view.foryou.ForYouTopic
import com.yahoo.apps.yahooapp.model.remote.model.techcrunch.TechCrunchForYouTopicsResponse
import com.yahoo.apps.yahooapp.view.home.techcrunch.items.TechCrunchTopicItem

/**
 * The TechCrunch topics kept in the app's preferences: every topic the server offers, the topics
 * the user picked for the For You tab, and the names imported from the earlier topic store.
 */
object TechCrunchTopicsStore {

    private const val KEY_TOPICS = "techcrunch_topics"
    private const val KEY_SELECTED_TOPICS = "techcrunch_selected_topics"
    private const val KEY_IMPORTED_TOPICS = "techcrunch_imported_topics"
    private const val KEY_MEMBERSHIP = "extracrunch_membership_status"
    private const val PREFS_NAME = "YahooAppPrefs"

    private class StoredTopic(val name: String?, val emoji: String?)

    private val gson = Gson()

    @JvmStatic
    fun saveTopics(prefs: SharedPreferences, topics: List<TechCrunchForYouTopicsResponse.Topic?>) {
        prefs.edit().putString(KEY_TOPICS, gson.toJson(topics.filterNotNull())).apply()
    }

    /**
     * The topics last saved by [saveTopics], read from the app's preferences; empty when none were
     * saved or the stored value can't be read.
     */
    @JvmStatic
    fun getSavedTopics(context: Context): List<TechCrunchForYouTopicsResponse.Topic> {
        val json = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_TOPICS, null)
        return readList<TechCrunchForYouTopicsResponse.Topic>(json,
                object : TypeToken<List<TechCrunchForYouTopicsResponse.Topic>>() {})
    }

    @JvmStatic
    fun saveSelectedTopics(prefs: SharedPreferences, topics: List<TechCrunchTopicItem>) {
        // getIcon gives the decoded emoji; decoding it again on reading leaves it as it is.
        val stored = topics.map { StoredTopic(it.name, it.icon) }
        prefs.edit().putString(KEY_SELECTED_TOPICS, gson.toJson(stored)).apply()
    }

    @JvmStatic
    fun clearSelectedTopics(prefs: SharedPreferences) {
        prefs.edit().remove(KEY_SELECTED_TOPICS).apply()
    }

    @JvmStatic
    fun getSelectedTopicNames(prefs: SharedPreferences): List<String> =
            readSelected(prefs).mapNotNull { it.name }

    /**
     * The For You tab's chips: one per selected topic, in the order picked, then the add-more chip.
     */
    @JvmStatic
    fun getTopicListItems(prefs: SharedPreferences): List<ForYouItem> {
        val items = mutableListOf<ForYouItem>()
        readSelected(prefs).forEach {
            if (it.name != null) {
                items.add(ForYouTopic(decodeEmojiUnicode(it.emoji), it.name))
            }
        }
        items.add(ForYouAddMoreTopic())
        return items
    }

    @JvmStatic
    fun storeImportedTopicsSet(prefs: SharedPreferences, topics: Set<String>) {
        prefs.edit().putStringSet(KEY_IMPORTED_TOPICS, topics).apply()
    }

    @JvmStatic
    fun getImportedTopicSet(prefs: SharedPreferences): Set<String> =
            prefs.getStringSet(KEY_IMPORTED_TOPICS, null) ?: emptySet()

    /**
     * An Extra Crunch article is locked unless the last article response said the user is a
     * member.
     */
    @JvmStatic
    fun isLockedForUser(prefs: SharedPreferences, article: NewsArticle): Boolean =
            article.isFeatured && !prefs.getBoolean(KEY_MEMBERSHIP, false)

    /**
     * The emoji of the topic named [category], or an empty string when no topic has that name.
     */
    @JvmStatic
    fun findEmojiForCategory(topics: List<TechCrunchForYouTopicsResponse.Topic>, category: String?): String =
            topics.firstOrNull { it.name != null && it.name == category }?.emoji ?: ""

    /**
     * Turns code point notation ("U+1F680", several joined by spaces or another "U+") into the
     * characters; any other text is returned as it is.
     */
    @JvmStatic
    fun decodeEmojiUnicode(icon: String?): String {
        if (icon.isNullOrEmpty()) {
            return ""
        }
        val parts = icon.split("U+", "u+").map { it.trim() }.filter { it.isNotEmpty() }
        if (!icon.trim().startsWith("U+", ignoreCase = true) || parts.isEmpty()) {
            return icon
        }
        val builder = StringBuilder()
        for (part in parts) {
            for (code in part.split(" ").filter { it.isNotEmpty() }) {
                val codePoint = code.toIntOrNull(16) ?: return icon
                builder.appendCodePoint(codePoint)
            }
        }
        return builder.toString()
    }

    private fun readSelected(prefs: SharedPreferences): List<StoredTopic> =
            readList(prefs.getString(KEY_SELECTED_TOPICS, null), object : TypeToken<List<StoredTopic>>() {})

    private fun <T> readList(json: String?, type: TypeToken<List<T>>): List<T> {
        if (json.isNullOrEmpty()) {
            return emptyList()
        }
        return try {
            gson.fromJson<List<T>>(json, type.type) ?: emptyList()
        } catch (e: RuntimeException) {
            emptyList()
        }
    }
}

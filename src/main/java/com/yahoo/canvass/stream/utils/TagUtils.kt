/*
 * Finds and styles hashtags and cashtags in message text. TAG_PATTERN matches either '#' followed
 * by word characters, or '$' followed by a non-digit word character and then more word characters.
 * extractTags splits the text on whitespace, keeps pattern matches longer than three characters,
 * adds the lists it is given, and removes each leading symbol through stripTagPrefixes.
 * linkifyTags and isTagAtCursor depend on isTagStart, which accepts only '#' at the start of the
 * text or after a space or newline, so '$' tags are never linked or detected there.
 */
package com.yahoo.canvass.stream.utils

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.message.Meta
import com.yahoo.canvass.stream.ui.view.listeners.MessageActionListener
import java.util.StringTokenizer
import java.util.regex.Pattern

object TagUtils {

    @JvmStatic
    private val TAG_PATTERN = Pattern.compile("#[\\w]+|[$][^\\d\\W][\\w]*")

    /**
     * Extract tags or cashtag starting with '$' or '#'
     */
    @JvmStatic
    fun extractTags(str: String, first: List<String>?, second: List<String>?, third: List<String>?): Array<String> {
        val tags: MutableList<String> = ArrayList()

        val st = StringTokenizer(str)
        while (st.hasMoreTokens()) {
            val t = st.nextToken()
            if (t.startsWith("#") || t.startsWith("$")) {
                // One token can contain several matches. For example, "#news,#sport" yields
                // "#news" and then "#sport".
                val matcher = TAG_PATTERN.matcher(t)
                // Stops at the first match of three characters or fewer
                while (matcher.find() && matcher.group().length > 3) {
                    tags.add(matcher.group())
                }
            }
        }

        // Add tags from the given lists
        first?.let { tags.addAll(it) }
        second?.let { tags.addAll(it) }
        third?.let { tags.addAll(it) }

        return stripTagPrefixes(tags).toTypedArray()
    }

    @JvmStatic
    fun stripTagPrefixes(tags: List<String>): ArrayList<String> {
        val tagsWithoutPrefixes = ArrayList<String>()
        tags.forEach { tag ->
            val tagSb = StringBuilder(tag)
            // Only one leading symbol is removed, so "##a" becomes "#a". An empty string is passed
            // through as it is.
            if (tagSb.isNotEmpty() && (tagSb.indexOf("#") == 0 || (tagSb.indexOf("$") == 0))) {
                tagSb.deleteCharAt(0)
            }
            tagsWithoutPrefixes.add(tagSb.toString())
        }
        return tagsWithoutPrefixes
    }

    @JvmStatic
    fun linkifyTags(context: Context, str: String, listener: MessageActionListener?): SpannableStringBuilder {
        val sb = SpannableStringBuilder()
        var position = 0
        while (position < str.length) {
            if (isTagStart(str, position)) {
                var end = position
                // A tag runs to the next space, newline or the end of the text. This means
                // "#news," includes the comma, fails the full match below, and is appended without
                // styling.
                while (end < str.length && str[end] != ' ' && str[end] != '\n') {
                    end++
                }
                val tag = str.substring(position, end)
                val span = SpannableString(tag)
                if (end - position > 3 && TAG_PATTERN.matcher(tag).matches()) {
                    span.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.canvass_tag_text_highlight_color)), 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    span.setSpan(object : ClickableSpan() {
                        override fun onClick(view: View) {
                            listener?.onTagClicked(tag)
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            ds.isUnderlineText = false
                        }
                    }, 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                sb.append(span)
                // Set one short of end because position++ below runs in both branches. The space
                // or newline at end is then copied on the next pass.
                position = end - 1
            } else {
                sb.append(str[position])
            }
            position++
        }
        return sb
    }

    /**
     * True when the word that ends at the cursor is a tag being typed: "#news" with the cursor
     * after it, but not "news" or "#news " with the cursor after the space.
     */
    @JvmStatic
    fun isTagAtCursor(str: String, cursor: Int): Boolean {
        // Starts at the character before the cursor, with the cursor clamped to the length. A
        // cursor of 0 starts at -1 and returns false straight away.
        var i = minOf(cursor, str.length) - 1
        while (i >= 0 && str[i] != ' ' && str[i] != '\n') {
            if (isTagStart(str, i)) return true
            i--
        }
        return false
    }

    @JvmStatic
    fun isTagStart(str: String, i: Int): Boolean {
        if (i < 0 || i >= str.length) return false
        if (str[i] != '#') return false
        if (i == 0) return true
        if (str[i - 1] == ' ' || str[i - 1] == '\n') return true
        return false
    }

    /**
     * Bold the leading mention label found in the content.
     */
    @JvmStatic
    fun boldMentionLabels(meta: Meta?, content: String): SpannableString {
        val formattedMessage = SpannableString(content)
        var labelCount = 0
        if (meta == null) return formattedMessage
        val mentions = meta.mentions
        if (mentions.isNullOrEmpty()) return formattedMessage
        // The return inside this inline forEach exits the whole function, so a single blank label
        // leaves the text unbolded. If several labels occur, the last one found sets the length.
        // For example, "@Ann" gives 5.
        mentions.forEach { mention ->
            if (mention.label.isNullOrBlank()) return formattedMessage
            if (content.contains(mention.label)) {
                labelCount = mention.label.length + 1 // Label plus the following space
            }
        }
        if (labelCount == 0) return formattedMessage
        // Bolding always starts at index 0. coerceAtMost keeps the end within the content, so
        // content of exactly "@Ann" gets an end of 4 rather than 5.
        formattedMessage.setSpan(StyleSpan(android.graphics.Typeface.BOLD), 0, labelCount.coerceAtMost(content.length), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return formattedMessage
    }

    @JvmStatic
    fun stripHtml(text: String?): String {
        if (text == null) return ""
        // FROM_HTML_MODE_COMPACT exists from API 24 onward. Older versions use the single-argument
        // form.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT).toString()
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(text).toString()
        }
    }
}

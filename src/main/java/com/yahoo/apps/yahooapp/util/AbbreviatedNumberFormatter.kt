package com.yahoo.apps.yahooapp.util

import android.content.res.Resources
import android.icu.text.CompactDecimalFormat

/**
 * Counts shown in a short form in the reader's locale, e.g. 950, 1.2K, 3.4M.
 */
object AbbreviatedNumberFormatter {

    fun formatAbbreviated(resources: Resources, count: Long): String =
        CompactDecimalFormat.getInstance(resources.configuration.locales[0], CompactDecimalFormat.CompactStyle.SHORT)
            .format(count)
}

/*
 * Extension helpers that turn AdRule.AdSource and PodSlot values into short string codes or a
 * locale-independent lowercase type.
 */
@file:JvmName("ExtensionsKt")

package com.dalvitra.rule

import java.util.Locale

fun AdRule.AdSource.typeCode(): String {
    return when (this) {
        is AdRule.AdSource.Url -> "1"
        is AdRule.AdSource.Xml -> "2"
        else -> throw NoWhenBranchMatchedException()
    }
}

fun PodSlot.lowerCaseValue(): String {
    return type.toLowerCase(Locale.ROOT)
}

fun PodSlot.availabilityCode(): String {
    // Any slot text other than AVAIL, in any case, gives "2".
    return if (slot.equals("AVAIL", ignoreCase = true)) "1" else "2"
}

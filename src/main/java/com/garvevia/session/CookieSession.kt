/*
 * Holds a session's A1 and A3 cookie strings and parses each into an HttpCookie only on first use.
 * fromCookieStrings rebuilds a session from a stored set. The companion helpers edit raw
 * "name=value; attr" strings by splitting on semicolons, and buildA1CookieHeader uses them to
 * rewrite the A1 cookie as an A1S header value.
 */
package com.garvevia.session

import java.net.HttpCookie

class CookieSession(val a1CookieString: String, val a3CookieString: String) {
    /**
     * Parsing is deferred, so a string HttpCookie cannot parse throws on first access, not in the
     * constructor.
     */
    val a1Cookie: HttpCookie by lazy { parseCookie(cookieString = a1CookieString) }
    val a3Cookie: HttpCookie by lazy { parseCookie(cookieString = a3CookieString) }

    /**
     * Builds a new set on each read; two equal strings collapse to one element.
     */
    val cookieStrings: Set<String>
        get() = hashSetOf(a1CookieString, a3CookieString)

    fun buildA1CookieHeader(): String {
        // For "A1=abc; Path=/; HttpOnly" this leaves " Path=/", and the method returns "A1S=abc;
        // Path=/".
        val otherAttributes = removeAttribute(
            cookieString = removeAttribute(cookieString = a1CookieString, attributeNameToRemove = "HttpOnly"),
            attributeNameToRemove = "A1"
        )
        val a1HeaderValue = "A1S=${a1Cookie.value}"
        return if (otherAttributes.isNotEmpty()) "$a1HeaderValue;$otherAttributes" else a1HeaderValue
    }

    companion object {
        fun fromCookieStrings(cookieStringSet: Set<String>): CookieSession? {
            var a1CookieString: String? = null
            var a3CookieString: String? = null

            // The last matching string of each kind wins
            for (cookieString in cookieStringSet) {
                // Matching is by prefix, so a string such as "A1S=..." also counts; the set's
                // iteration order decides which string is last.
                if (cookieString.startsWith("A1")) {
                    a1CookieString = cookieString
                } else if (cookieString.startsWith("A3")) {
                    a3CookieString = cookieString
                }
            }

            // Both kinds are required; a set missing either one yields null.
            return if (a1CookieString != null && a3CookieString != null)
                CookieSession(a1CookieString, a3CookieString) else null
        }

        /**
         * Set an attribute on a cookie string
         *
         * @param cookieString Cookie string
         * @param attributeName Cookie Attribute name
         * @param attributeValue Cookie Attribute value
         *
         * @return Cookie string with new attribute
         * */
        fun setAttribute(cookieString: String, attributeName: String, attributeValue: String): String {
            val newCookieString = StringBuilder()
            var isAttributeFound = false

            cookieString.split(";")
                .filter { it.trim().isNotEmpty() }
                .forEach {
                    // Only the text before the first '=' is compared with the name.
                    val tokens = it.split("=")

                    if (tokens[0].trim().equals(attributeName, ignoreCase = true)) {
                        // Every matching segment is replaced, and any spacing before the name is
                        // kept.
                        newCookieString.append("${tokens[0]}=$attributeValue;")
                        isAttributeFound = true
                    } else {
                        newCookieString.append(it)
                        newCookieString.append(";")
                    }
                }

            if (!isAttributeFound) {
                // For "A1=x" with Path "/", this gives "A1=x; Path=/".
                newCookieString.append(" $attributeName=$attributeValue;")
            }

            return newCookieString.toString().removeSuffix(";")
        }

        /**
         * Remove an attribute from a cookie string
         *
         * @param cookieString Cookie string
         * @param attributeNameToRemove Name of the attribute to Remove
         *
         * @return Cookie string without attribute
         * */
        fun removeAttribute(cookieString: String, attributeNameToRemove: String): String {
            val newCookieString = StringBuilder()

            cookieString.split(";")
                .filter { it.trim().isNotEmpty() }
                .forEach {
                    val tokens = it.split("=")

                    // Every segment with a matching name is dropped; if all segments match, the
                    // result is an empty string.
                    if (!tokens[0].trim().equals(attributeNameToRemove, ignoreCase = true)) {
                        newCookieString.append(it)
                        newCookieString.append(";")
                    }
                }

            return newCookieString.toString().removeSuffix(";")
        }

        /**
         * The Set-Cookie prefix makes the input parse as a header, and only the first cookie in
         * the parsed list is returned.
         */
        fun parseCookie(cookieString: String): HttpCookie = HttpCookie.parse("Set-Cookie: $cookieString")[0]
    }
}

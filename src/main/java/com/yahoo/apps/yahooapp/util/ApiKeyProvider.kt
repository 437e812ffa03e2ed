package com.yahoo.apps.yahooapp.util

import android.content.Context
import com.yahoo.apps.yahooapp.R

/**
 * Reads the API keys and secrets that the network clients sign their requests with from the app's
 * resources, as they stand there.
 */
object ApiKeyProvider {

    @JvmStatic
    fun getDecodedResource(context: Context, resId: Int): String = context.getString(resId)

    @JvmStatic
    fun getKeyPart(context: Context, resId: Int): String = context.getString(resId)

    @JvmStatic
    fun getNewsApiKey(context: Context): String = context.getString(R.string.NEWS_OAUTH_API_KEY)

    @JvmStatic
    fun getNewsApiSecret(context: Context): String = context.getString(R.string.NEWS_OAUTH_API_SECRET)

    @JvmStatic
    fun getKey(context: Context): String = getNewsApiKey(context)

    @JvmStatic
    fun getSecret(context: Context): String = getNewsApiSecret(context)
}

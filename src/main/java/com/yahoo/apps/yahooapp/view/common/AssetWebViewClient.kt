/*
 * Serves WebView requests for files under "android_asset/" from the app's AssetManager, answering
 * only JavaScript, CSS and TTF files and returning null for everything else so the WebView loads
 * it itself. shouldInterceptRequest takes the assets from the view's context and passes the URL to
 * the companion's resolveAssetResponse, falling back to the base client when there is no context.
 * The companion also holds compiled regex patterns for figure blocks, img tags or runs of four or
 * more br tags, and src attribute values.
 */
package com.yahoo.apps.yahooapp.view.common

import android.content.res.AssetManager
import android.text.TextUtils
import android.webkit.MimeTypeMap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.io.IOException
import java.io.InputStream
import java.util.regex.Pattern

/**
 * WebViews built from assets as content sources
 */
open class AssetWebViewClient : BaseWebViewClient() {
    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        val url: String? = request?.url.toString()
        return if (view?.context != null) {
            val assetManager = view.context.assets
            resolveAssetResponse(url, assetManager)
        } else {
            super.shouldInterceptRequest(view, request)
        }
    }

    companion object {
        private fun resolveAssetResponse(url: String?, assetManager: AssetManager): WebResourceResponse? {
            val assetIndex = url?.indexOf("android_asset/") ?: 0
            val assetPath = if (assetIndex > 0) url?.substring(assetIndex) else ""
            val path = if (!TextUtils.isEmpty(assetPath)) {
                assetPath?.substring(assetPath.indexOf("/") + 1)
            } else {
                ""
            }
            if (TextUtils.isEmpty(path)) {
                return null
            } else {
                // The extension is read from the whole URL, not from the path, and any extension
                // other than these three leaves mimeType null.
                val ext = MimeTypeMap.getFileExtensionFromUrl(url)
                val mimeType = when(ext) {
                    "js" -> "text/javascript"
                    "css" -> "text/css"
                    "ttf" -> "application/x-font-ttf"
                    else -> null
                }
                if (mimeType != null && !TextUtils.isEmpty(mimeType)) {
                    try {
                        val inputStream: InputStream? = assetManager.open(path!!)
                        return WebResourceResponse(mimeType, "UTF-8", inputStream)
                    } catch (ex: IOException){
                        YCrashManager.logHandledException(ex)
                    }
                    return null
                }
                return null


            }
        }
        public val figurePattern: Pattern =
            Pattern.compile("(<figure[^>]*?>)?(\\s*?)(<img .*?/>|<img .*?>.*?</img>|<img .*?>|(<br/>){4,}:?)(\\s*?)(<figcaption>.*?</figcaption>)?(\\s*?)(</figure>)",
            Pattern.DOTALL)
        public val srcAttrPattern: Pattern = Pattern.compile("src=\"(.*?)\"")
        public val imgPattern: Pattern =
            Pattern.compile("<img .*?/>|<img .*?>.*?</img>|<img .*?>|(<br/>){4,}")
    }
}

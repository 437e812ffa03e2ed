/*
 * Routes an incoming news deep link. It checks whether the ten characters after the first "com/"
 * form a digits-only yyyy/mm/dd shape. If they do and the link has a vid query parameter, it opens
 * the video lightbox with that one video and autoplay, logs a deep_link event and calls finish.
 * The article launch and the final finish run on every path, including after the lightbox has
 * started, so the full link is always handed to NewsArticleActivity.
 */
package com.yahoo.apps.yahooapp.view.common

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.quatador.mobile.analytics.AnalyticsTypes
import com.yahoo.apps.yahooapp.analytics.Analytics
import com.yahoo.apps.yahooapp.video.YahooAppLightboxActivity

/**
 * NewsDeepLinkActivity handles news deep links: a dated link with a video id opens the video lightbox,
 * and the link is then handed on to the news article screen
 */
class NewsDeepLinkActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val deepLinkUriStr = intent?.dataString ?: ""
        val topic = if (TextUtils.isEmpty(deepLinkUriStr)) {
            false
        } else {
            val topicId = deepLinkUriStr.substringAfter("com/").take(10)
            val pattern = Regex("^\\d{4}/\\d{2}/\\d{2}$")
            topicId.isNotEmpty() && pattern.matches(topicId)
        }

        if (topic && deepLinkUriStr.contains("vid=")) {
            // A vid key with no value gives null here, which skips the lightbox.
            Uri.parse(deepLinkUriStr)?.getQueryParameter("vid")?.let {
                val videoList = arrayListOf(it)
                val intent = Intent(this, YahooAppLightboxActivity::class.java)
                intent.putStringArrayListExtra("yahoo.lightbox_video_list", videoList)
                intent.putExtra("yahoo.video.experience_name", "lightbox")
                intent.putExtra("yahoo.autoplay_preference", true)
                // only start the lightbox when it resolves to this app's own activity
                val componentName: ComponentName? = intent.resolveActivity(packageManager)
                if (componentName?.packageName == packageName &&
                        componentName?.className == "com.yahoo.apps.yahooapp.video.YahooAppLightboxActivity") {
                    startActivity(intent)
                    Analytics.event("deep_link", AnalyticsTypes.EventTrigger.UNCATEGORIZED)
                            .param("origin", "share_video")
                            .param("s_trig_name", deepLinkUriStr)
                            .send()
                    finish()
                }
            }
        }
        NewsArticleActivity.Launcher.start(this, null, null, deepLinkUriStr, 0)

        finish()
    }
}

/*
 * Debug screen that inflates the activity_nfl layout and looks up its NFLLayout view.
 */
package com.yahoo.apps.yahooapp.view.debug.nfl

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.view.home.aoltab.nfl.NFLLayout

class NflActivity : AppCompatActivity() {
    companion object {
        /**
         * Intent extra key for a video UUID; a missing extra or missing extras bundle reads as
         * null.
         */
        private const val KEY_VIDEO_UUID = "com.aol.mobile.aolapp.arg_video_uuid"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nfl)
        val intent: Intent = intent
        TextUtils.isEmpty(intent.extras?.getString(KEY_VIDEO_UUID,
                null))

        // The cast throws if no view has id nfl_layout or that view is not an NFLLayout.
        var nflLayout = findViewById<View>(R.id.nfl_layout) as NFLLayout
    }
}

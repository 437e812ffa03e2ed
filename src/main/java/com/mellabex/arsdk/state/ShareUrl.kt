package com.mellabex.arsdk.state

import android.content.Intent

/** Asks for the web page at url to be shared. */
class ShareUrl(val url: String) : Describable {
    /** The plain-text send intent that carries the url. */
    val shareUrlIntent: Intent
        get() = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url)
}

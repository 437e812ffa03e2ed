package com.mellabex.arsdk.state

/** Asks for the web page at url to be shared. */
class ShareUrl(val url: String) : Describable

/*
 * Wraps one optional cover Image for a post's content.
 */
package com.yahoo.apps.yahooapp.model.remote.model.news.postFromUrl

import com.yahoo.apps.yahooapp.model.remote.model.common.Image

data class Cover(val image: Image?)

/*
 * Holds an author's name, guid and image, any of which may be null.
 */
package com.yahoo.apps.yahooapp.model.remote.model.news.postFromUrl

import com.yahoo.apps.yahooapp.model.remote.model.common.Image

data class Author(val name: String?, val guid: String?, val image: Image?)

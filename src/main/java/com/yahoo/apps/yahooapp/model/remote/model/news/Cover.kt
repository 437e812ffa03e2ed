/*
 * Holds a cover's optional Image, so both a Cover and its image can be null.
 */
package com.yahoo.apps.yahooapp.model.remote.model.news

import com.yahoo.apps.yahooapp.model.remote.model.common.Image

data class Cover(
    val image: Image?
)

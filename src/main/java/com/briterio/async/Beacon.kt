package com.briterio.async

/**
 * Makes the cache-busting value that each tracking pixel carries, so that no cache serves an
 * earlier pixel in its place.
 */
class Beacon {
    companion object {
        fun generate(): String = Math.random().toString()
    }
}

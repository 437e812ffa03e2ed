/*
 * Three media kinds: image, video and url.
 */
package com.mellabex.arsdk.analytics;

public enum MediaType   {
    image,
    video,
    url;

}

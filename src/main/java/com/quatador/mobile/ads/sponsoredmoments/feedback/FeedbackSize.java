/*
 * Holds a width and height; both start at zero.
 */
package com.quatador.mobile.ads.sponsoredmoments.feedback;

public final class FeedbackSize {
    int width;
    int height;
}

/*
 * Callback that receives the panorama's horizontal scroll offset in pixels after each scroll.
 */
package com.quatador.mobile.ads.sponsoredmoments.panorama;

public interface ScrollListener {
    public void onScrolled(int x);
}

/*
 * Holds two publicly mutable values; hotspots use it for coordinates and positions.
 */
package com.quatador.mobile.ads.sponsoredmoments.panorama;

public final class MutablePair<X, Y> {
    public MutablePair(X first, Y second) {
        this.first = first;
        this.second = second;
    }

    public X first;
    public Y second;
}

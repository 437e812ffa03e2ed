package com.quatador.mobile.ads.sponsoredmoments.panorama;

/**
 * Mutable pair without equals or hashCode, so instances compare by identity.
 */
public final class Pair2<X, Y> {
    public Pair2(X first, Y second) {
        this.first = first;
        this.second = second;
    }

    public X first;
    public Y second;
}

/*
 * Empty interface that declares no members and serves only as a type.
 */
package com.yahoo.canvass.widget.carousel.api;

public interface CarouselApi {}

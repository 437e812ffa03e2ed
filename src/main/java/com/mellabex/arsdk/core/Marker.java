package com.mellabex.arsdk.core;

/** Marker interface without members. */
public interface Marker {}

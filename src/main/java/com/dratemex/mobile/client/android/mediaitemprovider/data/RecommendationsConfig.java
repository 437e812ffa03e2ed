/*
 * Exposes two ints, a start and a count, for its implementers' callers to read.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data;

public interface RecommendationsConfig {

    int getStart();

    int getCount();
}

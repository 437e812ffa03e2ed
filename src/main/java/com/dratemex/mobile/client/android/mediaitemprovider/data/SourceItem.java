package com.dratemex.mobile.client.android.mediaitemprovider.data;

/**
 * One rendition group of a source (its streams), as a provider describes it.
 */
public interface SourceItem {
}

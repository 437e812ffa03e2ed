package com.dratemex.mobile.client.android.uplynkMediaItemProvider;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemRequest;

/**
 * A pending request of the UpLynk provider. Its play-data calls cannot be cancelled, so it hands
 * out none (getMediaItem returns null).
 */
public abstract class UplynkMediaItemRequest extends MediaItemRequest {
}

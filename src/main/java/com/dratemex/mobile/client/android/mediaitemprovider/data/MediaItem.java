package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;

import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;

import java.util.List;
import java.util.Map;

/**
 * A playable item as a media-item provider resolves it: its source, ad breaks, metadata, the
 * identifier it was resolved from and the delegate that fetches it.
 */
public interface MediaItem<B extends Break, S extends Source, I extends MediaItemIdentifier,
        D extends MediaItemDelegate, M extends MetaData, A extends AdsDelegate> extends Parcelable {

    String getId();

    void setId(String id);

    String getType();

    S getSource();

    void setSource(S source);

    M getMetaData();

    void setMetaData(M metaData);

    List<B> getBreaks();

    void addBreaks(List<B> breaks);

    void removeBreaks(List<B> breaks);

    Map<String, String> getCustomInfo();

    void setCustomInfo(Map<String, String> customInfo);

    Map<String, Object> getDebugInfo();

    boolean getNielsenBeacons();

    D getMediaItemDelegate();

    A getAdsDelegate();

    I getMediaItemIdentifier();

    void setMediaItemIdentifier(I mediaItemIdentifier);

    long getSourceExpirationTime();

    void setSourceExpirationTime(long expirationTime);

    long getEventStart();

    long getEventEnd();

    boolean isLiveScrubbingAllowed();

    /** Only providers that can serve protected streams say yes. */
    default boolean isDrmProtected() {
        return false;
    }
}

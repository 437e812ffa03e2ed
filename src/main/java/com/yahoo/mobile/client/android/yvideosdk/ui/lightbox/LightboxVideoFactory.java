/*
 * Builds the request and playback objects the lightbox needs and stamps them with an experience
 * name, a videos mode and the device location. Playback options are made from a media item, and
 * SapiMediaItem requests from a single UUID, a UUID list or an existing item.
 * updateMediaItemWithRequriedInfo copies request context onto items the server returns, which
 * LightboxModel relies on. It also creates the orientation listener, the scroll and touch
 * listeners and the snap helper for the screen. Location is attached only when isValidLocation
 * finds a coordinate other than zero.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import android.app.Activity;
import android.location.Location;
import android.text.TextUtils;
import android.view.OrientationEventListener;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.component.LightboxActivityScope;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.android.TopSnapHelper;

import java.util.List;

@LightboxActivityScope
public class LightboxVideoFactory {

    /**
     * Receives the raw orientation value from the OrientationEventListener built by
     * createOrientationEventListener.
     */
    public interface OrientationCallback {
        void onOrientationChanged(int orientation);
    }

    /**
     * Default experience name, used when an item has none of its own and for single-UUID requests.
     */
    private final String mExperienceName;
    private String mLightboxVideosMode;
    private Location mLocation;

    public LightboxVideoFactory(String experienceName,
                                String lightboxVideosMode,
                                Location location) {
        mExperienceName = experienceName;
        mLightboxVideosMode = lightboxVideosMode;
        mLocation = location;
    }

    /**
     * Plays by UUID when the item has a non-empty id and otherwise falls back to its streaming
     * URL; both branches set the same poster, scale types, mode, continuous play and location. An
     * item with id 'abc' plays by UUID even if it has a source, and a null item gives options with
     * a null URL.
     */
    public InputOptions createLightboxInputOptionsObject(SapiMediaItem currentItem) {
        String videoUuid = null;
        String videoUrl = null;

        if (currentItem != null && currentItem.getMediaItemIdentifier() != null) {
            videoUuid = currentItem.getMediaItemIdentifier().getId();
        }

        if (currentItem != null && currentItem.getSource() != null) {
            videoUrl = currentItem.getSource().getStreamingUrl();
        }

        // The item's own non-empty experience name wins over the injected default.
        String experienceName = (currentItem != null && (currentItem.getExperienceName() != null)
                && (!currentItem.getExperienceName().isEmpty()))
                ? currentItem.getExperienceName() : mExperienceName;

        return videoUuid != null && !videoUuid.isEmpty()
                ? InputOptions.builder()
                .videoUUid(videoUuid)
                .posterUrl(currentItem != null && currentItem.getMetaData() != null
                        ? currentItem.getMetaData().getThumbnailUrl() : null)
                .rawImageScaleType(6).rawVideoScaleType(4)
                .lightboxVideosMode(mLightboxVideosMode)
                .continuousPlayEnabled(true)
                .location(isValidLocation() ? mLocation : null)
                .experienceName(experienceName)
                .build()
                : InputOptions.builder()
                .videoUrl(videoUrl)
                .posterUrl(currentItem != null && currentItem.getMetaData() != null
                        ? currentItem.getMetaData().getThumbnailUrl() : null)
                .rawImageScaleType(6).rawVideoScaleType(4)
                .lightboxVideosMode(mLightboxVideosMode)
                .continuousPlayEnabled(true)
                .location(isValidLocation() ? mLocation : null)
                .experienceName(experienceName)
                .build();

    }

    /**
     * A null or empty UUID returns a bare SapiMediaItem with no identifier, experience name or
     * location.
     */
    public SapiMediaItem createLightBoxSapiMediaItemObject(String uuidWatch) {
        SapiMediaItem lsmi = new SapiMediaItem();

        if (!TextUtils.isEmpty(uuidWatch)) {
            SapiMediaItemIdentifier sapiMediaItemIdentifier = SapiMediaItemIdentifier.builder()
                    .id(uuidWatch)
                    .build();

            lsmi.setExperienceName(mExperienceName);

            if (isValidLocation()) {
                lsmi.setLocation(mLocation);
            }
            lsmi.setMediaItemIdentifier(sapiMediaItemIdentifier);
        }
        return lsmi;
    }

    /**
     * Unlike the single-UUID overload, this carries every UUID in one identifier and uses the
     * fixed experience name 'lightbox'; an empty list gives a bare item.
     */
    public SapiMediaItem createLightBoxSapiMediaItemObject(List<String> uuidWatch) {
        SapiMediaItem lsmi = new SapiMediaItem();

        if (!uuidWatch.isEmpty()) {
            SapiMediaItemIdentifier sapiMediaItemIdentifier = SapiMediaItemIdentifier.builder()
                    .uuidList(uuidWatch)
                    .build();

            lsmi.setExperienceName("lightbox");

            if (isValidLocation()) {
                lsmi.setLocation(mLocation);
            }

            lsmi.setMediaItemIdentifier(sapiMediaItemIdentifier);
        }

        return lsmi;
    }

    /**
     * Copies the current item's identifier through its builder and its context through
     * updateMediaItemWithRequriedInfo; without an identifier the request stays bare.
     */
    public SapiMediaItem createLightBoxRelatedMediaItemRequestObject(SapiMediaItem currentItem) {
        SapiMediaItem relatedItemsMediaItemRequest = new SapiMediaItem();
        if (currentItem.getMediaItemIdentifier() != null) {
            SapiMediaItemIdentifier sp = currentItem.getMediaItemIdentifier().toBuilder().build();
            updateMediaItemWithRequriedInfo(currentItem, relatedItemsMediaItemRequest);
            // Must come after updateMediaItemWithRequriedInfo, which would otherwise replace this
            // name with the current item's.
            relatedItemsMediaItemRequest.setExperienceName("lightbox");
            relatedItemsMediaItemRequest.setMediaItemIdentifier(sp);
        }
        return relatedItemsMediaItemRequest;
    }

    /**
     * Skipped when either item is null or the two are equal, so an item is never stamped from
     * itself. Values already on mediaItem are overwritten, including with nulls.
     */
    public void updateMediaItemWithRequriedInfo(SapiMediaItem currentItem, SapiMediaItem mediaItem) {
        // copies location, experience and format details from the current item
        if (currentItem != null && mediaItem != null && !currentItem.equals(mediaItem)) {
            mediaItem.setLocation(currentItem.getLocation());
            mediaItem.setExperienceName(currentItem.getExperienceName());
            mediaItem.setExperienceType(currentItem.getExperienceType());
            mediaItem.setVertical(currentItem.isVertical());
            mediaItem.setAspectRatio(currentItem.getAspectRatio());
            mediaItem.setMimeType(currentItem.getMimeType());
        }
    }

    /**
     * The listener is returned disabled; per Android, the caller must enable() it to receive
     * events and disable() it to stop them.
     */
    public OrientationEventListener createOrientationEventListener(Activity activity, final OrientationCallback callback) {
        return new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int orientation) {
                callback.onOrientationChanged(orientation);
            }
        };
    }

    public LightboxListeners createLightboxListeners(AutoPlayManager autoplayManager,
                                                     LightboxListeners.Callback callback) {
        return new LightboxListeners(autoplayManager, callback);
    }

    public TopSnapHelper createTopSnapHelper() {
        return new TopSnapHelper();
    }

    /**
     * Treats exactly (0, 0) as no location. Double.compare makes -0.0 count as non-zero. Every
     * method that attaches mLocation goes through this check.
     */
    private boolean isValidLocation() {
        return Double.compare(mLocation.getLatitude(), 0.0) != 0
                || Double.compare(mLocation.getLongitude(), 0.0) != 0;
    }
}

/*
 * Converts a remote deals response into a list of immutable local deal records, and defines that
 * record's value equality, hashing and text form. DoDEntity.Companion.fromResponse walks the
 * response, its data, its deals and the DealOfDay list, and returns an empty list at the first
 * null level. It then checks each deal against a chain of required fields and sets optional ones
 * to empty strings when they are null. Only a deal that passes every check, has parseable start
 * and end times and an end time still in the future becomes a DoDEntity; the rest are dropped
 * silently. Accepted deals keep the response's order.
 */
package com.yahoo.apps.yahooapp.model.local.entity;

import com.yahoo.apps.yahooapp.model.remote.model.dod.Data;
import com.yahoo.apps.yahooapp.model.remote.model.dod.Deal;
import com.yahoo.apps.yahooapp.model.remote.model.dod.DealImage;
import com.yahoo.apps.yahooapp.model.remote.model.dod.DealOfDay;
import com.yahoo.apps.yahooapp.model.remote.model.dod.DoDResponse;
import com.yahoo.apps.yahooapp.model.remote.model.dod.ProviderLogoDark;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class DoDEntity {

    /**
     * Assigns every argument directly. fromResponse never passes null for any string, since each
     * is either required non-null or replaced with "", but direct callers can, and equals,
     * hashCode and toString handle null strings.
     */
    public DoDEntity(String uuid, String title, String description, String withDeal,
                     String beforeDeal, String dealType, String dealUrl, String altText,
                     String imageUrl, String imageUrl2, String shareAliasUrl, long startTime,
                     long endTime, String providerLogoDark, String providerLogoLight,
                     String provider, String videoUuid) {
        this.uuid = uuid;
        this.title = title;
        this.description = description;
        this.withDeal = withDeal;
        this.beforeDeal = beforeDeal;
        this.dealType = dealType;
        this.dealUrl = dealUrl;
        this.altText = altText;
        this.imageUrl = imageUrl;
        this.imageUrl2 = imageUrl2;
        this.shareAliasUrl = shareAliasUrl;
        this.startTime = startTime;
        this.endTime = endTime;
        this.providerLogoDark = providerLogoDark;
        this.providerLogoLight = providerLogoLight;
        this.provider = provider;
        this.videoUuid = videoUuid;
    }

    public final String uuid;

    public final String title;

    public final String description;

    public final String withDeal;

    public final String beforeDeal;

    public final String dealType;

    public final String dealUrl;

    public final String altText;

    public final String imageUrl;

    /**
     * When built by fromResponse, holds the second deal image's url, or "" when there is no usable
     * second image.
     */
    public final String imageUrl2;

    public final String shareAliasUrl;

    public final long startTime;

    /**
     * Read as seconds: fromResponse scales it to milliseconds before comparing it with the clock.
     */
    public final long endTime;

    public final String providerLogoDark;

    /**
     * Always "" when built by fromResponse, which reads no light logo.
     */
    public final String providerLogoLight;

    /**
     * fromResponse fills this from the same getAltText getter used for altText, and drops the deal
     * when that returns null.
     */
    public final String provider;

    public final String videoUuid;

    public static final Companion Companion = new Companion();

    @Override public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof DoDEntity) {
            DoDEntity dod = (DoDEntity) other;
            // The two long times are compared with ==, and the strings with the null-safe
            // areEqual. equals and hashCode cover the same seventeen fields.
            return Intrinsics.areEqual(uuid, dod.uuid)
                    && Intrinsics.areEqual(title, dod.title)
                    && Intrinsics.areEqual(description, dod.description)
                    && Intrinsics.areEqual(withDeal, dod.withDeal)
                    && Intrinsics.areEqual(beforeDeal, dod.beforeDeal)
                    && Intrinsics.areEqual(dealType, dod.dealType)
                    && Intrinsics.areEqual(dealUrl, dod.dealUrl)
                    && Intrinsics.areEqual(altText, dod.altText)
                    && Intrinsics.areEqual(imageUrl, dod.imageUrl)
                    && Intrinsics.areEqual(imageUrl2, dod.imageUrl2)
                    && Intrinsics.areEqual(shareAliasUrl, dod.shareAliasUrl)
                    && (startTime == dod.startTime)
                    && (endTime == dod.endTime)
                    && Intrinsics.areEqual(providerLogoDark, dod.providerLogoDark)
                    && Intrinsics.areEqual(providerLogoLight, dod.providerLogoLight)
                    && Intrinsics.areEqual(provider, dod.provider)
                    && Intrinsics.areEqual(videoUuid, dod.videoUuid);
        }

        return false;
    }

    @Override public int hashCode() {
        int result = uuid != null ? uuid.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (withDeal != null ? withDeal.hashCode() : 0);
        result = 31 * result + (beforeDeal != null ? beforeDeal.hashCode() : 0);
        result = 31 * result + (dealType != null ? dealType.hashCode() : 0);
        result = 31 * result + (dealUrl != null ? dealUrl.hashCode() : 0);
        result = 31 * result + (altText != null ? altText.hashCode() : 0);
        result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
        result = 31 * result + (imageUrl2 != null ? imageUrl2.hashCode() : 0);
        result = 31 * result + (shareAliasUrl != null ? shareAliasUrl.hashCode() : 0);
        // Each time is folded to an int by XOR-ing its upper 32 bits into its lower ones, so an
        // endTime of 1 and one of 4294967296 both contribute 1.
        result = 31 * result + (int) (startTime ^ (startTime >>> 32));
        result = 31 * result + (int) (endTime ^ (endTime >>> 32));
        result = 31 * result + (providerLogoDark != null ? providerLogoDark.hashCode() : 0);
        result = 31 * result + (providerLogoLight != null ? providerLogoLight.hashCode() : 0);
        result = 31 * result + (provider != null ? provider.hashCode() : 0);
        result = 31 * result + (videoUuid != null ? videoUuid.hashCode() : 0);
        return result;
    }

    @Override public String toString() {
        return "DoDEntity(uuid=" + uuid + ", title=" + title + ", description=" + description
                + ", withDeal=" + withDeal + ", beforeDeal=" + beforeDeal + ", dealType="
                + dealType + ", dealUrl=" + dealUrl + ", altText=" + altText + ", imageUrl="
                + imageUrl + ", imageUrl2=" + imageUrl2 + ", shareAliasUrl=" + shareAliasUrl
                + ", startTime=" + startTime + ", endTime=" + endTime + ", providerLogoDark="
                + providerLogoDark + ", providerLogoLight=" + providerLogoLight + ", provider="
                + provider + ", videoUuid=" + videoUuid + ")";
    }

    /**
     * fromResponse is static, so callers reach it through the nested class name rather than
     * through the Companion instance.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * Never returns null: a null response, data, deals or deal list yields the empty list
         * created first.
         */
        public static List<DoDEntity> fromResponse(DoDResponse response) {
            // Accepted deals are appended in loop order, with no removal of duplicates, so two
            // deals with the same uuid both come out.
            List<DoDEntity> dodList = (List<DoDEntity>) new ArrayList<DoDEntity>();
            if (response != null) {
                Data data = response.getData();
                if (data != null) {
                    Deal deals = data.getDeals();
                    if (deals != null) {
                        List<DealOfDay> responseDod = deals.getDealOfDay();
                        if (responseDod != null) {
                            // Convert remote models to local model and skip invalid content.
                            // One Unit result is collected per deal; the collection is not used.
                            Collection<Unit> results = new ArrayList<Unit>(
                                    CollectionsKt.collectionSizeOrDefault(responseDod, 10));
                            // Visits every element; a rejected deal only skips the add and never
                            // ends the loop.
                            for (DealOfDay dod : responseDod) {
                                // A null element, uuid or header drops the deal, whereas a null
                                // detail becomes "".
                                if (dod != null) {
                                    String uuid = dod.getUuid();
                                    if (uuid != null) {
                                        String title = dod.getHeader();
                                        if (title != null) {
                                            String description = dod.getDetail();
                                            if (description == null) {
                                                description = "";
                                            }
                                            String withDeal = dod.getWithDeal();
                                            if (withDeal != null) {
                                                String beforeDeal = dod.getBeforeDeal();
                                                if (beforeDeal != null) {
                                                    String dealType = dod.getDealType();
                                                    if (dealType == null) {
                                                        dealType = "";
                                                    }
                                                    String shareAliasUrl = dod.getShareAliasUrl();
                                                    if (shareAliasUrl == null) {
                                                        shareAliasUrl = "";
                                                    }
                                                    String dealUrl = dod.getDealUrl();
                                                    // The deal url must be non-null and non-empty, so ""
                                                    // is rejected here, unlike the optional fields
                                                    // above, which accept "".
                                                    if ((dealUrl != null) && (dealUrl.length() != 0)) {
                                                        String altText = dod.getAltText();
                                                        if (altText == null) {
                                                            altText = "";
                                                        }
                                                        List<DealImage> images = dod.getDealImages();
                                                        // The image list must have at least one element, and
                                                        // element 0 with a non-null url is required as the
                                                        // main image.
                                                        if ((images != null) && (!images.isEmpty())) {
                                                            DealImage imageLandscape = dod.getDealImages().get(0);
                                                            if (imageLandscape != null) {
                                                                String imageUrl = imageLandscape.getUrl();
                                                                if (imageUrl != null) {
                                                                    String imageSquareUrl = "";
                                                                    // The second image is optional. With a list of
                                                                    // [image with url "a", null], imageUrl is "a" and
                                                                    // imageSquareUrl stays ""; a one-element list also
                                                                    // leaves it "".
                                                                    if ((dod.getDealImages().size()) > 1) {
                                                                        DealImage imageSquare = dod.getDealImages().get(1);
                                                                        if (imageSquare != null) {
                                                                            imageSquareUrl = imageSquare.getUrl();
                                                                            if (imageSquareUrl == null) {
                                                                                imageSquareUrl = "";
                                                                            }
                                                                        }
                                                                    }
                                                                    String videoUuid = dod.getVideoUuid();
                                                                    if (videoUuid == null) {
                                                                        videoUuid = "";
                                                                    }

                                                                    // Long.parseLong throws NumberFormatException for
                                                                    // text such as "12.5" or "". Catching it inside the
                                                                    // loop drops just this deal while later deals are
                                                                    // still processed.
                                                                    try {
                                                                        String strStartTime = dod.getStartTime();
                                                                        if (strStartTime != null) {
                                                                            // The start time must parse but is never compared
                                                                            // with the clock, so a deal that has not started yet
                                                                            // is still kept.
                                                                            long startTime = Long.parseLong(strStartTime);
                                                                            String strEndTime = dod.getEndTime();
                                                                            if (strEndTime != null) {
                                                                                long endTime = Long.parseLong(strEndTime);
                                                                                // Treats the end time as seconds and scales it to
                                                                                // milliseconds. An end of 0 gives 0 ms, which is not
                                                                                // after any positive current time, so that deal is
                                                                                // dropped. The strict comparison also drops a deal
                                                                                // ending at the current millisecond.
                                                                                // TimeUnit.toMillis saturates at Long.MAX_VALUE
                                                                                // instead of overflowing, so a huge end time counts
                                                                                // as future.
                                                                                if ((TimeUnit.SECONDS.toMillis(endTime))
                                                                                        > System.currentTimeMillis()) {
                                                                                    ProviderLogoDark logoDark =
                                                                                            dod.getProviderLogoDark();
                                                                                    // Both the dark provider logo and its url are
                                                                                    // required.
                                                                                    if (logoDark != null) {
                                                                                        String providerLogoDark = logoDark.getUrl();
                                                                                        if (providerLogoDark != null) {
                                                                                            String providerLogoLight = "";
                                                                                            // Reads getAltText again, so a null alt text drops
                                                                                            // the deal here even though the altText field above
                                                                                            // would have been set to "".
                                                                                            String provider = dod.getAltText();
                                                                                            if (provider != null) {
                                                                                                dodList.add(new DoDEntity(
                                                                                                        uuid,
                                                                                                        title,
                                                                                                        description,
                                                                                                        withDeal,
                                                                                                        beforeDeal,
                                                                                                        dealType,
                                                                                                        dealUrl,
                                                                                                        altText,
                                                                                                        imageUrl,
                                                                                                        imageSquareUrl,
                                                                                                        shareAliasUrl,
                                                                                                        startTime,
                                                                                                        endTime,
                                                                                                        providerLogoDark,
                                                                                                        providerLogoLight,
                                                                                                        provider,
                                                                                                        videoUuid));
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    } catch (NumberFormatException ignored) {
                                                                        // Deals with unparsable times are skipped.
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Runs for every element, accepted or not, because it sits after
                                // the whole chain of checks and outside the try.
                                results.add(Unit.INSTANCE);
                            }
                        }
                    }
                }
            }

            return (List<DoDEntity>) dodList;
        }
    }
}

/*
 * Immutable, parcelable record of a deal: display strings, links, provider details and an expiry
 * instant in epoch milliseconds. Every string must be non-null at construction. Parcels written by
 * writeToParcel therefore read back through DealItemCreator without failing those checks, as long
 * as both keep the same field order. equals and hashCode cover all twelve constructor values,
 * including the private description, providerLogo and expiry, so two items are equal only when
 * every field matches. getRemainingTime derives the time left from the stored expiry.
 */
package com.yahoo.apps.yahooapp.model.local.view;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

/**
 * App's local data model for a deal item.
 */

public final class DealItem implements Parcelable {

    /**
     * Shared holder instance; the byte argument only selects the public constructor and is
     * otherwise ignored.
     */
    public static final DealItemCompanion companion = new DealItemCompanion((byte) 0);
    /**
     * Android looks up this static CREATOR field to rebuild DealItem objects from a Parcel.
     */
    public static final Creator CREATOR = new DealItemCreator();

    public final String title;
    public final String dealPrice;
    public final String originalPrice;
    public final String dealUrl;
    public final String dealImage;
    public final String expirationSuffix;
    public final String provider;
    public final String shareAliasUrl;
    public final String videoUuid;

    private final String description;
    private final String providerLogo;
    /**
     * Absolute expiry in epoch milliseconds, measured against System.currentTimeMillis by
     * getRemainingTime.
     */
    private final long expirationTimeInMs;

    public DealItem(
        String title,
        String description,
        String dealPrice,
        String originalPrice,
        String dealUrl,
        String dealImage,
        String expirationSuffix,
        String providerLogo,
        String provider,
        String shareAliasUrl,
        long expirationTimeInMs,
        String videoUuid
    ) {
        // Each check throws when its argument is null, before any field is assigned;
        // expirationTimeInMs is a primitive and needs no check.
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(description, "description");
        Intrinsics.checkParameterIsNotNull(dealPrice, "dealPrice");
        Intrinsics.checkParameterIsNotNull(originalPrice, "originalPrice");
        Intrinsics.checkParameterIsNotNull(dealUrl, "dealUrl");
        Intrinsics.checkParameterIsNotNull(dealImage, "dealImage");
        Intrinsics.checkParameterIsNotNull(expirationSuffix, "expirationSuffix");
        Intrinsics.checkParameterIsNotNull(providerLogo, "providerLogo");
        Intrinsics.checkParameterIsNotNull(provider, "provider");
        Intrinsics.checkParameterIsNotNull(shareAliasUrl, "shareAliasUrl");
        Intrinsics.checkParameterIsNotNull(videoUuid, "videoUuid");

        this.title = title;
        this.description = description;
        this.dealPrice = dealPrice;
        this.originalPrice = originalPrice;
        this.dealUrl = dealUrl;
        this.dealImage = dealImage;
        this.expirationSuffix = expirationSuffix;
        this.providerLogo = providerLogo;
        this.provider = provider;
        this.shareAliasUrl = shareAliasUrl;
        this.expirationTimeInMs = expirationTimeInMs;
        this.videoUuid = videoUuid;
    }

    public final long getRemainingTime() {
        // Milliseconds left until expiry, which goes negative once expired. Example: an expiry
        // 10,000 ms ahead gives 10000, and 5,000 ms past expiry gives -5000. The result changes on
        // every call because it reads the clock.
        return expirationTimeInMs - System.currentTimeMillis();
    }


    /**
     * No file descriptors are written, so no content flags are reported.
     */
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        // The same reference returns true at once; a null or non-DealItem argument falls through
        // to false.
        if (this != other) {
            if (other instanceof DealItem) {
                DealItem item = (DealItem)other;
                // String fields use null-tolerant comparison, and the expiry is compared as a
                // primitive.
                if (Intrinsics.areEqual(title, item.title) && Intrinsics.areEqual(description, item.description) &&
                    Intrinsics.areEqual(dealPrice, item.dealPrice) &&
                    Intrinsics.areEqual(originalPrice, item.originalPrice) && Intrinsics.areEqual(dealUrl, item.dealUrl) &&
                    Intrinsics.areEqual(dealImage, item.dealImage) &&
                    Intrinsics.areEqual(expirationSuffix, item.expirationSuffix) &&
                    Intrinsics.areEqual(providerLogo, item.providerLogo) &&
                    Intrinsics.areEqual(provider, item.provider) && Intrinsics.areEqual(shareAliasUrl, item.shareAliasUrl)
                    && expirationTimeInMs == item.expirationTimeInMs && Intrinsics.areEqual(videoUuid, item.videoUuid)) {
                    return true;
                }
            }

            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds each field in constructor order as result = (result + fieldHash) * 31, with null
        // counting as 0; the last field is added without the final multiply. It uses the same
        // fields as equals, so equal items hash alike.
        String value = title;
        int result = (value != null ? value.hashCode() : 0) * 31;
        value = description;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = dealPrice;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = originalPrice;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = dealUrl;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = dealImage;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = expirationSuffix;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = providerLogo;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = provider;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = shareAliasUrl;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;

        long timeMs = expirationTimeInMs;
        // Folds the 64-bit expiry into an int by XORing its high and low halves, the same as
        // Long.hashCode. Example: 0x100000002 XOR 0x1 = 0x100000003, which casts to int as 3.
        result = (result + (int)(timeMs ^ timeMs >>> 32)) * 31;
        value = videoUuid;
        result = (result + (value != null ? value.hashCode() : 0));

        return result;
    }

    @Override
    public String toString() {
        return "DealItem(title=" + title + ", description=" + description + ", dealPrice=" + dealPrice +
            ", originalPrice=" + originalPrice + ", dealUrl=" + dealUrl + ", dealImage=" + dealImage +
            ", expirationSuffix=" + expirationSuffix + ", providerLogo=" + providerLogo +
            ", provider=" + provider + ", shareAliasUrl=" + shareAliasUrl + ", expirationTimeInMs=" +
            expirationTimeInMs + ", videoUuid=" + videoUuid + ")";
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");

        // This write order is the wire format: createFromParcel reads back in exactly this
        // sequence, and swapping any two writes scrambles the fields or misreads the long.
        parcel.writeString(title);
        parcel.writeString(description);
        parcel.writeString(dealPrice);
        parcel.writeString(originalPrice);
        parcel.writeString(dealUrl);
        parcel.writeString(dealImage);
        parcel.writeString(expirationSuffix);
        parcel.writeString(providerLogo);
        parcel.writeString(provider);
        parcel.writeString(shareAliasUrl);
        // The only long sits between shareAliasUrl and videoUuid, so the reader must call readLong
        // at that same position.
        parcel.writeLong(expirationTimeInMs);
        parcel.writeString(videoUuid);
    }

    public static final class DealItemCreator implements Creator {
        public Object createFromParcel(Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");

            // Arguments are read in constructor order, which matches writeToParcel; a parcel
            // holding a null string fails the constructor's null checks.
            return new DealItem(
                in.readString(),
                in.readString(),
                in.readString(),
                in.readString(),
                in.readString(),
                in.readString(),
                in.readString(),
                in.readString(),
                in.readString(),
                in.readString(),
                in.readLong(),
                in.readString()
            );
        }

        /**
         * Returns an array of nulls of the requested size, as the Parcelable contract expects.
         */
        public Object[] newArray(int size) {
            return new DealItem[size];
        }
    }

    /**
     * Stateless holder with no members besides its constructors.
     */
    public static final class DealItemCompanion {
        private DealItemCompanion() {
        }

        public DealItemCompanion(byte marker) {
            this();
        }

    }
}

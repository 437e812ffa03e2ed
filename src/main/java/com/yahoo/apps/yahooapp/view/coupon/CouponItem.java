/*
 * Holds the display values for one coupon, built either from a stored entity or from remote data,
 * and is Serializable. The companion's fromModels and fromData map each list element through the
 * public four-argument constructors. Those delegate to private constructors that copy the fields,
 * strip HTML from the description, capitalize the provider name and compute the expiry text with
 * the given context. imageUrl, providerName and providerImageUrl start as empty strings, so a
 * source lacking them leaves "" rather than null.
 */
package com.yahoo.apps.yahooapp.view.coupon;

import android.content.Context;

import com.yahoo.apps.yahooapp.model.local.entity.CouponEntity;
import com.yahoo.apps.yahooapp.model.remote.model.coupons.CouponData;
import com.yahoo.apps.yahooapp.model.remote.model.coupons.CouponImage;
import com.yahoo.apps.yahooapp.util.AppUtils;
import com.yahoo.apps.yahooapp.util.DateTimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

public class CouponItem implements Serializable
{
    public static final Companion companion = new Companion();

    public String url;
    public String description;
    public String couponId;
    public String imageUrl = "";
    public String providerName = "";
    public String providerImageUrl = "";
    public String expiresAt;
    public String expiresText;
    /**
     * Set from the caller's argument, not from the source; elsewhere in these files it picks the
     * image loading path and the analytics subsection.
     */
    public CouponType type;
    /**
     * Copied from the source's clipped or saved flag.
     */
    public boolean saved;

    public CouponItem() {}

    /**
     * This is the raw URL, and CouponViewHolder opens details only when it is non-empty.
     */
    public final String getUrl2()
    {
        return this.url;
    }

    public final String getDescription()
    {
        return this.description;
    }

    public final String getCouponId()
    {
        return this.couponId;
    }

    public final String getExpiresAt()
    {
        return this.expiresAt;
    }

    public final String getExpiresText()
    {
        return this.expiresText;
    }

    public final CouponType getType()
    {
        return this.type;
    }

    public static final class Companion
    {
        private Companion() {}

        /**
         * A null couponList gives an empty list, never null; otherwise there is one item per
         * entity, in input order.
         */
        public static List<CouponItem> fromModels(Context context, List<CouponEntity> couponList, CouponType type)
        {
            List<CouponItem> result = new ArrayList<>();
            if (couponList != null) {
                Iterable<CouponEntity> iterable = couponList;
                // Collects the add results; only the list is returned.
                Collection<Boolean> added = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                for (CouponEntity entity : iterable) {
                    added.add(result.add(new CouponItem(context, entity, type, (byte) 0)));
                }
            }

            return result;
        }

        /**
         * Same mapping as fromModels, one item per CouponData in input order.
         */
        public static List<CouponItem> fromData(Context context, List<CouponData> couponList, CouponType type)
        {
            List<CouponItem> result = new ArrayList<>();
            Iterable<CouponData> iterable = couponList;
            // Collects the add results; only the list is returned.
            Collection<Boolean> added = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            for (CouponData data : iterable) {
                added.add(result.add(new CouponItem(context, data, type, (byte) 0)));
            }

            return result;
        }
    }

    /**
     * The entity's imageUrl goes into providerImageUrl, so imageUrl keeps its empty default on
     * this path.
     */
    private CouponItem(Context context, CouponEntity entity, CouponType type)
    {
        this();
        this.url = entity.url;
        this.description = AppUtils.Helpers.stripHtml(entity.description);
        this.couponId = entity.couponId;
        this.providerImageUrl = entity.imageUrl;
        this.expiresAt = entity.expiresAt;
        this.providerName = AppUtils.Helpers.capitalizeFirst(entity.provider);
        this.type = type;
        this.saved = entity.clipped;
        // Expiry text is derived from the raw expiresAt string using the given context.
        this.expiresText = DateTimeUtils.Companion.getExpiryText(context, entity.expiresAt);
    }

    private CouponItem(Context context, CouponData data, CouponType type)
    {
        this();
        this.url = data.getUrl();
        this.description = AppUtils.Helpers.stripHtml(data.getDescription());
        String cardId = data.getCardId();
        // A missing card id becomes "", so couponId is never null on this path.
        this.couponId = cardId != null ? cardId : "";
        // Provider name and logo are set only when a provider is present; the logo is the first of
        // its images, and with none providerImageUrl stays "".
        if (data.getProvider() != null) {
            this.providerName = AppUtils.Helpers.capitalizeFirst(data.getProvider().getName());
            if (!data.getProvider().getImages().isEmpty()) {
                this.providerImageUrl = data.getProvider().getImages().get(0).getUrl();
            }
        }

        // The coupon image is the first listed image; an empty list leaves imageUrl as "".
        if (!data.getImages().isEmpty()) {
            this.imageUrl = data.getImages().get(0).getUrl();
        }

        this.expiresAt = data.getExpires();
        this.expiresText = DateTimeUtils.Companion.getExpiryText(context, data.getExpires());
        this.saved = data.isSaved();
        this.type = type;
    }

    // Public entry points to the private constructors; the byte argument is ignored.
    public CouponItem(Context context, CouponEntity entity, CouponType type, byte marker)
    {
        this(context, entity, type);
    }

    public CouponItem(Context context, CouponData data, CouponType type, byte marker)
    {
        this(context, data, type);
    }
}

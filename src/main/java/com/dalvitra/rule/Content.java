/*
 * Immutable record of one ad. It holds the ad's identifiers, an optional sequence number, a click
 * target, media files, event beacons, a duration in whole seconds, a skip offset, icons,
 * verifications, a placement id, a title and companion ads. The constructor requires the ad
 * system, the ad id, the Beacons and every list to be non-null; sequence, targetUrl, skipOffset,
 * placementId and title may be null. equals and hashCode cover all thirteen fields, and lists are
 * compared element by element in order.
 */
package com.dalvitra.rule;

import com.dalvitra.core.ads.vrm.model.CompanionAd;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class Content {
    /**
     * Nullable; equals compares it through areEqual, so a null sequence matches only another null.
     */
    public final Integer sequence;
    public final String adSystem;
    public final String adId;
    public final String targetUrl;
    public final List<MediaFile2> mediaFiles;
    public final Beacons beacons;
    /**
     * Whole seconds, unlike the millisecond fields of the playback classes; equals compares it
     * with != and Integer.hashCode returns the value itself.
     */
    public  final int durationSecs;
    public final SkipOffset skipOffset;
    public final List<VastIcon> icons;
    public final List<Verification> verifications;
    /**
     * Nullable; printed as null by toString and matched in equals only by another null.
     */
    public final String placementId;
    /** AdTitle of the InLine ad; null when the document has none. */
    public final String title;
    public final List<CompanionAd> companionAds;

    /**
     * Lists are stored without copying, so later changes to the caller's lists alter this
     * Content's equality and hash.
     */
    public Content(Integer sequence, String adSystem, String adId, String targetUrl, List<MediaFile2> mediaFiles, Beacons beacons, int durationSecs, SkipOffset skipOffset, List<VastIcon> icons, List<Verification> verifications, String placementId, String title, List<CompanionAd> companionAds) {
        // Each check throws on a null argument before any field is assigned; the five unchecked
        // parameters may be null.
        Intrinsics.checkNotNullParameter(adSystem, "adSystem");
        Intrinsics.checkNotNullParameter(adId, "adId");
        Intrinsics.checkNotNullParameter(mediaFiles, "mediaFiles");
        Intrinsics.checkNotNullParameter(beacons, "beacons");
        Intrinsics.checkNotNullParameter(icons, "icons");
        Intrinsics.checkNotNullParameter(verifications, "verifications");
        Intrinsics.checkNotNullParameter(companionAds, "companionAds");
        this.sequence = sequence;
        this.adSystem = adSystem;
        this.adId = adId;
        this.targetUrl = targetUrl;
        this.mediaFiles = mediaFiles;
        this.beacons = beacons;
        this.durationSecs = durationSecs;
        this.skipOffset = skipOffset;
        this.icons = icons;
        this.verifications = verifications;
        this.placementId = placementId;
        this.title = title;
        this.companionAds = companionAds;
    }

    public final String getAdId() {
        return this.adId;
    }

    public final Beacons getBeacons() {
        return this.beacons;
    }

    public final List<VastIcon> getIcons() {
        return this.icons;
    }

    @Override
    public final boolean equals( Object object) {
        boolean z = true;
        if (this != object) {
            // One differing field is enough to make z false; the order only decides how soon the
            // chain stops.
            if (!(object instanceof Content) || !Intrinsics.areEqual(this.sequence, ((Content) object).sequence) || !Intrinsics.areEqual(this.adSystem, ((Content) object).adSystem) || !Intrinsics.areEqual(this.adId, ((Content) object).adId) || !Intrinsics.areEqual(this.targetUrl, ((Content) object).targetUrl) || !Intrinsics.areEqual(this.mediaFiles, ((Content) object).mediaFiles) || !Intrinsics.areEqual(this.beacons, ((Content) object).beacons) || this.durationSecs != ((Content) object).durationSecs || !Intrinsics.areEqual(this.skipOffset, ((Content) object).skipOffset) || !Intrinsics.areEqual(this.icons, ((Content) object).icons) || !Intrinsics.areEqual(this.verifications, ((Content) object).verifications) || !Intrinsics.areEqual(this.placementId, ((Content) object).placementId) || !Intrinsics.areEqual(this.title, ((Content) object).title) || !Intrinsics.areEqual(this.companionAds, ((Content) object).companionAds)) {
                z = false;
            }
        }

        return z;

    }

    @Override
    public final int hashCode() {
        // res holds companionAds' hash, added last without a further multiply.
        int res = 0;
        int hash = (this.sequence != null ? this.sequence.hashCode() : 0) * 31;
        String text = this.adSystem;
        hash = (hash + (text != null ? text.hashCode() : 0)) * 31;
        text = this.adId;
        hash = (hash + (text != null ? text.hashCode() : 0)) * 31;
        text = this.targetUrl;
        hash = (hash + (text != null ? text.hashCode() : 0)) * 31;
        List<?> list = this.mediaFiles;
        hash = (hash + (list != null ? list.hashCode() : 0)) * 31;
        Beacons beaconsValue = this.beacons;
        // durationSecs is folded in right after beacons, matching its place in the constructor.
        // For example, with the running hash and beacons' hash taken as 0 and durationSecs 30,
        // this step gives (0*31 + 30)*31 = 930.
        hash = ((hash + (beaconsValue != null ? beaconsValue.hashCode() : 0)) * 31 + Integer.hashCode(this.durationSecs)) * 31;
        SkipOffset offset = this.skipOffset;
        hash = (hash + (offset != null ? offset.hashCode() : 0)) * 31;
        list = this.icons;
        hash = (hash + (list != null ? list.hashCode() : 0)) * 31;
        list = this.verifications;
        hash = (hash + (list != null ? list.hashCode() : 0)) * 31;
        text = this.placementId;
        hash = (hash + (text != null ? text.hashCode() : 0)) * 31;
        text = this.title;
        hash = (hash + (text != null ? text.hashCode() : 0)) * 31;
        // Read without a null check because the constructor already rejected a null companionAds.
        res = this.companionAds.hashCode();

        return hash + res;
    }

    @Override
    public final String toString() {
        // The output labels the type Content, not Content.
        return "Content(sequence=" + this.sequence + ", adSystem=" + this.adSystem + ", adId=" + this.adId + ", targetUrl=" + this.targetUrl + ", mediaFiles=" + this.mediaFiles + ", beacons=" + this.beacons + ", durationSecs=" + this.durationSecs + ", skipOffset=" + this.skipOffset + ", icons=" + this.icons + ", verifications=" + this.verifications + ", placementId=" + this.placementId + ", title=" + this.title + ", companionAds=" + this.companionAds + ")";
    }
}

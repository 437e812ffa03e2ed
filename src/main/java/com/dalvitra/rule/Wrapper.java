/*
 * Describes one wrapper: an optional sequence number, a required redirect url, beacons, icons,
 * verifications and an optional placement id. ParseItem.WrapperSuccess carries one of these. All
 * six values feed equals, hashCode and toString, so two wrappers are equal only when every part
 * matches.
 */
package com.dalvitra.rule;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class Wrapper {
    /**
     * Private with a getter, unlike the other fields, which are public.
     */
    private final Beacons beacons;
    public final List<VastIcon> icons;
    public final String placementId;
    public final String redirectUrl;
    public final Integer sequence;
    public final List<Verification> verifications;

    /**
     * Arguments come in the order sequence, redirectUrl, beacons, icons, verifications,
     * placementId. sequence and placementId are not checked and may be null, while the other four
     * must be non-null.
     */
    public Wrapper(Integer num, String str, Beacons beacons2, List<VastIcon> list, List<Verification> list2, String str2) {
        Intrinsics.checkParameterIsNotNull(str, "redirectUrl");
        Intrinsics.checkParameterIsNotNull(beacons2, "beacons");
        Intrinsics.checkParameterIsNotNull(list, "icons");
        Intrinsics.checkParameterIsNotNull(list2, "verifications");
        this.sequence = num;
        this.redirectUrl = str;
        this.beacons = beacons2;
        this.icons = list;
        this.verifications = list2;
        this.placementId = str2;
    }

    public final Beacons getBeacons() {
        return this.beacons;
    }

    public final List<VastIcon> getIcons() {
        return this.icons;
    }

    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof Wrapper) {
                Wrapper wrapper = (Wrapper) o;
                if (Intrinsics.areEqual(this.sequence, wrapper.sequence) && Intrinsics.areEqual(this.redirectUrl, wrapper.redirectUrl) && Intrinsics.areEqual(this.beacons, wrapper.beacons) && Intrinsics.areEqual(this.icons, wrapper.icons) && Intrinsics.areEqual(this.verifications, wrapper.verifications) && Intrinsics.areEqual(this.placementId, wrapper.placementId)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        Integer num = this.sequence;
        int i = 0;
        // A null sequence counts as 0, so at this step it hashes the same as sequence 0. equals
        // still tells the two apart, since null is not equal to 0.
        int hashCode = (num != null ? num.hashCode() : 0) * 31;
        String str = this.redirectUrl;
        int hashCode2 = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        Beacons beacons2 = this.beacons;
        int hashCode3 = (hashCode2 + (beacons2 != null ? beacons2.hashCode() : 0)) * 31;
        List<VastIcon> list = this.icons;
        int hashCode4 = (hashCode3 + (list != null ? list.hashCode() : 0)) * 31;
        List<Verification> list2 = this.verifications;
        int hashCode5 = (hashCode4 + (list2 != null ? list2.hashCode() : 0)) * 31;
        String str2 = this.placementId;
        // A null placementId adds 0 as the final term, with no trailing multiply by 31.
        if (str2 != null) {
            i = str2.hashCode();
        }
        return hashCode5 + i;
    }

    public final String toString() {
        return "Wrapper(sequence=" + this.sequence + ", redirectUrl=" + this.redirectUrl + ", beacons=" + this.beacons + ", icons=" + this.icons + ", verifications=" + this.verifications + ", placementId=" + this.placementId + ")";
    }
}

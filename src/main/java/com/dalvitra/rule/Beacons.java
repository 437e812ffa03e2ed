/*
 * Immutable holder of twelve lists of strings, one for each named playback event from impression
 * through skip. The constructor rejects a null list for any event but accepts empty ones. It
 * stores each list as passed, without copying, so later changes the caller makes to a list show
 * through the getters, equals and hashCode. Equality and hashing compare the twelve lists pairwise
 * in declaration order, using each list's own equals and hashCode.
 */
package com.dalvitra.rule;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class Beacons {
    /**
     * Any of these lists may be empty; nothing here requires an event to have entries.
     */
    private final List<String> impression;
    private final List<String> error;
    private final List<String> clickTracking;
    private final List<String> creativeView;
    private final List<String> start;
    private final List<String> firstQuartile;
    private final List<String> midpoint;
    private final List<String> thirdQuartile;
    private final List<String> complete;
    private final List<String> pause;
    private final List<String> resume;
    private final List<String> skip;

    /**
     * Argument order is impression, error, clickTracking, creativeView, start, firstQuartile,
     * midpoint, thirdQuartile, complete, pause, resume, skip; every argument has the same type, so
     * a swapped pair still compiles.
     */
    public Beacons( List<String> impression,  List<String> error,  List<String> clickTracking,  List<String> creativeView,  List<String> start,  List<String> firstQuartile,  List<String> midpoint,  List<String> thirdQuartile,  List<String> complete,  List<String> pause,  List<String> resume,  List<String> skip) {
        // Each check throws, naming the parameter, when its argument is null; all checks run
        // before any field is assigned, so no half-built Beacons is ever produced.
        Intrinsics.checkNotNullParameter(impression, "impression");
        Intrinsics.checkNotNullParameter(error, "error");
        Intrinsics.checkNotNullParameter(clickTracking, "clickTracking");
        Intrinsics.checkNotNullParameter(creativeView, "creativeView");
        Intrinsics.checkNotNullParameter(start, "start");
        Intrinsics.checkNotNullParameter(firstQuartile, "firstQuartile");
        Intrinsics.checkNotNullParameter(midpoint, "midpoint");
        Intrinsics.checkNotNullParameter(thirdQuartile, "thirdQuartile");
        Intrinsics.checkNotNullParameter(complete, "complete");
        Intrinsics.checkNotNullParameter(pause, "pause");
        Intrinsics.checkNotNullParameter(resume, "resume");
        Intrinsics.checkNotNullParameter(skip, "skip");

        // Stored by reference, so the getters hand back these same list objects.
        this.impression = impression;
        this.error = error;
        this.clickTracking = clickTracking;
        this.creativeView = creativeView;
        this.start = start;
        this.firstQuartile = firstQuartile;
        this.midpoint = midpoint;
        this.thirdQuartile = thirdQuartile;
        this.complete = complete;
        this.pause = pause;
        this.resume = resume;
        this.skip = skip;
    }

    /**
     * Returns the stored list itself, so a caller that mutates a mutable list alters this Beacons
     * and its hash.
     */
    public final List<String> getImpression() {
        return this.impression;
    }

    public final List<String> getError() {
        return this.error;
    }

    public final List<String> getClickTracking() {
        return this.clickTracking;
    }

    public final List<String> getCreativeView() {
        return this.creativeView;
    }

    public final List<String> getStart() {
        return this.start;
    }

    public final List<String> getFirstQuartile() {
        return this.firstQuartile;
    }

    public final List<String> getMidpoint() {
        return this.midpoint;
    }

    public final List<String> getThirdQuartile() {
        return this.thirdQuartile;
    }

    public final List<String> getComplete() {
        return this.complete;
    }

    public final List<String> getPause() {
        return this.pause;
    }

    public final List<String> getResume() {
        return this.resume;
    }

    public final List<String> getSkip() {
        return this.skip;
    }

    @Override
    public final boolean equals( Object object) {
        boolean z = true;
        if (this != object) {
            // List equality is element by element in order, so two Beacons holding the same
            // strings in a different order, or with one extra duplicate, are unequal.
            if (!(object instanceof Beacons) || !Intrinsics.areEqual(this.impression, ((Beacons) object).impression) || !Intrinsics.areEqual(this.error, ((Beacons) object).error) || !Intrinsics.areEqual(this.clickTracking, ((Beacons) object).clickTracking) || !Intrinsics.areEqual(this.creativeView, ((Beacons) object).creativeView) || !Intrinsics.areEqual(this.start, ((Beacons) object).start) || !Intrinsics.areEqual(this.firstQuartile, ((Beacons) object).firstQuartile) || !Intrinsics.areEqual(this.midpoint, ((Beacons) object).midpoint) || !Intrinsics.areEqual(this.thirdQuartile, ((Beacons) object).thirdQuartile) || !Intrinsics.areEqual(this.complete, ((Beacons) object).complete) || !Intrinsics.areEqual(this.pause, ((Beacons) object).pause) || !Intrinsics.areEqual(this.resume, ((Beacons) object).resume) || !Intrinsics.areEqual(this.skip, ((Beacons) object).skip)) {
                z = false;
            }
        }

        return z;

    }

    @Override
    public final int hashCode() {
        // Uses the same field order as equals; under the List contract an empty list hashes to 1,
        // so even an all-empty Beacons gets a nonzero hash.
        int res = (this.impression != null ? this.impression.hashCode() : 0) * 31;
        res = (res + (this.error != null ? this.error.hashCode() : 0)) * 31;
        res = (res + (this.clickTracking != null ? this.clickTracking.hashCode() : 0)) * 31;
        res = (res + (this.creativeView != null ? this.creativeView.hashCode() : 0)) * 31;
        res = (res + (this.start != null ? this.start.hashCode() : 0)) * 31;
        res = (res + (this.firstQuartile != null ? this.firstQuartile.hashCode() : 0)) * 31;
        res = (res + (this.midpoint != null ? this.midpoint.hashCode() : 0)) * 31;
        res = (res + (this.thirdQuartile != null ? this.thirdQuartile.hashCode() : 0)) * 31;
        res = (res + (this.complete != null ? this.complete.hashCode() : 0)) * 31;
        res = (res + (this.pause != null ? this.pause.hashCode() : 0)) * 31;
        res = (res + (this.resume != null ? this.resume.hashCode() : 0)) * 31;
        // The last term is added without a trailing multiply, giving eleven multiplications by 31,
        // one for each field after the first.
        return res + (this.skip != null ? this.skip.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // Prints each list through its own toString, in declaration order.
        return "Beacons(impression=" + this.impression + ", error=" + this.error + ", clickTracking=" + this.clickTracking + ", creativeView=" + this.creativeView + ", start=" + this.start + ", firstQuartile=" + this.firstQuartile + ", midpoint=" + this.midpoint + ", thirdQuartile=" + this.thirdQuartile + ", complete=" + this.complete + ", pause=" + this.pause + ", resume=" + this.resume + ", skip=" + this.skip + ")";
    }
}

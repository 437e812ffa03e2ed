/*
 * Models an ad rule as a small family of immutable value types. AdRule fixes eight getters. Idle,
 * Working, WrapperItem, Failed and Finished each store those eight values plus their own extras:
 * adSeq, retryUrl, startTime, finishTime, wrappers, content, reason or placementId, depending on
 * the type. The nested AdSource carries a rule's source as either a Url or an Xml string. Each
 * concrete type compares, hashes and prints itself field by field, using Kotlin's Intrinsics for
 * constructor null checks and null-safe equality. No field is reassigned after construction, and
 * instances of two different subclasses never compare equal, even when their shared values match.
 */
package com.dalvitra.rule;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds no state itself. Each subclass keeps its own copies of the eight shared values and
 * implements every getter below as a plain field read.
 */
public abstract class AdRule {
    /**
     * Does nothing and is reached only through AdRule(byte).
     */
    private AdRule() {
    }

    /**
     * The marker value is ignored. Idle, Working, WrapperItem, Failed and Finished all pass 0 and
     * get the same empty setup.
     */
    public AdRule(final byte marker) {
        this();
    }

    /**
     * May return null, because no subclass constructor checks ruleId.
     */
    public abstract String getRuleId();

    /**
     * Never null on the five subclasses, since each of their constructors rejects a null source
     * before storing anything.
     */
    public abstract AdSource getSource();

    /**
     * Stored unchecked by every constructor, so callers must allow for null.
     */
    public abstract String getDalviTraType();

    /**
     * Non-null on all five subclasses, because each constructor checks vendor alongside source.
     */
    public abstract String getVendor();

    /**
     * Stored unchecked and may be null; a null value hashes as 0 and prints as "null".
     */
    public abstract String getVendorName();

    /**
     * This value, together with name and pblobId below, is stored without a null check and may be
     * null.
     */
    public abstract String getRuleCompanyId();

    public abstract String getName();

    public abstract String getPblobId();

    /**
     * Holds the ad source as either a URL string (Url) or an XML string (Xml). Equality checks
     * the class first, so a Url and an Xml holding the same text are never equal.
     */
    public static abstract class AdSource {
        /**
         * Does nothing and is reached only through AdSource(byte), which Url and Xml call.
         */
        private AdSource() {
        }

        /**
         * The marker is ignored; Url and Xml both pass 0.
         */
        public AdSource(final byte marker) {
            this();
        }

        /**
         * Its hash is exactly the string's own hash, so a Url and an Xml with the same text land
         * in the same hash bucket even though equals keeps them apart.
         */
        public static final class Url extends AdSource {
            /**
             * Public and final, so readers use it directly. The constructor check guarantees it is
             * never null.
             */
            public final String url;

            public Url(final String url) {
                super((byte)0);
                // Throws before the assignment when url is null, so no Url is ever built with a
                // null string.
                Intrinsics.checkParameterIsNotNull(url, "url");
                this.url = url;
            }

            @Override
            public String toString() {
                // Any toString of a rule that holds this source shows it nested as Url(url=...).
                return "Url(url=" + this.url + ")";
            }

            @Override
            public int hashCode() {
                final String url = this.url;
                // After the constructor check the null branch is never taken. The result is simply
                // url.hashCode(); for example, a text hashing to 42 gives 42.
                return ((url != null) ? url.hashCode() : 0);
            }

            @Override
            public boolean equals(final Object o) {
                // Returns true on identity, otherwise only for another Url whose string is equal
                // under Intrinsics.areEqual. A null argument fails the instanceof test and gives
                // false.
                if (this != o) {
                    if (o instanceof Url) {
                        final Url url = (Url)o;
                        if (Intrinsics.areEqual(this.url, url.url)) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }
        }

        /**
         * Stores the markup text exactly as given; nothing in this class parses or validates it.
         */
        public static final class Xml extends AdSource {
            /**
             * Public, final and never null after construction.
             */
            public final String xml;

            public Xml(final String xml) {
                super((byte)0);
                // Rejects null before the field is set, so the null branch in hashCode is never
                // taken.
                Intrinsics.checkParameterIsNotNull(xml, "xml");
                this.xml = xml;
            }

            @Override
            public String toString() {
                // Log output and any text matching on toString see Xml(xml=...). The whole XML
                // string is included, so the output grows with the markup.
                return "Xml(xml=" + this.xml + ")";
            }

            @Override
            public int hashCode() {
                // Uses the same scheme as Url: the result is the string's own hash.
                final String xml = this.xml;
                return ((xml != null) ? xml.hashCode() : 0);
            }

            @Override
            public boolean equals(final Object o) {
                // Same rule as Url.equals: identity, then an Xml with an equal string.
                if (this != o) {
                    if (o instanceof Xml) {
                        final Xml xml = (Xml)o;
                        if (Intrinsics.areEqual(this.xml, xml.xml)) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }
        }
    }

    /**
     * Carries the eight shared values plus adSeq and retryUrl, and has no time fields.
     */
    public static final class Idle extends AdRule {
        /**
         * The eight shared values stay private and are read only through the getters; adSeq and
         * retryUrl below are public fields.
         */
        private final String ruleId;
        private final AdSource source;
        private final String dalviTraType;
        private final String vendor;
        private final String vendorName;
        private final String ruleCompanyId;
        private final String name;
        private final String pblobId;
        /**
         * A primitive int, so it can never be null. Equality uses ==, and Integer.hashCode returns
         * the value itself.
         */
        public final int adSeq;
        /**
         * Not checked by the constructor and may be null; in that case hashCode uses 0 for it.
         */
        public final String retryUrl;

        @Override
        public final String getRuleId() {
            return this.ruleId;
        }

        @Override
        public final AdSource getSource() {
            return this.source;
        }

        @Override
        public final String getDalviTraType() {
            return this.dalviTraType;
        }

        @Override
        public final String getVendor() {
            return this.vendor;
        }

        @Override
        public final String getVendorName() {
            return this.vendorName;
        }

        @Override
        public final String getRuleCompanyId() {
            return this.ruleCompanyId;
        }

        @Override
        public final String getName() {
            return this.name;
        }

        @Override
        public final String getPblobId() {
            return this.pblobId;
        }

        /**
         * Only source and vendor are checked. Every other reference may be null, and equals,
         * hashCode and toString all handle that without throwing.
         */
        public Idle(final String ruleId, final AdSource source, final String dalviTraType, final String vendor, final String vendorName, final String ruleCompanyId, final String name, final String pblobId, final int adSeq, final String retryUrl) {
            super((byte)0);
            // Both checks run before any field is assigned, so a null argument throws before the
            // object holds any values.
            Intrinsics.checkParameterIsNotNull(source, "source");
            Intrinsics.checkParameterIsNotNull(vendor, "vendor");
            this.ruleId = ruleId;
            this.source = source;
            this.dalviTraType = dalviTraType;
            this.vendor = vendor;
            this.vendorName = vendorName;
            this.ruleCompanyId = ruleCompanyId;
            this.name = name;
            this.pblobId = pblobId;
            this.adSeq = adSeq;
            this.retryUrl = retryUrl;
        }

        @Override
        public final boolean equals(Object o) {
            // Uses Intrinsics.areEqual for references and == for adSeq. The && chain stops at the
            // first mismatch, so source's own equals runs only after ruleId has matched.
            if (this != o) {
                // A Working or Finished with identical shared values still fails this instanceof
                // test, so rules of different types never compare equal.
                if (o instanceof Idle) {
                    final Idle idle = (Idle)o;
                    if (Intrinsics.areEqual(this.ruleId, idle.ruleId) && Intrinsics.areEqual(this.source, idle.source) && Intrinsics.areEqual(this.dalviTraType, idle.dalviTraType) && Intrinsics.areEqual(this.vendor, idle.vendor) && Intrinsics.areEqual(this.vendorName, idle.vendorName) && Intrinsics.areEqual(this.ruleCompanyId, idle.ruleCompanyId) && Intrinsics.areEqual(this.name, idle.name) && Intrinsics.areEqual(this.pblobId, idle.pblobId) && this.adSeq == idle.adSeq && Intrinsics.areEqual(this.retryUrl, idle.retryUrl)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // Folds ten field hashes in declaration order with the multiply-by-31 step, counting
            // null as 0. Intermediate int overflow wraps silently.
            final String ruleId = this.ruleId;
            final int n = (ruleId != null) ? ruleId.hashCode() : 0;
            final AdSource source = this.source;
            int hashCode;
            if (source != null) {
                hashCode = source.hashCode();
            }
            else {
                hashCode = 0;
            }
            final String dalviTraType = this.dalviTraType;
            int hashCode2;
            if (dalviTraType != null) {
                hashCode2 = dalviTraType.hashCode();
            }
            else {
                hashCode2 = 0;
            }
            final String vendor = this.vendor;
            int hashCode3;
            if (vendor != null) {
                hashCode3 = vendor.hashCode();
            }
            else {
                hashCode3 = 0;
            }
            final String vendorName = this.vendorName;
            int hashCode4;
            if (vendorName != null) {
                hashCode4 = vendorName.hashCode();
            }
            else {
                hashCode4 = 0;
            }
            final String ruleCompanyId = this.ruleCompanyId;
            int hashCode5;
            if (ruleCompanyId != null) {
                hashCode5 = ruleCompanyId.hashCode();
            }
            else {
                hashCode5 = 0;
            }
            final String name = this.name;
            int hashCode6;
            if (name != null) {
                hashCode6 = name.hashCode();
            }
            else {
                hashCode6 = 0;
            }
            final String pblobId = this.pblobId;
            int hashCode7;
            if (pblobId != null) {
                hashCode7 = pblobId.hashCode();
            }
            else {
                hashCode7 = 0;
            }
            // This term is multiplied by 31 once more before retryUrl is added. Two Idle rules
            // that differ only by adSeq 1 versus 2 therefore have hashes exactly 31 apart (mod
            // 2^32).
            final int hashCode8 = Integer.hashCode(this.adSeq);
            final String retryUrl = this.retryUrl;
            int hashCode9;
            if (retryUrl != null) {
                hashCode9 = retryUrl.hashCode();
            }
            else {
                hashCode9 = 0;
            }
            // Order matters: swapping the values of two fields, such as name and pblobId, normally
            // changes the hash even though the same strings are present.
            return ((((((((n * 31 + hashCode) * 31 + hashCode2) * 31 + hashCode3) * 31 + hashCode4) * 31 + hashCode5) * 31 + hashCode6) * 31 + hashCode7) * 31 + hashCode8) * 31 + hashCode9;
        }

        @Override
        public final String toString() {
            // Includes source's own toString, so an Xml source puts its whole markup into this
            // text.
            return "Idle(ruleId=" + this.ruleId + ", source=" + this.source + ", dalviTraType=" + this.dalviTraType + ", vendor=" + this.vendor + ", vendorName=" + this.vendorName + ", ruleCompanyId=" + this.ruleCompanyId + ", name=" + this.name + ", pblobId=" + this.pblobId + ", adSeq=" + this.adSeq + ", retryUrl=" + this.retryUrl + ")";
        }
    }

    /**
     * Carries the same ten values as Idle plus startTime, which takes part in equals, hashCode and
     * toString.
     */
    public static final class Working extends AdRule {
        private final String ruleId;
        private final AdSource source;
        private final String dalviTraType;
        private final String vendor;
        private final String vendorName;
        private final String ruleCompanyId;
        private final String name;
        private final String pblobId;
        public final int adSeq;
        public final String retryUrl;
        /**
         * A long stored as passed; zero or a negative value is accepted without any check.
         */
        public final long startTime;

        @Override
        public final String getRuleId() {
            return this.ruleId;
        }

        @Override
        public final AdSource getSource() {
            return this.source;
        }

        @Override
        public final String getDalviTraType() {
            return this.dalviTraType;
        }

        @Override
        public final String getVendor() {
            return this.vendor;
        }

        @Override
        public final String getVendorName() {
            return this.vendorName;
        }

        @Override
        public final String getRuleCompanyId() {
            return this.ruleCompanyId;
        }

        @Override
        public final String getName() {
            return this.name;
        }

        @Override
        public final String getPblobId() {
            return this.pblobId;
        }

        /**
         * Checks the same arguments as Idle: only source and vendor must be non-null.
         */
        public Working(final String ruleId, final AdSource source, final String dalviTraType, final String vendor, final String vendorName, final String ruleCompanyId, final String name, final String pblobId, final int adSeq, final String retryUrl, final long startTime) {
            super((byte)0);
            Intrinsics.checkParameterIsNotNull(source, "source");
            Intrinsics.checkParameterIsNotNull(vendor, "vendor");
            this.ruleId = ruleId;
            this.source = source;
            this.dalviTraType = dalviTraType;
            this.vendor = vendor;
            this.vendorName = vendorName;
            this.ruleCompanyId = ruleCompanyId;
            this.name = name;
            this.pblobId = pblobId;
            this.adSeq = adSeq;
            this.retryUrl = retryUrl;
            this.startTime = startTime;
        }

        @Override
        public final boolean equals(Object o) {
            if (this != o) {
                if (o instanceof Working) {
                    final Working working = (Working)o;
                    // Extends Idle's comparison with startTime, so two Working rules that differ
                    // only in startTime are not equal.
                    if (Intrinsics.areEqual(this.ruleId, working.ruleId) && Intrinsics.areEqual(this.source, working.source) && Intrinsics.areEqual(this.dalviTraType, working.dalviTraType) && Intrinsics.areEqual(this.vendor, working.vendor) && Intrinsics.areEqual(this.vendorName, working.vendorName) && Intrinsics.areEqual(this.ruleCompanyId, working.ruleCompanyId) && Intrinsics.areEqual(this.name, working.name) && Intrinsics.areEqual(this.pblobId, working.pblobId) && this.adSeq == working.adSeq && Intrinsics.areEqual(this.retryUrl, working.retryUrl) && this.startTime == working.startTime) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            final String ruleId = this.ruleId;
            final int n = (ruleId != null) ? ruleId.hashCode() : 0;
            final AdSource source = this.source;
            int hashCode;
            if (source != null) {
                hashCode = source.hashCode();
            }
            else {
                hashCode = 0;
            }
            final String dalviTraType = this.dalviTraType;
            int hashCode2;
            if (dalviTraType != null) {
                hashCode2 = dalviTraType.hashCode();
            }
            else {
                hashCode2 = 0;
            }
            final String vendor = this.vendor;
            int hashCode3;
            if (vendor != null) {
                hashCode3 = vendor.hashCode();
            }
            else {
                hashCode3 = 0;
            }
            final String vendorName = this.vendorName;
            int hashCode4;
            if (vendorName != null) {
                hashCode4 = vendorName.hashCode();
            }
            else {
                hashCode4 = 0;
            }
            final String ruleCompanyId = this.ruleCompanyId;
            int hashCode5;
            if (ruleCompanyId != null) {
                hashCode5 = ruleCompanyId.hashCode();
            }
            else {
                hashCode5 = 0;
            }
            final String name = this.name;
            int hashCode6;
            if (name != null) {
                hashCode6 = name.hashCode();
            }
            else {
                hashCode6 = 0;
            }
            final String pblobId = this.pblobId;
            int hashCode7;
            if (pblobId != null) {
                hashCode7 = pblobId.hashCode();
            }
            else {
                hashCode7 = 0;
            }
            final int hashCode8 = Integer.hashCode(this.adSeq);
            final String retryUrl = this.retryUrl;
            int hashCode9;
            if (retryUrl != null) {
                hashCode9 = retryUrl.hashCode();
            }
            else {
                hashCode9 = 0;
            }
            // Long.hashCode XORs the upper 32 bits into the lower ones. startTime 5 gives 5, but
            // 4294967296 (2^32) gives 1, the same as startTime 1. Those two values share a hash
            // term, yet equals still tells them apart.
            return (((((((((n * 31 + hashCode) * 31 + hashCode2) * 31 + hashCode3) * 31 + hashCode4) * 31 + hashCode5) * 31 + hashCode6) * 31 + hashCode7) * 31 + hashCode8) * 31 + hashCode9) * 31 + Long.hashCode(this.startTime);
        }

        @Override
        public final String toString() {
            // Prints startTime as a raw long after retryUrl.
            return "Working(ruleId=" + this.ruleId + ", source=" + this.source + ", dalviTraType=" + this.dalviTraType + ", vendor=" + this.vendor + ", vendorName=" + this.vendorName + ", ruleCompanyId=" + this.ruleCompanyId + ", name=" + this.name + ", pblobId=" + this.pblobId + ", adSeq=" + this.adSeq + ", retryUrl=" + this.retryUrl + ", startTime=" + this.startTime + ")";
        }
    }

    /**
     * Adds a Wrapper list, startTime and placementId to the values Idle holds. Unlike the other
     * subclasses, every field here is public and is also exposed through the getters.
     */
    public static final class WrapperItem extends AdRule {
        public final String ruleId;
        public final AdSource source;
        public final String dalviTraType;
        public final String vendor;
        public final String vendorName;
        public final String ruleCompanyId;
        public final String name;
        public final String pblobId;
        public final int adSeq;
        public final String retryUrl;
        /**
         * Stored as passed, without a copy. The final modifier fixes the reference, not the
         * contents, so if the list is changed later, equals and hashCode follow the change.
         */
        public final List<Wrapper> wrappers;
        public final long startTime;
        /**
         * Not checked and may be null; it is the last term in hashCode.
         */
        public final String placementId;

        @Override
        public final String getRuleId() {
            return this.ruleId;
        }

        @Override
        public final AdSource getSource() {
            return this.source;
        }

        @Override
        public final String getDalviTraType() {
            return this.dalviTraType;
        }

        @Override
        public final String getVendor() {
            return this.vendor;
        }

        @Override
        public final String getVendorName() {
            return this.vendorName;
        }

        @Override
        public final String getRuleCompanyId() {
            return this.ruleCompanyId;
        }

        @Override
        public final String getName() {
            return this.name;
        }

        @Override
        public final String getPblobId() {
            return this.pblobId;
        }

        /**
         * Checks three arguments: source, vendor and wrappers. An empty list passes; only null is
         * rejected.
         */
        public WrapperItem(final String ruleId, final AdSource source, final String dalviTraType, final String vendor, final String vendorName, final String ruleCompanyId, final String name, final String pblobId, final int adSeq, final String retryUrl, final List<Wrapper> wrappers, final long startTime, final String placementId) {
            super((byte)0);
            Intrinsics.checkParameterIsNotNull(source, "source");
            Intrinsics.checkParameterIsNotNull(vendor, "vendor");
            Intrinsics.checkParameterIsNotNull(wrappers, "wrappers");
            this.ruleId = ruleId;
            this.source = source;
            this.dalviTraType = dalviTraType;
            this.vendor = vendor;
            this.vendorName = vendorName;
            this.ruleCompanyId = ruleCompanyId;
            this.name = name;
            this.pblobId = pblobId;
            this.adSeq = adSeq;
            this.retryUrl = retryUrl;
            this.wrappers = wrappers;
            this.startTime = startTime;
            this.placementId = placementId;
        }

        @Override
        public final boolean equals(Object o) {
            if (this != o) {
                if (o instanceof WrapperItem) {
                    final WrapperItem wrapperItem = (WrapperItem)o;
                    // wrappers is compared through List.equals, which matches element by element
                    // in order. The same Wrapper objects in a different order make two items
                    // unequal.
                    if (Intrinsics.areEqual(this.ruleId, wrapperItem.ruleId) && Intrinsics.areEqual(this.source, wrapperItem.source) && Intrinsics.areEqual(this.dalviTraType, wrapperItem.dalviTraType) && Intrinsics.areEqual(this.vendor, wrapperItem.vendor) && Intrinsics.areEqual(this.vendorName, wrapperItem.vendorName) && Intrinsics.areEqual(this.ruleCompanyId, wrapperItem.ruleCompanyId) && Intrinsics.areEqual(this.name, wrapperItem.name) && Intrinsics.areEqual(this.pblobId, wrapperItem.pblobId) && this.adSeq == wrapperItem.adSeq && Intrinsics.areEqual(this.retryUrl, wrapperItem.retryUrl) && Intrinsics.areEqual(this.wrappers, wrapperItem.wrappers) && this.startTime == wrapperItem.startTime && Intrinsics.areEqual(this.placementId, wrapperItem.placementId)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            final String ruleId = this.ruleId;
            final int n = (ruleId != null) ? ruleId.hashCode() : 0;
            final AdSource source = this.source;
            int hashCode;
            if (source != null) {
                hashCode = source.hashCode();
            }
            else {
                hashCode = 0;
            }
            final String dalviTraType = this.dalviTraType;
            int hashCode2;
            if (dalviTraType != null) {
                hashCode2 = dalviTraType.hashCode();
            }
            else {
                hashCode2 = 0;
            }
            final String vendor = this.vendor;
            int hashCode3;
            if (vendor != null) {
                hashCode3 = vendor.hashCode();
            }
            else {
                hashCode3 = 0;
            }
            final String vendorName = this.vendorName;
            int hashCode4;
            if (vendorName != null) {
                hashCode4 = vendorName.hashCode();
            }
            else {
                hashCode4 = 0;
            }
            final String ruleCompanyId = this.ruleCompanyId;
            int hashCode5;
            if (ruleCompanyId != null) {
                hashCode5 = ruleCompanyId.hashCode();
            }
            else {
                hashCode5 = 0;
            }
            final String name = this.name;
            int hashCode6;
            if (name != null) {
                hashCode6 = name.hashCode();
            }
            else {
                hashCode6 = 0;
            }
            final String pblobId = this.pblobId;
            int hashCode7;
            if (pblobId != null) {
                hashCode7 = pblobId.hashCode();
            }
            else {
                hashCode7 = 0;
            }
            final int hashCode8 = Integer.hashCode(this.adSeq);
            final String retryUrl = this.retryUrl;
            int hashCode9;
            if (retryUrl != null) {
                hashCode9 = retryUrl.hashCode();
            }
            else {
                hashCode9 = 0;
            }
            final List<Wrapper> wrappers = this.wrappers;
            int hashCode10;
            if (wrappers != null) {
                // List.hashCode combines element hashes in order, so this term depends on each
                // Wrapper's own hashCode and on their sequence.
                hashCode10 = wrappers.hashCode();
            }
            else {
                hashCode10 = 0;
            }
            // Uses the same XOR folding as in Working, so startTime values 1 and 2^32 give the
            // same term here too.
            final int hashCode11 = Long.hashCode(this.startTime);
            final String placementId = this.placementId;
            int hashCode12;
            if (placementId != null) {
                hashCode12 = placementId.hashCode();
            }
            else {
                hashCode12 = 0;
            }
            // Folds thirteen terms in declaration order, ending with placementId.
            return (((((((((((n * 31 + hashCode) * 31 + hashCode2) * 31 + hashCode3) * 31 + hashCode4) * 31 + hashCode5) * 31 + hashCode6) * 31 + hashCode7) * 31 + hashCode8) * 31 + hashCode9) * 31 + hashCode10) * 31 + hashCode11) * 31 + hashCode12;
        }

        @Override
        public final String toString() {
            // Prints the whole wrappers list through its toString, so the text grows with the
            // number of wrappers.
            return "WrapperItem(ruleId=" + this.ruleId + ", source=" + this.source + ", dalviTraType=" + this.dalviTraType + ", vendor=" + this.vendor + ", vendorName=" + this.vendorName + ", ruleCompanyId=" + this.ruleCompanyId + ", name=" + this.name + ", pblobId=" + this.pblobId + ", adSeq=" + this.adSeq + ", retryUrl=" + this.retryUrl + ", wrappers=" + this.wrappers + ", startTime=" + this.startTime + ", placementId=" + this.placementId + ")";
        }
    }

    /**
     * Pairs the shared values with an ErrorReason, startTime, finishTime and placementId, and has
     * neither retryUrl nor wrappers.
     */
    public static final class Failed extends AdRule {
        private final String ruleId;
        public final AdSource source;
        private final String dalviTraType;
        private final String vendor;
        public final String vendorName;
        private final String ruleCompanyId;
        private final String name;
        public final String pblobId;
        public final int adSeq;
        /**
         * Non-null by the constructor check. It is public and is also returned by getReason.
         */
        public final ErrorReason reason;
        /**
         * Both times are private, readable only through getStartTime and getFinishTime, and stored
         * exactly as passed.
         */
        private final long startTime;
        private final long finishTime;
        public final String placementId;

        @Override
        public final String getRuleId() {
            return this.ruleId;
        }

        @Override
        public final AdSource getSource() {
            return this.source;
        }

        @Override
        public final String getDalviTraType() {
            return this.dalviTraType;
        }

        @Override
        public final String getVendor() {
            return this.vendor;
        }

        @Override
        public final String getVendorName() {
            return this.vendorName;
        }

        @Override
        public final String getRuleCompanyId() {
            return this.ruleCompanyId;
        }

        @Override
        public final String getName() {
            return this.name;
        }

        @Override
        public final String getPblobId() {
            return this.pblobId;
        }

        public final ErrorReason getReason() {
            return this.reason;
        }

        public final long getStartTime() {
            return this.startTime;
        }

        public final long getFinishTime() {
            return this.finishTime;
        }

        /**
         * Checks source, vendor and reason; all other references may be null.
         */
        public Failed(final String ruleId, final AdSource source, final String dalviTraType, final String vendor, final String vendorName, final String ruleCompanyId, final String name, final String pblobId, final int adSeq, final ErrorReason reason, final long startTime, final long finishTime, final String placementId) {
            super((byte)0);
            Intrinsics.checkParameterIsNotNull(source, "source");
            Intrinsics.checkParameterIsNotNull(vendor, "vendor");
            Intrinsics.checkParameterIsNotNull(reason, "reason");
            this.ruleId = ruleId;
            this.source = source;
            this.dalviTraType = dalviTraType;
            this.vendor = vendor;
            this.vendorName = vendorName;
            this.ruleCompanyId = ruleCompanyId;
            this.name = name;
            this.pblobId = pblobId;
            this.adSeq = adSeq;
            this.reason = reason;
            this.startTime = startTime;
            this.finishTime = finishTime;
            this.placementId = placementId;
        }

        @Override
        public final boolean equals(Object o) {
            if (this != o) {
                if (o instanceof Failed) {
                    final Failed failed = (Failed)o;
                    // Both times must match exactly, so the same failure recorded with different
                    // finishTime values gives two unequal rules. reason is compared through
                    // ErrorReason's own equals.
                    if (Intrinsics.areEqual(this.ruleId, failed.ruleId) && Intrinsics.areEqual(this.source, failed.source) && Intrinsics.areEqual(this.dalviTraType, failed.dalviTraType) && Intrinsics.areEqual(this.vendor, failed.vendor) && Intrinsics.areEqual(this.vendorName, failed.vendorName) && Intrinsics.areEqual(this.ruleCompanyId, failed.ruleCompanyId) && Intrinsics.areEqual(this.name, failed.name) && Intrinsics.areEqual(this.pblobId, failed.pblobId) && this.adSeq == failed.adSeq && Intrinsics.areEqual(this.reason, failed.reason) && this.startTime == failed.startTime && this.finishTime == failed.finishTime && Intrinsics.areEqual(this.placementId, failed.placementId)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            final String ruleId = this.ruleId;
            final int n = (ruleId != null) ? ruleId.hashCode() : 0;
            final AdSource source = this.source;
            int hashCode;
            if (source != null) {
                hashCode = source.hashCode();
            }
            else {
                hashCode = 0;
            }
            final String dalviTraType = this.dalviTraType;
            int hashCode2;
            if (dalviTraType != null) {
                hashCode2 = dalviTraType.hashCode();
            }
            else {
                hashCode2 = 0;
            }
            final String vendor = this.vendor;
            int hashCode3;
            if (vendor != null) {
                hashCode3 = vendor.hashCode();
            }
            else {
                hashCode3 = 0;
            }
            final String vendorName = this.vendorName;
            int hashCode4;
            if (vendorName != null) {
                hashCode4 = vendorName.hashCode();
            }
            else {
                hashCode4 = 0;
            }
            final String ruleCompanyId = this.ruleCompanyId;
            int hashCode5;
            if (ruleCompanyId != null) {
                hashCode5 = ruleCompanyId.hashCode();
            }
            else {
                hashCode5 = 0;
            }
            final String name = this.name;
            int hashCode6;
            if (name != null) {
                hashCode6 = name.hashCode();
            }
            else {
                hashCode6 = 0;
            }
            final String pblobId = this.pblobId;
            int hashCode7;
            if (pblobId != null) {
                hashCode7 = pblobId.hashCode();
            }
            else {
                hashCode7 = 0;
            }
            final int hashCode8 = Integer.hashCode(this.adSeq);
            // The constructor check means this null branch is never taken; the term is
            // reason.hashCode().
            final ErrorReason reason = this.reason;
            int hashCode9;
            if (reason != null) {
                hashCode9 = reason.hashCode();
            }
            else {
                hashCode9 = 0;
            }
            final int hashCode10 = Long.hashCode(this.startTime);
            // finishTime follows startTime with the same XOR folding. Swapping the two times
            // normally changes the result because each is multiplied by 31 a different number of
            // times.
            final int hashCode11 = Long.hashCode(this.finishTime);
            final String placementId = this.placementId;
            int hashCode12;
            if (placementId != null) {
                hashCode12 = placementId.hashCode();
            }
            else {
                hashCode12 = 0;
            }
            // Folds thirteen terms in declaration order; placementId comes last, so a null
            // placementId adds 0 after the final multiply.
            return (((((((((((n * 31 + hashCode) * 31 + hashCode2) * 31 + hashCode3) * 31 + hashCode4) * 31 + hashCode5) * 31 + hashCode6) * 31 + hashCode7) * 31 + hashCode8) * 31 + hashCode9) * 31 + hashCode10) * 31 + hashCode11) * 31 + hashCode12;
        }

        @Override
        public final String toString() {
            // Prints reason through its own toString, between adSeq and the two times.
            return "Failed(ruleId=" + this.ruleId + ", source=" + this.source + ", dalviTraType=" + this.dalviTraType + ", vendor=" + this.vendor + ", vendorName=" + this.vendorName + ", ruleCompanyId=" + this.ruleCompanyId + ", name=" + this.name + ", pblobId=" + this.pblobId + ", adSeq=" + this.adSeq + ", reason=" + this.reason + ", startTime=" + this.startTime + ", finishTime=" + this.finishTime + ", placementId=" + this.placementId + ")";
        }
    }

    /**
     * Holds a Wrapper list and a Content alongside start and finish times and placementId. Like
     * Failed, it has no retryUrl.
     */
    public static final class Finished extends AdRule {
        public final String ruleId;
        public final AdSource source;
        private final String dalviTraType;
        private final String vendor;
        public final String vendorName;
        private final String ruleCompanyId;
        private final String name;
        public final String pblobId;
        public final int adSeq;
        /**
         * Stored without a copy and never null. getWrappers returns this same list object.
         */
        public final List<Wrapper> wrappers;
        /**
         * Non-null by the constructor check; it takes part in equals and hashCode through
         * Content's own methods.
         */
        public final Content content;
        private final long startTime;
        private final long finishTime;
        public final String placementId;

        @Override
        public final String getRuleId() {
            return this.ruleId;
        }

        @Override
        public final AdSource getSource() {
            return this.source;
        }

        @Override
        public final String getDalviTraType() {
            return this.dalviTraType;
        }

        @Override
        public final String getVendor() {
            return this.vendor;
        }

        @Override
        public final String getVendorName() {
            return this.vendorName;
        }

        @Override
        public final String getRuleCompanyId() {
            return this.ruleCompanyId;
        }

        @Override
        public final String getName() {
            return this.name;
        }

        @Override
        public final String getPblobId() {
            return this.pblobId;
        }

        /**
         * Returns the stored list itself, so a caller that modifies it also changes this rule's
         * equals and hashCode results.
         */
        public final List<Wrapper> getWrappers() {
            return this.wrappers;
        }

        public final Content getContent() {
            return this.content;
        }

        public final long getStartTime() {
            return this.startTime;
        }

        public final long getFinishTime() {
            return this.finishTime;
        }

        /**
         * Checks four arguments: source, vendor, wrappers and content. An empty wrappers list is
         * accepted.
         */
        public Finished(final String ruleId, final AdSource source, final String dalviTraType, final String vendor, final String vendorName, final String ruleCompanyId, final String name, final String pblobId, final int adSeq, final List<Wrapper> wrappers, final Content content, final long startTime, final long finishTime, final String placementId) {
            super((byte)0);
            Intrinsics.checkParameterIsNotNull(source, "source");
            Intrinsics.checkParameterIsNotNull(vendor, "vendor");
            Intrinsics.checkParameterIsNotNull(wrappers, "wrappers");
            Intrinsics.checkParameterIsNotNull(content, "content");
            this.ruleId = ruleId;
            this.source = source;
            this.dalviTraType = dalviTraType;
            this.vendor = vendor;
            this.vendorName = vendorName;
            this.ruleCompanyId = ruleCompanyId;
            this.name = name;
            this.pblobId = pblobId;
            this.adSeq = adSeq;
            this.wrappers = wrappers;
            this.content = content;
            this.startTime = startTime;
            this.finishTime = finishTime;
            this.placementId = placementId;
        }

        @Override
        public final boolean equals(Object o) {
            if (this != o) {
                if (o instanceof Finished) {
                    final Finished finished = (Finished)o;
                    // Compares fourteen fields. wrappers must match in order, and content is
                    // compared with Content's own equals.
                    if (Intrinsics.areEqual(this.ruleId, finished.ruleId) && Intrinsics.areEqual(this.source, finished.source) && Intrinsics.areEqual(this.dalviTraType, finished.dalviTraType) && Intrinsics.areEqual(this.vendor, finished.vendor) && Intrinsics.areEqual(this.vendorName, finished.vendorName) && Intrinsics.areEqual(this.ruleCompanyId, finished.ruleCompanyId) && Intrinsics.areEqual(this.name, finished.name) && Intrinsics.areEqual(this.pblobId, finished.pblobId) && this.adSeq == finished.adSeq && Intrinsics.areEqual(this.wrappers, finished.wrappers) && Intrinsics.areEqual(this.content, finished.content) && this.startTime == finished.startTime && this.finishTime == finished.finishTime && Intrinsics.areEqual(this.placementId, finished.placementId)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            final String ruleId = this.ruleId;
            final int n = (ruleId != null) ? ruleId.hashCode() : 0;
            final AdSource source = this.source;
            int hashCode;
            if (source != null) {
                hashCode = source.hashCode();
            }
            else {
                hashCode = 0;
            }
            final String dalviTraType = this.dalviTraType;
            int hashCode2;
            if (dalviTraType != null) {
                hashCode2 = dalviTraType.hashCode();
            }
            else {
                hashCode2 = 0;
            }
            final String vendor = this.vendor;
            int hashCode3;
            if (vendor != null) {
                hashCode3 = vendor.hashCode();
            }
            else {
                hashCode3 = 0;
            }
            final String vendorName = this.vendorName;
            int hashCode4;
            if (vendorName != null) {
                hashCode4 = vendorName.hashCode();
            }
            else {
                hashCode4 = 0;
            }
            final String ruleCompanyId = this.ruleCompanyId;
            int hashCode5;
            if (ruleCompanyId != null) {
                hashCode5 = ruleCompanyId.hashCode();
            }
            else {
                hashCode5 = 0;
            }
            final String name = this.name;
            int hashCode6;
            if (name != null) {
                hashCode6 = name.hashCode();
            }
            else {
                hashCode6 = 0;
            }
            final String pblobId = this.pblobId;
            int hashCode7;
            if (pblobId != null) {
                hashCode7 = pblobId.hashCode();
            }
            else {
                hashCode7 = 0;
            }
            final int hashCode8 = Integer.hashCode(this.adSeq);
            final List<Wrapper> wrappers = this.wrappers;
            int hashCode9;
            if (wrappers != null) {
                hashCode9 = wrappers.hashCode();
            }
            else {
                hashCode9 = 0;
            }
            // After the constructor check this branch always calls content.hashCode().
            final Content content = this.content;
            int hashCode10;
            if (content != null) {
                hashCode10 = content.hashCode();
            }
            else {
                hashCode10 = 0;
            }
            final int hashCode11 = Long.hashCode(this.startTime);
            final int hashCode12 = Long.hashCode(this.finishTime);
            final String placementId = this.placementId;
            int hashCode13;
            if (placementId != null) {
                hashCode13 = placementId.hashCode();
            }
            else {
                hashCode13 = 0;
            }
            // Folds fourteen terms, with wrappers and content between adSeq and the two times,
            // matching the order used in equals.
            return ((((((((((((n * 31 + hashCode) * 31 + hashCode2) * 31 + hashCode3) * 31 + hashCode4) * 31 + hashCode5) * 31 + hashCode6) * 31 + hashCode7) * 31 + hashCode8) * 31 + hashCode9) * 31 + hashCode10) * 31 + hashCode11) * 31 + hashCode12) * 31 + hashCode13;
        }

        @Override
        public final String toString() {
            // Prints wrappers and content through their own toString, placed after adSeq and
            // before the times.
            return "Finished(ruleId=" + this.ruleId + ", source=" + this.source + ", dalviTraType=" + this.dalviTraType + ", vendor=" + this.vendor + ", vendorName=" + this.vendorName + ", ruleCompanyId=" + this.ruleCompanyId + ", name=" + this.name + ", pblobId=" + this.pblobId + ", adSeq=" + this.adSeq + ", wrappers=" + this.wrappers + ", content=" + this.content + ", startTime=" + this.startTime + ", finishTime=" + this.finishTime + ", placementId=" + this.placementId + ")";
        }
    }
}

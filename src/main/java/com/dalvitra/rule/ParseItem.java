/*
 * Models one parsed item as exactly one of three outcomes: an error with a reason, a successful
 * content, or a successful wrapper. Each variant holds one non-null value, checked at
 * construction. Each compares, hashes and prints by that value alone, so two variants built from
 * equal values can stand in for each other as map keys or list entries. ParseResult collects these
 * items in its list.
 */
package com.dalvitra.rule;

import kotlin.jvm.internal.Intrinsics;

public abstract class ParseItem {
    /**
     * The constructor rejects a null reason, so every Error holds one.
     */
    public static final class Error extends ParseItem {
        public final ErrorReason reason;

        public Error(ErrorReason errorReason) {
            Intrinsics.checkParameterIsNotNull(errorReason, "reason");
            this.reason = errorReason;
        }

        /**
         * Equal only to another Error with an equal reason. A ContentSuccess or WrapperSuccess
         * never equals an Error, because the instanceof test fails first.
         */
        public final boolean equals(Object o) {
            if (this != o) {
                if (o instanceof Error) {
                    Error error = (Error) o;
                    if (Intrinsics.areEqual(this.reason, error.reason)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        /**
         * Uses the reason's hash, which keeps it consistent with equals, since equals compares
         * only the reason.
         */
        public final int hashCode() {
            ErrorReason errorReason = this.reason;
            return errorReason != null ? errorReason.hashCode() : 0;
        }

        public final String toString() {
            return "Error(reason=" + this.reason + ")";
        }
    }

    public static final class ContentSuccess extends ParseItem {
        public final Content content;

        public ContentSuccess(Content content2) {
            Intrinsics.checkParameterIsNotNull(content2, "content");
            this.content = content2;
        }

        /**
         * Follows the same pattern as Error: equality depends only on the held content, through
         * that content's own equals.
         */
        public final boolean equals(Object o) {
            if (this != o) {
                if (o instanceof ContentSuccess) {
                    ContentSuccess contentSuccess = (ContentSuccess) o;
                    if (Intrinsics.areEqual(this.content, contentSuccess.content)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        public final int hashCode() {
            Content content2 = this.content;
            return content2 != null ? content2.hashCode() : 0;
        }

        public final String toString() {
            return "ContentSuccess(content=" + this.content + ")";
        }
    }

    public static final class WrapperSuccess extends ParseItem {
        public final Wrapper wrapper;

        public WrapperSuccess(Wrapper wrapper2) {
            Intrinsics.checkParameterIsNotNull(wrapper2, "wrapper");
            this.wrapper = wrapper2;
        }

        /**
         * Equality depends only on the held wrapper, so two WrapperSuccess values with equal
         * wrappers are equal.
         */
        public final boolean equals(Object o) {
            if (this != o) {
                if (o instanceof WrapperSuccess) {
                    WrapperSuccess wrapperSuccess = (WrapperSuccess) o;
                    if (Intrinsics.areEqual(this.wrapper, wrapperSuccess.wrapper)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        public final int hashCode() {
            Wrapper wrapper2 = this.wrapper;
            return wrapper2 != null ? wrapper2.hashCode() : 0;
        }

        public final String toString() {
            return "WrapperSuccess(wrapper=" + this.wrapper + ")";
        }
    }

    /**
     * The constructor is private, so only classes nested inside ParseItem can extend it. The three
     * variants above are the full set.
     */
    private ParseItem() {
    }
}

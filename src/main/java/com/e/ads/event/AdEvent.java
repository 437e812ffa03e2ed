/*
 * Defines the event values that describe what happens to ad slots, loaded items and the main
 * content. Each kind is a nested final subclass of AdEvent and can be passed wherever an Action is
 * expected. Kinds with a payload hold it in fields: mostly a slotId, and sometimes an itemId, a
 * duration or position, a size, an error or a parsed object. Each defines equals, hashCode and
 * toString over every one of its fields, so two events with the same data compare equal. Kinds
 * with no payload have a private constructor and one shared instance. AdClickOff, AdIconClick,
 * AdIconClickOff and AdIconViewDisplay instead have mutable public fields that are filled in after
 * a no-argument constructor.
 */
package com.e.ads.event;

import com.dalvitra.rule.AdRule;
import com.dalvitra.rule.Content;
import com.dalvitra.rule.ErrorReason;
import com.dalvitra.rule.ErrorType;
import com.dalvitra.rule.Slot;
import com.dalvitra.rule.SlotResult;
import com.dalvitra.rule.Wrapper;
import com.e.ads.pod.schema.Result;
import com.briterio.store.Action;
import kotlin.jvm.internal.Intrinsics;

/**
 * Being abstract, AdEvent is never created directly. A receiver tells the kinds apart with
 * instanceof, and for the payload-free kinds a reference comparison with their instance field also
 * works.
 */
public abstract class AdEvent implements Action {
    /**
     * AdEvent has no fields of its own, so this constructor sets nothing and all event data lives
     * in the subclasses.
     */
    private AdEvent() {
    }

    // Gives the nested event classes access to the private constructor.
    public AdEvent(byte ignored) {
        // The byte value is never read. It only gives this constructor a signature distinct from
        // the private one, and every subclass here passes 0.
        this();
    }

    /**
     * Payload-free kind with one shared instance. It does not override equals, so comparison is by
     * identity, which matches as long as every user takes Idle.instance rather than building
     * another object.
     */
    public static final class Idle extends AdEvent {
        public static final Idle instance = new Idle();
        private Idle() {
            super((byte) 0);
        }
    }
    /**
     * Wraps a parsed Result. The constructor throws on null, so vrmResponse is non-null in any
     * built event, and the null guard in hashCode then always takes the hashCode branch.
     */
    public static final class VrmResponseAvailable extends AdEvent {
        public final Result vrmResponse;

        public VrmResponseAvailable(Result vrmResponse) {
            super((byte) 0);
            // The check runs before the assignment, so a null argument throws before any field is
            // written.
            Intrinsics.checkParameterIsNotNull(vrmResponse, "vrmResponse");
            this.vrmResponse = vrmResponse;
        }

        public final Result getVrmResponse() {
            return this.vrmResponse;
        }

        @Override
        public final boolean equals(Object other) {
            // Reference equality returns true at once. Otherwise the other object must be the same
            // class and its Result must match under Intrinsics.areEqual, which treats two nulls as
            // equal and otherwise calls equals on the first value.
            if (this != other) {
                if (other instanceof VrmResponseAvailable) {
                    VrmResponseAvailable that = (VrmResponseAvailable) other;
                    if (Intrinsics.areEqual(this.vrmResponse, that.vrmResponse)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // The event's hash is the Result's own hash. Equal events therefore hash alike exactly
            // when Result keeps its equals and hashCode consistent.
            Result hashOf = this.vrmResponse;
            return hashOf != null ? hashOf.hashCode() : 0;
        }

        @Override
        public final String toString() {
            return "Vrm2ResponseAvailable(vrmResponse=" + this.vrmResponse + ")";
        }
    }

    /**
     * Carries a new cursor Slot. Equality and the hash come from the Slot alone, so two events
     * with equal Slots are interchangeable as map keys.
     */
    public static final class GroupCursorChanged extends AdEvent {
        public final Slot cursor;
        public GroupCursorChanged(Slot cursor) {
            super((byte) 0);
            // A null cursor throws here, so the field is set only with a non-null Slot.
            Intrinsics.checkParameterIsNotNull(cursor, "cursor");
            this.cursor = cursor;
        }

        @Override
        public final boolean equals(Object other) {
            if (this != other) {
                if (other instanceof GroupCursorChanged) {
                    GroupCursorChanged that = (GroupCursorChanged) other;
                    if (Intrinsics.areEqual(this.cursor, that.cursor)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            Slot hashOf = this.cursor;
            return hashOf != null ? hashOf.hashCode() : 0;
        }

        @Override
        public final String toString() {
            return "GroupCursorChanged(cursor=" + this.cursor + ")";
        }
    }

    /**
     * Pairs a slot number with the SlotResult obtained for it. Two events are equal only when both
     * the number and the result match.
     */
    public static final class SlotResultObtained extends AdEvent {
        public final int slotId;
        public final SlotResult result;
        public SlotResultObtained(int slotId, SlotResult result) {
            super((byte) 0);
            Intrinsics.checkParameterIsNotNull(result, "result");
            this.slotId = slotId;
            this.result = result;
        }

        @Override
        public final boolean equals(Object other) {
            if (this != other) {
                if (other instanceof SlotResultObtained) {
                    SlotResultObtained that = (SlotResultObtained) other;
                    // The ternary-to-int comparison is plain slotId equality. Because of the &&,
                    // SlotResult.equals is called only when the numbers already agree.
                    if ((this.slotId == that.slotId ? 1 : 0) != 0 && Intrinsics.areEqual(this.result, that.result)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // Uses the usual 31-multiplier combination, and Integer.hashCode returns the int
            // unchanged. For slotId 4 and a result hashing to 100, the value is 4 * 31 + 100 =
            // 224.
            int hash = Integer.hashCode(this.slotId) * 31;
            SlotResult resultOf = this.result;
            return hash + (resultOf != null ? resultOf.hashCode() : 0);
        }

        @Override
        public final String toString() {
            return "SlotResultObtained(slotId=" + this.slotId + ", result=" + this.result + ")";
        }
    }

    /**
     * The slot number is the event's whole identity, so two AdClick events for the same slot are
     * equal.
     */
    public static final class AdClick extends AdEvent {
        public final int slotId;
        public AdClick(int slotId) {
            super((byte) 0);
            this.slotId = slotId;
        }

        public final int getSlotId() {
            return this.slotId;
        }

        @Override
        public final boolean equals(Object other) {
            if (this != other) {
                if (other instanceof AdClick) {
                    AdClick that = (AdClick) other;
                    // An AdClick never equals an AdFinish or any other kind with the same slotId,
                    // because the instanceof check on this class fails first.
                    if ((this.slotId == that.slotId ? 1 : 0) != 0) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // Integer.hashCode is the identity on int, so the hash is simply slotId, for example 7
            // for slot 7.
            return Integer.hashCode(this.slotId);
        }

        @Override
        public final String toString() {
            return "AdClick(slotId=" + this.slotId + ")";
        }
    }

    /**
     * slotId is public and not final. Changing it after the event has been put in a HashSet or
     * used as a HashMap key changes hashCode, and the entry can no longer be found by lookup.
     */
    public static final class AdClickOff extends AdEvent {
        public int slotId;

        @Override
        public final boolean equals(Object other) {
            if (this != other) {
                if (other instanceof AdClickOff) {
                    AdClickOff that = (AdClickOff) other;
                    if ((this.slotId == that.slotId ? 1 : 0) != 0) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // The hash is read from the current slotId on every call, so it follows any later
            // assignment to the field.
            return Integer.hashCode(this.slotId);
        }

        @Override
        public final String toString() {
            return "AdClickOff(slotId=" + this.slotId + ")";
        }

        /**
         * The constructor leaves slotId at 0. Callers in this package or in AdEvent must assign
         * slotId after construction, or the event is indistinguishable from one for slot 0.
         */
        protected AdClickOff() {
            super((byte) 0);
        }
    }

    /**
     * Reports a length for the ad in a slot. Both fields take part in equality, so a new duration
     * for the same slot is a different event.
     */
    public static final class AdDuration extends AdEvent {
        public final int slotId;
        public final long durationMs;

        public AdDuration(int slotId, long durationMs) {
            super((byte) 0);
            this.slotId = slotId;
            this.durationMs = durationMs;
        }

        @Override
        public final boolean equals(Object other) {
            if (this != other) {
                if (other instanceof AdDuration) {
                    AdDuration that = (AdDuration) other;
                    // Both the int and the long are compared with ==. No boxing or equals call is
                    // involved.
                    if ((this.slotId == that.slotId ? 1 : 0) != 0 && (this.durationMs == that.durationMs ? 1 : 0) != 0) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // Long.hashCode XORs the upper 32 bits into the lower ones. For slotId 1 and
            // durationMs 30000 the upper bits are zero, giving 1 * 31 + 30000 = 30031.
            return Integer.hashCode(this.slotId) * 31 + Long.hashCode(this.durationMs);
        }

        @Override
        public final String toString() {
            return "AdDuration(slotId=" + this.slotId + ", durationMs=" + this.durationMs + ")";
        }
    }

    /**
     * An error tied to one slot. The ErrorType is checked for null at construction and compared
     * with its own equals.
     */
    public static final class AdError extends AdEvent {
        public final int slotId;
        public final ErrorType error;
        public AdError(int slotId, ErrorType error) {
            super((byte) 0);
            Intrinsics.checkParameterIsNotNull(error, "error");
            this.slotId = slotId;
            this.error = error;
        }

        public final int getSlotId() {
            return this.slotId;
        }

        @Override
        public final boolean equals(Object other) {
            if (this != other) {
                if (other instanceof AdError) {
                    AdError that = (AdError) other;
                    if ((this.slotId == that.slotId ? 1 : 0) != 0 && Intrinsics.areEqual(this.error, that.error)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // For slotId 5 and an ErrorType hashing to 9, the result is 5 * 31 + 9 = 164.
            int hash = Integer.hashCode(this.slotId) * 31;
            ErrorType errorOf = this.error;
            return hash + (errorOf != null ? errorOf.hashCode() : 0);
        }

        @Override
        public final String toString() {
            return "AdError(slotId=" + this.slotId + ", error=" + this.error + ")";
        }
    }

    /**
     * Same slot-only shape as AdClick, with its own class check in equals, so the two kinds stay
     * distinct even for equal slot numbers.
     */
    public static final class AdFinish extends AdEvent {
        public final int slotId;
        public AdFinish(int slotId) {
            super((byte) 0);
            this.slotId = slotId;
        }

        public final int getSlotId() {
            return this.slotId;
        }

        @Override
        public final boolean equals(Object other) {
            if (this != other) {
                if (other instanceof AdFinish) {
                    AdFinish that = (AdFinish) other;
                    if ((this.slotId == that.slotId ? 1 : 0) != 0) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            return Integer.hashCode(this.slotId);
        }

        @Override
        public final String toString() {
            return "AdFinish(slotId=" + this.slotId + ")";
        }
    }

    /**
     * Both fields are public and mutable. Until code assigns them after the protected constructor,
     * slotId is 0 and iconId is null.
     */
    public static final class AdIconClick extends AdEvent {
        public int slotId;
        public String iconId;

        public final int getSlotId() {
            return this.slotId;
        }

        @Override
        public final boolean equals(Object other) {
            if (this != other) {
                if (other instanceof AdIconClick) {
                    AdIconClick that = (AdIconClick) other;
                    // Intrinsics.areEqual lets a null iconId match only another null iconId, so an
                    // unassigned event equals another unassigned event for the same slot.
                    if ((this.slotId == that.slotId ? 1 : 0) != 0 && Intrinsics.areEqual(this.iconId, that.iconId)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            int hash = Integer.hashCode(this.slotId) * 31;
            // A null iconId adds 0, so slot 2 with no icon hashes to 2 * 31 = 62.
            String iconOf = this.iconId;
            return hash + (iconOf != null ? iconOf.hashCode() : 0);
        }

        @Override
        public final String toString() {
            return "AdIconClick(slotId=" + this.slotId + ", iconId=" + this.iconId + ")";
        }

        /**
         * Being protected inside a final class, this constructor can only be called from this
         * package or from AdEvent, and it assigns no field.
         */
        protected AdIconClick() {
            super((byte) 0);
        }
    }

    /**
     * A slot-only kind with a mutable slotId. Its hash moves with the field, just as AdClickOff's
     * does.
     */
    public static final class AdIconClickOff extends AdEvent {
        public int slotId;

        @Override
        public final boolean equals(Object other) {
            if (this != other) {
                if (other instanceof AdIconClickOff) {
                    AdIconClickOff that = (AdIconClickOff) other;
                    if ((this.slotId == that.slotId ? 1 : 0) != 0) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            return Integer.hashCode(this.slotId);
        }

        @Override
        public final String toString() {
            return "AdIconClickOff(slotId=" + this.slotId + ")";
        }

        /**
         * Leaves slotId at 0, so the caller has to assign the field before the event carries a
         * real slot.
         */
        protected AdIconClickOff() {
            super((byte) 0);
        }
    }

    /**
     * Shaped like AdIconClick, with a slot and an icon identifier, but a separate class. Its
     * equals rejects AdIconClick instances with identical fields.
     */
    public static final class AdIconViewDisplay extends AdEvent {
        public int slotId;
        public String iconId;

        public final int getSlotId() {
            return this.slotId;
        }

        @Override
        public final boolean equals(Object other) {
            if (this != other) {
                if (other instanceof AdIconViewDisplay) {
                    AdIconViewDisplay that = (AdIconViewDisplay) other;
                    if ((this.slotId == that.slotId ? 1 : 0) != 0 && Intrinsics.areEqual(this.iconId, that.iconId)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            int hash = Integer.hashCode(this.slotId) * 31;
            String iconOf = this.iconId;
            return hash + (iconOf != null ? iconOf.hashCode() : 0);
        }

        @Override
        public final String toString() {
            return "AdIconViewDisplay(slotId=" + this.slotId + ", iconId=" + this.iconId + ")";
        }

        /**
         * Sets nothing. slotId stays 0 and iconId stays null until they are assigned.
         */
        protected AdIconViewDisplay() {
            super((byte) 0);
        }
    }

    /**
     * isMuted tells mute and unmute reports for the same slot apart, so the two are never equal.
     */
    public static final class AdMute extends AdEvent {
        public final int slotId;
        public final boolean isMuted;

        public AdMute(int slotId, boolean isMuted) {
            super((byte) 0);
            this.slotId = slotId;
            this.isMuted = isMuted;
        }

        @Override
        public final boolean equals(Object other) {
            if (this != other) {
                if (other instanceof AdMute) {
                    AdMute that = (AdMute) other;
                    if ((this.slotId == that.slotId ? 1 : 0) != 0 && (this.isMuted == that.isMuted ? 1 : 0) != 0) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            int hash = Integer.hashCode(this.slotId) * 31;
            // The boolean becomes 1 or 0, and the conditional keeps those values. Slot 3 muted
            // hashes to 3 * 31 + 1 = 94, and unmuted to 93.
            int mutedInt = this.isMuted ? 1 : 0;
            return hash + (mutedInt != 0 ? 1 : mutedInt);
        }

        @Override
        public final String toString() {
            return "AdMute(slotId=" + this.slotId + ", isMuted=" + this.isMuted + ")";
        }
    }

    /**
     * A pause is identified by its slot alone. Repeated pauses of one slot compare equal, and they
     * never equal an AdResume for that slot.
     */
    public static final class AdPause extends AdEvent {
        public final int slotId;

        public AdPause(int slotId) {
            super((byte) 0);
            this.slotId = slotId;
        }

        public final int getSlotId() {
            return this.slotId;
        }

        @Override
        public final boolean equals(Object other) {
            if (this != other) {
                if (other instanceof AdPause) {
                    AdPause that = (AdPause) other;
                    if ((this.slotId == that.slotId ? 1 : 0) != 0) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            return Integer.hashCode(this.slotId);
        }

        @Override
        public final String toString() {
            return "AdPause(slotId=" + this.slotId + ")";
        }
    }

    /**
     * Counterpart kind to AdPause, with the same fields and equality rules but its own class
     * check.
     */
    public static final class AdResume extends AdEvent {
        public final int slotId;

        public AdResume(int slotId) {
            super((byte) 0);
            this.slotId = slotId;
        }

        public final int getSlotId() {
            return this.slotId;
        }

        @Override
        public final boolean equals(Object other) {
            if (this != other) {
                if (other instanceof AdResume) {
                    AdResume that = (AdResume) other;
                    if ((this.slotId == that.slotId ? 1 : 0) != 0) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            return Integer.hashCode(this.slotId);
        }

        @Override
        public final String toString() {
            return "AdResume(slotId=" + this.slotId + ")";
        }
    }

    /**
     * Two position reports are equal only when slot and position both match, so a repeated report
     * at the same position is equal to the earlier one.
     */
    public static final class AdPosition extends AdEvent {
        public final int slotId;
        public final long positionMs;

        public AdPosition(int slotId, long positionMs) {
            super((byte) 0);
            this.slotId = slotId;
            this.positionMs = positionMs;
        }

        public final int getSlotId() {
            return this.slotId;
        }

        @Override
        public final boolean equals(Object other) {
            if (this != other) {
                if (other instanceof AdPosition) {
                    AdPosition that = (AdPosition) other;
                    if ((this.slotId == that.slotId ? 1 : 0) != 0 && (this.positionMs == that.positionMs ? 1 : 0) != 0) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // For slotId 2 and positionMs 5000, Long.hashCode gives 5000 because the upper bits
            // are zero, so the hash is 2 * 31 + 5000 = 5062.
            return Integer.hashCode(this.slotId) * 31 + Long.hashCode(this.positionMs);
        }

        @Override
        public final String toString() {
            return "AdPosition(slotId=" + this.slotId + ", positionMs=" + this.positionMs + ")";
        }
    }

    /**
     * The constructor sets slotId, but the field is public and not final. A later assignment
     * changes equality and the hash of an event that is already stored.
     */
    public static final class AdSkip extends AdEvent {
        public int slotId;

        public final int getSlotId() {
            return this.slotId;
        }

        @Override
        public final boolean equals(Object other) {
            if (this != other) {
                if (other instanceof AdSkip) {
                    AdSkip that = (AdSkip) other;
                    if ((this.slotId == that.slotId ? 1 : 0) != 0) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            return Integer.hashCode(this.slotId);
        }

        @Override
        public final String toString() {
            return "AdSkip(slotId=" + this.slotId + ")";
        }

        public AdSkip(int slotId) {
            super((byte) 0);
            this.slotId = slotId;
        }
    }

    /**
     * Size of the view for one slot. Equality needs the slot, the width and the height all to
     * match.
     */
    public static final class AdViewportSize extends AdEvent {
        public final int slotId;
        public final int width;
        public final int height;

        public AdViewportSize(int slotId, int width, int height) {
            super((byte) 0);
            this.slotId = slotId;
            this.width = width;
            this.height = height;
        }

        @Override
        public final boolean equals(Object other) {
            if (this != other) {
                if (other instanceof AdViewportSize) {
                    AdViewportSize that = (AdViewportSize) other;
                    if ((this.slotId == that.slotId ? 1 : 0) != 0 && (this.width == that.width ? 1 : 0) != 0 && (this.height == that.height ? 1 : 0) != 0) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // Nests the 31-multiplier per field. Slot 2, width 640 and height 360 give (2 * 31 +
            // 640) * 31 + 360 = 702 * 31 + 360 = 22122.
            return (Integer.hashCode(this.slotId) * 31 + Integer.hashCode(this.width)) * 31 + Integer.hashCode(this.height);
        }

        @Override
        public final String toString() {
            return "AdViewportSize(slotId=" + this.slotId + ", width=" + this.width + ", height=" + this.height + ")";
        }
    }

    /**
     * Describes the main content rather than an ad, so it carries no slotId. Two such events are
     * equal whenever their durations match.
     */
    public static final class ContentDuration extends AdEvent {
        public final long durationMs;

        public ContentDuration(long durationMs) {
            super((byte) 0);
            this.durationMs = durationMs;
        }

        @Override
        public final boolean equals(Object other) {
            if (this != other) {
                if (other instanceof ContentDuration) {
                    ContentDuration that = (ContentDuration) other;
                    if ((this.durationMs == that.durationMs ? 1 : 0) != 0) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // For any non-negative value below 2^31 the hash is the value itself. A durationMs of
            // 60000 hashes to 60000.
            return Long.hashCode(this.durationMs);
        }

        @Override
        public final String toString() {
            return "ContentDuration(durationMs=" + this.durationMs + ")";
        }
    }

    /**
     * Error for the main content, with no slot. A null ErrorType throws in the constructor, so the
     * hash always comes from the error itself.
     */
    public static final class ContentError extends AdEvent {
        public final ErrorType error;
        public ContentError(ErrorType error) {
            super((byte) 0);
            Intrinsics.checkParameterIsNotNull(error, "error");
            this.error = error;
        }

        @Override
        public final boolean equals(Object other) {
            if (this != other) {
                if (other instanceof ContentError) {
                    ContentError that = (ContentError) other;
                    if (Intrinsics.areEqual(this.error, that.error)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            ErrorType errorOf = this.error;
            return errorOf != null ? errorOf.hashCode() : 0;
        }

        @Override
        public final String toString() {
            return "ContentError(error=" + this.error + ")";
        }
    }

    /**
     * Content view size with no slot. Swapping the two values changes the hash: 640 by 360 gives
     * 640 * 31 + 360 = 20200, while 360 by 640 gives 11800.
     */
    public static final class ContentViewportSize extends AdEvent {
        public final int width;
        public final int height;

        public ContentViewportSize(int width, int height) {
            super((byte) 0);
            this.width = width;
            this.height = height;
        }

        @Override
        public final boolean equals(Object other) {
            if (this != other) {
                if (other instanceof ContentViewportSize) {
                    ContentViewportSize that = (ContentViewportSize) other;
                    if ((this.width == that.width ? 1 : 0) != 0 && (this.height == that.height ? 1 : 0) != 0) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            return Integer.hashCode(this.width) * 31 + Integer.hashCode(this.height);
        }

        @Override
        public final String toString() {
            return "ContentViewportSize(width=" + this.width + ", height=" + this.height + ")";
        }
    }

    /**
     * Loading and the payload-free kinds after it share Idle's shape: one instance each, equality
     * by identity, and Object's default toString.
     */
    public static final class Loading extends AdEvent {
        public static final Loading instance = new Loading();
        private Loading() {
            super((byte) 0);
        }
    }
    public static final class Stopped extends AdEvent {
        public static final Stopped instance = new Stopped();
        private Stopped() {
            super((byte) 0);
        }
    }
    public static final class Completed extends AdEvent {
        public static final Completed instance = new Completed();
        private Completed() {
            super((byte) 0);
        }
    }
    public static final class Started extends AdEvent {
        public static final Started instance = new Started();
        private Started() {
            super((byte) 0);
        }
    }
    public static final class Ready extends AdEvent {
        public static final Ready instance = new Ready();
        private Ready() {
            super((byte) 0);
        }
    }

    public static final class Released extends AdEvent {
        public static final Released instance = new Released();
        private Released() {
            super((byte) 0);
        }
    }

    /**
     * Records an item being worked on for a slot, along with a start time. startTime is part of
     * equality, so two starts of the same item at different times are distinct events.
     */
    public static final class ItemWorking extends AdEvent {
        public final int itemId;
        /**
         * slotId is private and read through getSlotId, while itemId and startTime are also public
         * fields.
         */
        private final int slotId;
        public final long startTime;

        public ItemWorking(int itemId, int slotId, long startTime) {
            super((byte) 0);
            this.itemId = itemId;
            this.slotId = slotId;
            this.startTime = startTime;
        }

        public final int getItemId() {
            return this.itemId;
        }

        public final int getSlotId() {
            return this.slotId;
        }

        @Override
        public final boolean equals(Object other) {
            if (this != other) {
                if (other instanceof ItemWorking) {
                    ItemWorking that = (ItemWorking) other;
                    if ((this.itemId == that.itemId ? 1 : 0) != 0 && (this.slotId == that.slotId ? 1 : 0) != 0 && (this.startTime == that.startTime ? 1 : 0) != 0) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // For itemId 1, slotId 2 and startTime 0, the hash is (1 * 31 + 2) * 31 + 0 = 1023.
            return (Integer.hashCode(this.itemId) * 31 + Integer.hashCode(this.slotId)) * 31 + Long.hashCode(this.startTime);
        }

        @Override
        public final String toString() {
            return "ItemWorking(itemId=" + this.itemId + ", slotId=" + this.slotId + ", startTime=" + this.startTime + ")";
        }
    }

    /**
     * Attaches a Wrapper to an item of a slot. A null wrapper throws before any field is set, and
     * the Wrapper's own equals decides the last part of equality.
     */
    public static final class ItemWrapper extends AdEvent {
        public final int itemId;
        public final int slotId;
        public final Wrapper wrapper;
        public ItemWrapper(int itemId, int slotId, Wrapper wrapper) {
            super((byte) 0);
            Intrinsics.checkParameterIsNotNull(wrapper, "wrapper");
            this.itemId = itemId;
            this.slotId = slotId;
            this.wrapper = wrapper;
        }

        @Override
        public final boolean equals(Object other) {
            if (this != other) {
                if (other instanceof ItemWrapper) {
                    ItemWrapper that = (ItemWrapper) other;
                    if ((this.itemId == that.itemId ? 1 : 0) != 0 && (this.slotId == that.slotId ? 1 : 0) != 0 && Intrinsics.areEqual(this.wrapper, that.wrapper)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // The two ints are folded first and the result is multiplied by 31, so the Wrapper's
            // hash is added last. With itemId 1, slotId 2 and a wrapper hash of 0, the result is
            // 1023.
            int hash = (Integer.hashCode(this.itemId) * 31 + Integer.hashCode(this.slotId)) * 31;
            Wrapper wrapperOf = this.wrapper;
            return hash + (wrapperOf != null ? wrapperOf.hashCode() : 0);
        }

        @Override
        public final String toString() {
            return "ItemWrapper(itemId=" + this.itemId + ", slotId=" + this.slotId + ", wrapper=" + this.wrapper + ")";
        }
    }

    /**
     * Names an item, a slot and an AdRule.AdSource. The source is checked for null at construction
     * and is compared last in equals.
     */
    public static final class Retry extends AdEvent {
        public final int itemId;
        /**
         * There is no getter for slotId in this class. Outside AdEvent it shows only through
         * equals, hashCode and toString, while itemId and source are public.
         */
        private final int slotId;
        public final AdRule.AdSource source;

        public Retry(int itemId, int slotId, AdRule.AdSource source) {
            super((byte) 0);
            Intrinsics.checkParameterIsNotNull(source, "source");
            this.itemId = itemId;
            this.slotId = slotId;
            this.source = source;
        }

        @Override
        public final boolean equals(Object other) {
            if (this != other) {
                if (other instanceof Retry) {
                    Retry that = (Retry) other;
                    if ((this.itemId == that.itemId ? 1 : 0) != 0 && (this.slotId == that.slotId ? 1 : 0) != 0 && Intrinsics.areEqual(this.source, that.source)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // Follows the same combination order as ItemWrapper, with the AdSource's hash in the
            // last position.
            int hash = (Integer.hashCode(this.itemId) * 31 + Integer.hashCode(this.slotId)) * 31;
            AdRule.AdSource sourceOf = this.source;
            return hash + (sourceOf != null ? sourceOf.hashCode() : 0);
        }

        @Override
        public final String toString() {
            return "Retry(itemId=" + this.itemId + ", slotId=" + this.slotId + ", source=" + this.source + ")";
        }
    }

    /**
     * Holds the item, its slot, an ErrorReason and a finishTime. All four must match for equality,
     * so the same failure reported at two times gives two distinct events.
     */
    public static final class ItemFailed extends AdEvent {
        public final int itemId;
        private final int slotId;
        public final ErrorReason reason;
        public final long finishTime;

        public final int getItemId() {
            return this.itemId;
        }

        public final int getSlotId() {
            return this.slotId;
        }

        public ItemFailed(int itemId, int slotId, ErrorReason reason, long finishTime) {
            super((byte) 0);
            Intrinsics.checkParameterIsNotNull(reason, "reason");
            this.itemId = itemId;
            this.slotId = slotId;
            this.reason = reason;
            this.finishTime = finishTime;
        }

        @Override
        public final boolean equals(Object other) {
            if (this != other) {
                if (other instanceof ItemFailed) {
                    ItemFailed that = (ItemFailed) other;
                    // The cheap int checks come first, so ErrorReason.equals runs only when both
                    // ids already match. finishTime is compared last.
                    if ((this.itemId == that.itemId ? 1 : 0) != 0 && (this.slotId == that.slotId ? 1 : 0) != 0 && Intrinsics.areEqual(this.reason, that.reason) && (this.finishTime == that.finishTime ? 1 : 0) != 0) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            int hash = (Integer.hashCode(this.itemId) * 31 + Integer.hashCode(this.slotId)) * 31;
            ErrorReason errorReason = this.reason;
            // Keeps the field order of equals. For itemId 1, slotId 2, a reason hashing to 0 and
            // finishTime 0, the result is ((1 * 31 + 2) * 31 + 0) * 31 + 0 = 31713.
            return (hash + (errorReason != null ? errorReason.hashCode() : 0)) * 31 + Long.hashCode(this.finishTime);
        }

        @Override
        public final String toString() {
            return "ItemFailed(itemId=" + this.itemId + ", slotId=" + this.slotId + ", reason=" + this.reason + ", finishTime=" + this.finishTime + ")";
        }
    }

    /**
     * Shaped like ItemFailed, but with a Content in place of the ErrorReason. Here finishTime
     * comes before content in the constructor, equals and the hash.
     */
    public static final class ItemFinished extends AdEvent {
        public final int itemId;
        private final int slotId;
        public final long finishTime;
        public final Content content;

        public final int getItemId() {
            return this.itemId;
        }

        public final int getSlotId() {
            return this.slotId;
        }

        public ItemFinished(int itemId, int slotId, long finishTime, Content content) {
            super((byte) 0);
            Intrinsics.checkParameterIsNotNull(content, "content");
            this.itemId = itemId;
            this.slotId = slotId;
            this.finishTime = finishTime;
            this.content = content;
        }

        @Override
        public final boolean equals(Object other) {
            if (this != other) {
                if (other instanceof ItemFinished) {
                    ItemFinished that = (ItemFinished) other;
                    // The int and long checks run before Content.equals, so events for different
                    // items or times never reach the Content comparison.
                    if ((this.itemId == that.itemId ? 1 : 0) != 0 && (this.slotId == that.slotId ? 1 : 0) != 0 && (this.finishTime == that.finishTime ? 1 : 0) != 0 && Intrinsics.areEqual(this.content, that.content)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // The three primitive fields are folded first, and the Content hash is added last. For
            // itemId 1, slotId 2, finishTime 0 and a content hashing to 0, the result is 31713.
            int hash = ((Integer.hashCode(this.itemId) * 31 + Integer.hashCode(this.slotId)) * 31 + Long.hashCode(this.finishTime)) * 31;
            Content content = this.content;
            return hash + (content != null ? content.hashCode() : 0);
        }

        @Override
        public final String toString() {
            return "ItemFinished(itemId=" + this.itemId + ", slotId=" + this.slotId + ", finishTime=" + this.finishTime + ", content=" + this.content + ")";
        }
    }
}

/*
 * Holds one pod slot: a sequence number, pod and transaction ids, slot and type strings, and a
 * list of group ids. The constructor sets every value once. Equality, hashing and the text form
 * all use the same six fields.
 */
package com.dalvitra.rule;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class PodSlot {
    public final List<Integer> groupIds;
    public final String podId;
    /**
     * This field is package-private with no getter, unlike the other fields, so only code in this
     * package reads it.
     */
    final String slot;
    public final int sequenceNumber;
    public final String transactionId;
    public final String type;

    /**
     * Arguments come in the order sequenceNumber, podId, transactionId, slot, type, groupIds. All
     * five references must be non-null, and the list is stored as given.
     */
    public PodSlot(int i, String str, String str2, String str3, String str4, List<Integer> list) {
        Intrinsics.checkParameterIsNotNull(str, "podId");
        Intrinsics.checkParameterIsNotNull(str2, "transactionId");
        Intrinsics.checkParameterIsNotNull(str3, "slot");
        Intrinsics.checkParameterIsNotNull(str4, "type");
        Intrinsics.checkParameterIsNotNull(list, "groupIds");
        this.sequenceNumber = i;
        this.podId = str;
        this.transactionId = str2;
        this.slot = str3;
        this.type = str4;
        this.groupIds = list;
    }

    public final int getSequenceNumber() {
        return this.sequenceNumber;
    }

    public final String getPodId() {
        return this.podId;
    }

    public final String getTransactionId() {
        return this.transactionId;
    }

    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof PodSlot) {
                PodSlot slot2 = (PodSlot) o;
                if (this.sequenceNumber == slot2.sequenceNumber && Intrinsics.areEqual(this.podId, slot2.podId) && Intrinsics.areEqual(this.transactionId, slot2.transactionId) && Intrinsics.areEqual(this.slot, slot2.slot) && Intrinsics.areEqual(this.type, slot2.type) && Intrinsics.areEqual(this.groupIds, slot2.groupIds)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Folds the fields in constructor order. At each step the running total is multiplied by
        // 31 and the next field's hash is added. For example, sequenceNumber 2 starts the total at
        // 62 before podId's hash is added.
        int hashCode = Integer.hashCode(this.sequenceNumber) * 31;
        String str = this.podId;
        int i = 0;
        int hashCode2 = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        String str2 = this.transactionId;
        int hashCode3 = (hashCode2 + (str2 != null ? str2.hashCode() : 0)) * 31;
        String str3 = this.slot;
        int hashCode4 = (hashCode3 + (str3 != null ? str3.hashCode() : 0)) * 31;
        String str4 = this.type;
        int hashCode5 = (hashCode4 + (str4 != null ? str4.hashCode() : 0)) * 31;
        List<Integer> list = this.groupIds;
        if (list != null) {
            i = list.hashCode();
        }
        return hashCode5 + i;
    }

    public final String toString() {
        // The text form starts with "Slot(", not the class name, so logs show that label.
        return "Slot(sequenceNumber=" + this.sequenceNumber + ", podId=" + this.podId + ", transactionId=" + this.transactionId + ", slot=" + this.slot + ", type=" + this.type + ", groupIds=" + this.groupIds + ")";
    }
}

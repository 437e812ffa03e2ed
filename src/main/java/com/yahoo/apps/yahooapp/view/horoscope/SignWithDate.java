/*
 * Immutable pairing of a horoscope Sign with a date string, both checked non-null at construction.
 * Equality, hashing and toString are based on these two values, so two instances with the same
 * sign and date are interchangeable as keys or list items.
 */
package com.yahoo.apps.yahooapp.view.horoscope;

import com.yahoo.apps.yahooapp.view.util.HoroscopeSigns.Companion.Sign;

import kotlin.jvm.internal.Intrinsics;

public final class SignWithDate {
    final Sign sign;
    final String date;

    public SignWithDate(Sign sign, String date) {
        Intrinsics.checkParameterIsNotNull(sign, "sign");
        Intrinsics.checkParameterIsNotNull(date, "date");
        this.sign = sign;
        this.date = date;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof SignWithDate) {
                SignWithDate signWithDate = (SignWithDate) o;
                // Equal only when both the sign and the date are equal; an object of another type
                // is never equal.
                if (Intrinsics.areEqual(this.sign, signWithDate.sign) && Intrinsics.areEqual((Object) this.date, (Object) signWithDate.date)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int i = 0;
        Sign sign = this.sign;
        // Combines the two as 31 * sign hash + date hash; for example, hashes 2 and 5 give 67.
        int hashCode = (sign != null ? sign.hashCode() : 0) * 31;
        String str = this.date;
        if (str != null) {
            i = str.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public final String toString() {
        return "SignsWithDates(sign=" + this.sign + ", date=" + this.date + ")";
    }
}

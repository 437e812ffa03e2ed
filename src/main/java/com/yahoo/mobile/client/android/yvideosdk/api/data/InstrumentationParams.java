/*
 * An immutable pair of strings that compares by value and crosses a Parcel as requestId followed
 * by paId.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * Instrumentation ids an app passes with its input options: the request id and the page id that
 * the video's own requests carry for the app's analytics.
 */
public final class InstrumentationParams implements Parcelable {

    /**
     * Reads requestId then paId, the same order writeToParcel writes them; swapping either side
     * would exchange the two values.
     */
    public static final Creator<InstrumentationParams> CREATOR = new Creator<InstrumentationParams>() {
        @Override
        public InstrumentationParams createFromParcel(Parcel in) {
            return new InstrumentationParams(in.readString(), in.readString());
        }

        @Override
        public InstrumentationParams[] newArray(int size) {
            return new InstrumentationParams[size];
        }
    };

    private final String requestId;
    private final String paId;

    public InstrumentationParams(String requestId, String paId) {
        this.requestId = requestId;
        this.paId = paId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getPaId() {
        return paId;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null. Because the class is final, no subclass can make equality
        // one-sided.
        if (!(o instanceof InstrumentationParams)) {
            return false;
        }
        InstrumentationParams that = (InstrumentationParams) o;
        // Objects.equals accepts nulls, so two instances whose paId is null and whose requestIds
        // match are equal.
        return Objects.equals(requestId, that.requestId) && Objects.equals(paId, that.paId);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal instances always share a hash
        // code.
        return Objects.hash(requestId, paId);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(requestId);
        dest.writeString(paId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

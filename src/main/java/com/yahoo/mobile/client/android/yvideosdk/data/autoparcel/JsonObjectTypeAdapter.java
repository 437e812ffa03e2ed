/*
 * Converts a Gson JsonObject to and from a Parcel as a single JSON string, which is parsed back
 * into a JsonObject by the adapter's own Gson instance.
 */
package com.yahoo.mobile.client.android.yvideosdk.data.autoparcel;

import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class JsonObjectTypeAdapter {

    Gson gson;

    public JsonObjectTypeAdapter() {
        gson = new Gson();
    }

    public Object fromParcel(final Parcel pIn) {
        return jsonObjectFromParcel(pIn);
    }

    public void toParcel(final Object pObject, final Parcel pOut) {
        toParcel((JsonObject) pObject, pOut);
    }

    public JsonObject jsonObjectFromParcel(final Parcel pIn) {
        return gson.fromJson(pIn.readString(), JsonObject.class);
    }

    public void toParcel(final JsonObject pObject, final Parcel pOut) {
        // A null object is written as "{}", so reading it back yields an empty JsonObject instead
        // of null.
        pOut.writeString(pObject == null ? "{}" : pObject.toString());
    }
}

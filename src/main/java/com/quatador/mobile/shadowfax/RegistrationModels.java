/*
 * Defines plain data holders used during registration. RegistrationPayload and PushInfo are
 * Gson-serialized, with SerializedName fixing each JSON key. RequestInfo and UserData carry no
 * annotations, and UserData holds org.json values rather than Gson trees.
 */
package com.quatador.mobile.shadowfax;

import org.json.JSONArray;
import org.json.JSONObject;

final class RegistrationModels {

    /**
     * <p>
     * Message format:
     * <pre>
     * {
     *   "app": {},
     *   "os": {},
     *   "deviceIds": {},
     *   "pushInfo": {},
     *   "deviceInfo": {},
     * }
     * </pre>
     */
    static final class RegistrationPayload {

        @com.google.gson.annotations.SerializedName("app")
        DeviceInfoCollector.SdkInfo appInfo;

        @com.google.gson.annotations.SerializedName("os")
        DeviceInfoCollector.ClientInfo osInfo;

        /**
         * Field and key names differ here: the "deviceIds" key carries DeviceInfo and the
         * "deviceInfo" key carries ScreenInfo. Renaming a field therefore leaves the JSON
         * unchanged.
         */
        @com.google.gson.annotations.SerializedName("deviceIds")
        DeviceInfoCollector.DeviceInfo deviceIds;

        @com.google.gson.annotations.SerializedName("pushInfo")
        PushInfo pushInfo;

        @com.google.gson.annotations.SerializedName("deviceInfo")
        DeviceInfoCollector.ScreenInfo deviceInfo;

    }

    static final class PushInfo {

        @com.google.gson.annotations.SerializedName("pushToken")
        String pushToken;

        @com.google.gson.annotations.SerializedName("pushService")
        String pushService;

        /**
         * Because these are primitives, Gson writes them even when unset, as false.
         */
        @com.google.gson.annotations.SerializedName("osNotificationEnabled")
        boolean osNotificationEnabled;

        @com.google.gson.annotations.SerializedName("appNotificationEnabled")
        boolean appNotificationEnabled;

    }

    static final class RequestInfo {
        String deviceId;
        String pushRegId;
        String locale;
        String serviceName;
        com.google.gson.JsonObject extras;
        boolean notifyEnabled;
    }

    static final class UserData {
        JSONObject extras;
        JSONArray subscriptions;
        JSONArray associations;
    }
}

/*
 * Holds the Gson target for the registration reply, which reads only registrationId.
 */
package com.quatador.mobile.shadowfax;

final class ResponseModels {

    static class RegistrationResponse {

        @com.google.gson.annotations.SerializedName("registrationId")
        String registrationId;

    }

}

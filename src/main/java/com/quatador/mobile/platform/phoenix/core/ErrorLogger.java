/*
 * Turns an internal negative error code into a numeric category and a readable message, stored
 * under the keys error_code and p_e_msg.
 */
package com.quatador.mobile.platform.phoenix.core;

import java.util.HashMap;
import java.util.Map;

final class ErrorLogger {
    static Map<String, Object> addErrorInfo(Map<String, Object> errorMap, int pEErrorCode) {
        String pEErrorMessage;
        int length;

        // Codes -20 through -25 map in order to categories 1 through 6, and every other code maps
        // to 7 with "General error"; for example, -24 gives 5 and "Network error".
        if (-20 == pEErrorCode) {
            pEErrorMessage = "Invalid request";
            length = 1;
        } else if (-21 == pEErrorCode) {
            pEErrorMessage = "Reauthorize user";
            length = 2;
        } else if (-22 == pEErrorCode) {
            pEErrorMessage = "Unauthorized client";
            length = 3;
        } else if (-23 == pEErrorCode) {
            pEErrorMessage = "Invalid Scope";
            length = 4;
        } else if (-24 == pEErrorCode) {
            pEErrorMessage = "Network error";
            length = 5;
        } else if (-25 == pEErrorCode) {
            pEErrorMessage = "Server error";
            length = 6;
        } else {
            pEErrorMessage = "General error";
            length = 7;
        }
        // A caller's map is updated in place and returned, overwriting earlier values for the two
        // keys; a null map gets a fresh HashMap.
        if (null != errorMap) {
            errorMap.put("error_code", length);
            errorMap.put("p_e_msg", pEErrorMessage);
            return errorMap;
        }
        Map<String, Object> newErrorMap = new HashMap<>();
        newErrorMap.put("error_code", length);
        newErrorMap.put("p_e_msg", pEErrorMessage);
        return newErrorMap;
    }
}

/*
 * Lists error conditions around analytics setup and bcookie retrieval, pairing each constant with
 * a human-readable message kept in its private field.
 */
package com.quatador.mobile.analytics;

enum SnoopyError {
    SNOOPY_ERR_NETWORK("network not available"),
    SNOOPY_ERR_YI13N_NOT_INITIALIZED("yi13n not initialized"),
    SNOOPY_ERR_BC_INVALID_FORMAT("bcookie not valid"),
    SNOOPY_ERR_BC_MATCH_NOTFOUND("bcookie doesn't match the bcookie we have cached"),
    SNOOPY_ERR_BC_NOT_AVAILABLE("bcookie can not be retrieved from YQL"),
    SNOOPY_ERR_UNKNOWN("unknown error"),
    SNOOPY_ERR_UNKNOWN_YI13N_ERROR("unknown yi13n error");

    private String mMsg;

    SnoopyError(final String errorMsg) {
        mMsg = errorMsg;
    }
}

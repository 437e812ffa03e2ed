/*
 * Carries an error code; the code itself may be null.
 */
package com.yahoo.apps.yahooapp.model.remote.model.justforfun

data class Error(val code: String?)

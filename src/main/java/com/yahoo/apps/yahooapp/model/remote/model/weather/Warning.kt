package com.yahoo.apps.yahooapp.model.remote.model.weather

/**
 * data class for warning message
 *
 */
data class Warning(val result: List<String>,
                   val error: Any?)

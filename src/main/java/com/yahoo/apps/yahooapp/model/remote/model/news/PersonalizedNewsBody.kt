/*
 * Wraps a nullable list of entity id strings in one data class.
 */
package com.yahoo.apps.yahooapp.model.remote.model.news

data class PersonalizedNewsBody(
    val entityId: List<String>?
)

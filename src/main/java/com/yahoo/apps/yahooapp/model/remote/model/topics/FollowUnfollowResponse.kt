/*
 * Models a nested remote response whose result holds a success part and an error part, each
 * listing entities by id; every level is nullable.
 */
package com.yahoo.apps.yahooapp.model.remote.model.topics

data class FollowUnfollowResponse(
    val result: Result?
) {
    data class Result(
        val error: Error?,
        val success: Success?
    ) {
        data class Success(
            val entities: List<Entity>?
        ) {
            data class Entity(
                val id: String?,
                val namespace: String?
            )
        }

        data class Error(
            val entities: List<Entity>?
        ) {
            /**
             * This is a separate type from Success.Entity despite the shared name, and it adds two
             * nullable numeric codes to the id.
             */
            data class Entity(
                val detailErrorCode: Int?,
                val id: String?,
                val statusCode: Int?
            )
        }
    }
}

/*
 * Declares the Retrofit endpoints for a user's profile: activity metadata, a paged activity
 * stream, paged follower and followee lists, and following or unfollowing a user. Each method puts
 * its userId into the {userId} path segment and sends its other arguments as query parameters. The
 * read calls return a Single of the parsed wrapper. The follow and unfollow calls return a
 * Completable, which signals only success or failure.
 */
package com.yahoo.canvass.userprofile.data.service;

import com.yahoo.canvass.userprofile.data.entity.follow.FollowUsersListWrapper;
import com.yahoo.canvass.userprofile.data.entity.useractivity.meta.UserActivityMetaWrapper;
import com.yahoo.canvass.userprofile.data.entity.useractivity.stream.UserActivityStreamWrapper;

import io.reactivex.Single;
import io.reactivex.Completable;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * User profile REST service interface to perform network calls.
 */
public interface UserProfileApi {

    /**
     * Fetches the activity meta wrapper for userId, with region, lang and namespace sent as query
     * parameters.
     */
    @GET("users/{userId}/activity/meta")
    Single<UserActivityMetaWrapper> getUserActivityMeta(@Path("userId") String userId,
                                                   @Query("region") String region,
                                                   @Query("lang") String lang,
                                                   @Query("namespace") String namespace);

    /**
     * index and count page through the stream; index is sent as a string while count is an int.
     */
    @GET("users/{userId}/activity/stream")
    Single<UserActivityStreamWrapper> getActivityStream(@Path("userId") String userId,
                                                   @Query("region") String region,
                                                   @Query("lang") String lang,
                                                   @Query("namespace") String namespace,
                                                   @Query("index") String index,
                                                   @Query("count") int count,
                                                   @Query("streamType") String streamType);

    /**
     * The follower and followee calls take their arguments in a different order from the activity
     * calls, with index coming right after userId, so positional callers must match this order.
     */
    @GET("users/follow/{userId}/followers")
    Single<FollowUsersListWrapper> getFollowersList(@Path("userId") String userId,
                                               @Query("index") String index,
                                               @Query("region") String region,
                                               @Query("lang") String lang,
                                               @Query("count") int count);

    @GET("users/follow/{userId}/followees")
    Single<FollowUsersListWrapper> getFolloweesList(@Path("userId") String userId,
                                               @Query("index") String index,
                                               @Query("region") String region,
                                               @Query("lang") String lang,
                                               @Query("count") int count);

    /**
     * Follow and unfollow share the users/follow/{userId} path, one as POST and one as DELETE;
     * both take only region and lang.
     */
    @POST("users/follow/{userId}")
    Completable addFollow(@Path("userId") String userId,
                          @Query("region") String region,
                          @Query("lang") String lang);

    @DELETE("users/follow/{userId}")
    Completable deleteFollow(@Path("userId") String userId,
                             @Query("region") String region,
                             @Query("lang") String lang);

}

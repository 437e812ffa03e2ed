/*
 * Declares the HTTP endpoints of the comment service as a Retrofit interface. Retrofit turns each
 * method into a request: it fills {name} segments from @Path arguments, appends @Query arguments
 * and serializes @Body objects with the converter it was built with. Each call returns an RxJava
 * Single that emits the parsed response or an error. The routes cover message and reply streams,
 * counts, votes, posting, deep links, GIF search, blocking, tags, config, presence and heartbeats.
 * Paths have no leading slash, so they resolve under the path of the base URL. Query values that
 * are null are left out of the URL, while int and boolean queries are always sent.
 */
package com.yahoo.canvass.stream.data.service;

import com.yahoo.canvass.stream.data.entity.app.config.ClientAppConfigWrapper;
import com.yahoo.canvass.stream.data.entity.count.CanvassMessagesCount;
import com.yahoo.canvass.stream.data.entity.count.CanvassRepliesCount;
import com.yahoo.canvass.stream.data.entity.gif.GifStream;
import com.yahoo.canvass.stream.data.entity.heartbeat.Heartbeat;
import com.yahoo.canvass.stream.data.entity.heartbeat.HeartbeatResponse;
import com.yahoo.canvass.stream.data.entity.mute.BlockedUsersWrapper;
import com.yahoo.canvass.stream.data.entity.post.Post;
import com.yahoo.canvass.stream.data.entity.post.PostResponse;
import com.yahoo.canvass.stream.data.entity.post.SmartLinkResponseWrapper;
import com.yahoo.canvass.stream.data.entity.presence.CanvassPresenceWrapper;
import com.yahoo.canvass.stream.data.entity.presence.MessageIds;
import com.yahoo.canvass.stream.data.entity.stream.CanvassContextTagsWrapper;
import com.yahoo.canvass.stream.data.entity.stream.CanvassMessageWrapper;
import com.yahoo.canvass.stream.data.entity.stream.CanvassMessages;
import com.yahoo.canvass.stream.data.entity.stream.CanvassReplies;
import com.yahoo.canvass.stream.data.entity.stream.CanvassReplyDeeplink;
import com.yahoo.canvass.stream.data.entity.user.UserResponseWrapper;
import com.yahoo.canvass.stream.data.entity.vote.AbuseVote;
import com.yahoo.canvass.stream.data.entity.vote.ClearVote;
import com.yahoo.canvass.stream.data.entity.vote.DownVote;
import com.yahoo.canvass.stream.data.entity.vote.UpVote;
import com.yahoo.canvass.widget.trendingtags.model.TrendingTagsResponse;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CanvassApi {
  /**
   * Interface fields are implicitly public static final, so this is one shared holder object
   * reachable through the interface.
   */
  CanvassApiHolder HOLDER = CanvassApiHolder.instance;

  /**
   * Most stream routes follow the pattern ns/{namespace}/contexts/{contextId}. Retrofit matches
   * path arguments by annotation name, not by position, but callers must still pass them in the
   * order declared, which differs between methods.
   */
  @GET("ns/{namespace}/contexts/{contextId}/tags")
  io.reactivex.Single<CanvassContextTagsWrapper> getTagsForContext(
      @Path("contextId") String contextId,
      @Path("namespace") String namespace,
      @Query("count") int tagsCount,
      @Query("region") String appRegion,
      @Query("lang") String appLanguage
  );

  /**
   * sortBy and index page through the stream: index is the marker where the page starts and count
   * limits its size. type and userActivity are extra filters passed straight to the server.
   */
  @GET("ns/{namespace}/contexts/{contextId}/messages")
  io.reactivex.Single<CanvassMessages> getStreamByContext(
      @Path("contextId") String contextId,
      @Path("namespace") String namespace,
      @Query("sortBy") String direction,
      @Query("index") String marker,
      @Query("count") int count,
      @Query("region") String appRegion,
      @Query("lang") String appLanguage,
      @Query("type") String type,
      @Query("userActivity") boolean userActivity
  );

  /**
   * Same paging as getStreamByContext on a different route, plus containTags and filterTags. A
   * null tag argument drops that filter from the query.
   */
  @GET("ns/{namespace}/contexts/{contextId}/messageswithreplies")
  io.reactivex.Single<CanvassMessages> getStreamWithRepliesByContext(
      @Path("contextId") String contextId,
      @Path("namespace") String namespace,
      @Query("sortBy") String direction,
      @Query("index") String marker,
      @Query("count") int count,
      @Query("region") String appRegion,
      @Query("lang") String appLanguage,
      @Query("type") String type,
      @Query("userActivity") boolean userActivity,
      @Query("containTags") String containTags,
      @Query("filterTags") String filterTags
  );

  /**
   * Shares its URL with getNewMessageCount, but sends no index marker and no excludeCurrentUser or
   * userActivity flags.
   */
  @GET("ns/{namespace}/contexts/{contextId}/messages/count")
  io.reactivex.Single<CanvassMessagesCount> getTotalMessageCount(
      @Path("contextId") String contextId,
      @Path("namespace") String namespace,
      @Query("sortBy") String direction,
      @Query("region") String appRegion,
      @Query("lang") String appLanguage,
      @Query("containTags") String containTags,
      @Query("filterTags") String filterTags
  );

  /**
   * The up, down and abuse votes are PUT requests and clearing a vote is a DELETE. Each comment
   * route has a reply twin that inserts replies/{replyId} after the message id.
   */
  @PUT(
      "ns/{namespace}/contexts/{contextId}/messages/{messageId}/vote/up"
  )
  io.reactivex.Single<UpVote> upVoteOnComment(
      @Path("contextId") String contextId,
      @Path("namespace") String namespace,
      @Path("messageId") String commentId,
      @Query("region") String appRegion,
      @Query("lang") String appLanguage
  );

  @PUT(
      "ns/{namespace}/contexts/{contextId}/messages/{messageId}/replies/{replyId}/vote/up"
  )
  io.reactivex.Single<UpVote> upVoteOnReply(
      @Path("contextId") String contextId,
      @Path("namespace") String namespace,
      @Path("messageId") String commentId,
      @Path("replyId") String replyId,
      @Query("region") String appRegion,
      @Query("lang") String appLanguage
  );

  @PUT(
      "ns/{namespace}/contexts/{contextId}/messages/{messageId}/vote/down"
  )
  io.reactivex.Single<DownVote> downVoteOnComment(
      @Path("contextId") String contextId,
      @Path("namespace") String namespace,
      @Path("messageId") String commentId,
      @Query("region") String appRegion,
      @Query("lang") String appLanguage
  );

  @PUT(
      "ns/{namespace}/contexts/{contextId}/messages/{messageId}/replies/{replyId}/vote/down"
  )
  io.reactivex.Single<DownVote> downVoteOnReply(
      @Path("contextId") String contextId,
      @Path("namespace") String namespace,
      @Path("messageId") String commentId,
      @Path("replyId") String replyId,
      @Query("region") String appRegion,
      @Query("lang") String appLanguage
  );

  /**
   * abuseReason is sent as a query parameter and is left out when null.
   */
  @PUT(
      "ns/{namespace}/contexts/{contextId}/messages/{messageId}/vote/abuse"
  )
  io.reactivex.Single<AbuseVote> abuseVoteOnComment(
      @Path("contextId") String contextId,
      @Path("namespace") String namespace,
      @Path("messageId") String messageId,
      @Query("abuseReason") String reason,
      @Query("region") String appRegion,
      @Query("lang") String appLanguage
  );

  @PUT(
      "ns/{namespace}/contexts/{contextId}/messages/{messageId}/replies/{replyId}/vote/abuse"
  )
  io.reactivex.Single<AbuseVote> abuseVoteOnReply(
      @Path("contextId") String contextId,
      @Path("namespace") String namespace,
      @Path("messageId") String messageId,
      @Path("replyId") String replyId,
      @Query("abuseReason") String reason,
      @Query("region") String appRegion,
      @Query("lang") String appLanguage
  );

  /**
   * DELETE on vote/clear takes back whatever vote the user has on the comment. No body is sent.
   */
  @DELETE(
      "ns/{namespace}/contexts/{contextId}/messages/{messageId}/vote/clear"
  )
  io.reactivex.Single<ClearVote> clearVoteOnComment(
      @Path("contextId") String contextId,
      @Path("namespace") String namespace,
      @Path("messageId") String messageId,
      @Query("region") String appRegion,
      @Query("lang") String appLanguage
  );

  @DELETE(
      "ns/{namespace}/contexts/{contextId}/messages/{messageId}/replies/{replyId}/vote/clear"
  )
  io.reactivex.Single<ClearVote> clearVoteOnReply(
      @Path("contextId") String contextId,
      @Path("namespace") String namespace,
      @Path("messageId") String messageId,
      @Path("replyId") String replyId,
      @Query("region") String appRegion,
      @Query("lang") String appLanguage
  );

  /**
   * Has no namespace or context segment. Only region and language are sent.
   */
  @GET("userprofile/me")
  io.reactivex.Single<UserResponseWrapper> getLoggedInUserDetails(
      @Query("region") String appRegion,
      @Query("lang") String appLanguage
  );

  /**
   * The Post object is serialized as the request body, so its transient fields are not sent.
   * postReply sends the same type under the replies route of a parent message.
   */
  @POST(
      "ns/{namespace}/contexts/{contextId}/messages"
  )
  io.reactivex.Single<PostResponse> postMessage(
      @Path("contextId") String contextId,
      @Path("namespace") String namespace,
      @Body Post post,
      @Query("region") String appRegion,
      @Query("lang") String appLanguage
  );

  @POST(
      "ns/{namespace}/contexts/{contextId}/messages/{messageId}/replies"
  )
  io.reactivex.Single<PostResponse> postReply(
      @Path("contextId") String contextId,
      @Path("namespace") String namespace,
      @Path("messageId") String messageId,
      @Body Post reply,
      @Query("region") String appRegion,
      @Query("lang") String appLanguage
  );

  /**
   * In the deep link routes namespace comes first and contextId second. That is the opposite order
   * from most methods here, but the URL is the same because the path names decide where each value
   * goes.
   */
  @GET(
      "ns/{namespace}/contexts/{contextId}/messages/{messageId}"
  )
  io.reactivex.Single<CanvassMessageWrapper> getMessageDeeplinkResponse(
      @Path("namespace") String namespace,
      @Path("contextId") String contextId,
      @Path("messageId") String messageId,
      @Query("region") String appRegion,
      @Query("lang") String appLanguage
  );

  @GET(
      "ns/{namespace}/contexts/{contextId}/messages/{messageId}/replies/{replyId}/deeplink"
  )
  io.reactivex.Single<CanvassReplyDeeplink> getReplyDeeplinkResponse(
      @Path("namespace") String namespace,
      @Path("contextId") String contextId,
      @Path("messageId") String messageId,
      @Path("replyId") String replyId,
      @Query("region") String appRegion,
      @Query("lang") String appLanguage
  );

  /**
   * offset is a String query value, so a null offset is simply omitted.
   */
  @GET("tumblr/gif/popular")
  io.reactivex.Single<GifStream> getPopularGifsFromTumblr(
      @Query("region") String appRegion,
      @Query("lang") String appLanguage,
      @Query("offset") String offset
  );

  /**
   * searchTerm fills a path segment, and Retrofit URL-encodes path values by default.
   */
  @GET("tumblr/gif/search/{searchTerm}")
  io.reactivex.Single<GifStream> searchGifsFromTumblr(
      @Path("searchTerm") String searchTerm,
      @Query("region") String appRegion,
      @Query("lang") String appLanguage,
      @Query("offset") String offset
  );

  /**
   * userId is the user doing the blocking and blockedUserId the user being blocked. The request
   * has no body.
   */
  @POST("users/{userId}/blockedusers/{blockedUserId}")
  io.reactivex.Single<BlockedUsersWrapper> blockNewUser(
      @Path("userId") String userId,
      @Path("blockedUserId") String blockedId,
      @Query("region") String appRegion,
      @Query("lang") String appLanguage
  );

  /**
   * index marks where counting starts. excludeCurrentUser and userActivity are booleans, so they
   * are always sent, even when false.
   */
  @GET("ns/{namespace}/contexts/{contextId}/messages/count")
  io.reactivex.Single<CanvassMessagesCount> getNewMessageCount(
      @Path("contextId") String contextId,
      @Path("namespace") String namespace,
      @Query("sortBy") String direction,
      @Query("index") String marker,
      @Query("region") String appRegion,
      @Query("lang") String appLanguage,
      @Query("excludeCurrentUser") boolean excludeUser,
      @Query("userActivity") boolean currentUserActivity,
      @Query("containTags") String containTags,
      @Query("filterTags") String filterTags
  );

  /**
   * Pages through the replies of one message with the same sortBy, index and count scheme as the
   * message streams.
   */
  @GET("ns/{namespace}/contexts/{contextId}/messages/{messageId}/replies")
  io.reactivex.Single<CanvassReplies> getRepliesForAMessage(
      @Path("contextId") String contextId,
      @Path("namespace") String namespace,
      @Path("messageId") String messageId,
      @Query("sortBy") String direction,
      @Query("index") String marker,
      @Query("count") int count,
      @Query("region") String appRegion,
      @Query("lang") String appLanguage
  );

  /**
   * The reply counterpart of getNewMessageCount: it counts replies past index, with the same two
   * boolean flags.
   */
  @GET("ns/{namespace}/contexts/{contextId}/messages/{messageId}/replies/count")
  io.reactivex.Single<CanvassRepliesCount> getNewRepliesCount(
      @Path("contextId") String contextId,
      @Path("namespace") String namespace,
      @Path("messageId") String messageId,
      @Query("sortBy") String direction,
      @Query("index") String marker,
      @Query("region") String appRegion,
      @Query("lang") String appLanguage,
      @Query("excludeCurrentUser") boolean excludeUser,
      @Query("userActivity") boolean currentUserActivity
  );

  /**
   * encoded = true sends the query text as given without percent-encoding it, so the caller must
   * encode any reserved characters first.
   */
  @GET("trends/tags/search")
  io.reactivex.Single<TrendingTagsResponse> getTrendingTags(
      @Query(value = "query", encoded = true) String tagQuery,
      @Query("region") String appRegion,
      @Query("lang") String appLanguage
  );

  /**
   * The url argument is an ordinary query value, so Retrofit encodes it before it is added to the
   * request.
   */
  @GET("smartlink")
  io.reactivex.Single<SmartLinkResponseWrapper> getSmartLink(
      @Query("url") String smartLinkUrl,
      @Query("region") String appRegion,
      @Query("lang") String appLanguage
  );

  @GET("config")
  io.reactivex.Single<ClientAppConfigWrapper> getClientAppConfig(
      @Query("region") String appRegion,
      @Query("lang") String appLanguage
  );

  /**
   * MessageIds is passed as a query value, so Retrofit converts that object to a string before
   * adding it to the URL.
   */
  @GET("ns/{namespace}/contexts/{contextId}/presence")
  io.reactivex.Single<CanvassPresenceWrapper> getCanvassPresence(
      @Path("namespace") String namespace,
      @Path("contextId") String contextId,
      @Query("messageIds") MessageIds messageIds,
      @Query("region") String appRegion,
      @Query("lang") String appLanguage,
      @Query("containTags") String containTags
  );

  /**
   * The Heartbeat object is sent as the JSON body of a POST to the context's heartbeat route.
   */
  @POST("ns/{namespace}/contexts/{contextId}/heartbeat")
  io.reactivex.Single<HeartbeatResponse> createHeartbeat(
      @Path("namespace") String namespace,
      @Path("contextId") String contextId,
      @Body Heartbeat heartBeat,
      @Query("region") String region,
      @Query("lang") String lang
  );

  /**
   * The deletes reuse PostResponse as their reply type. deleteReply adds replies/{replyId} to the
   * comment route.
   */
  @DELETE("ns/{namespace}/contexts/{contextId}/messages/{messageId}")
  io.reactivex.Single<PostResponse> deleteComment(
      @Path("contextId") String contextId,
      @Path("namespace") String namespace,
      @Path("messageId") String messageId,
      @Query("region") String appRegion,
      @Query("lang") String appLanguage
  );

  @DELETE("ns/{namespace}/contexts/{contextId}/messages/{messageId}/replies/{replyId}")
  io.reactivex.Single<PostResponse> deleteReply(
      @Path("contextId") String contextId,
      @Path("namespace") String namespace,
      @Path("messageId") String messageId,
      @Path("replyId") String replyId,
      @Query("region") String appRegion,
      @Query("lang") String appLanguage
  );

  /**
   * The constructor is private, so the instance created here is the only one, and it is reached
   * through HOLDER.
   */
  final class CanvassApiHolder {

    static final CanvassApiHolder instance = new CanvassApiHolder();

    private CanvassApiHolder() {
    }
  }
}

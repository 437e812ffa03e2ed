/*
 * Declares the asynchronous calls of the stream service. They load gifs, messages, replies, reply
 * counts, presence, context and trending tags, user details and client config. They also send
 * posts, replies, deletions, votes, heartbeats and user blocks. Each result arrives through
 * RxJava, mostly as a Single that emits exactly one value or one error. Most calls take a passport
 * string as their first argument, and many also take a guid and sometimes a lang string.
 */
package com.yahoo.canvass.stream.api;

import com.yahoo.canvass.stream.data.entity.app.config.ClientAppConfigWrapper;
import com.yahoo.canvass.stream.data.entity.count.CanvassRepliesCount;
import com.yahoo.canvass.stream.data.entity.gif.GifStream;
import com.yahoo.canvass.stream.data.entity.heartbeat.Heartbeat;
import com.yahoo.canvass.stream.data.entity.heartbeat.HeartbeatResponse;
import com.yahoo.canvass.stream.data.entity.message.Message;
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

import io.reactivex.Observable;
import io.reactivex.Single;

public interface StreamApi {
    /**
     * Takes only a query string, while searchGifs takes the same query plus a next string and
     * emits the same GifStream type.
     */
    Single<GifStream> getGifStream(String searchQuery);

    Single<BlockedUsersWrapper> blockNewUser(String passport, String guid);

    Single<UserResponseWrapper> getLoggedInUserDetails();

    Single<SmartLinkResponseWrapper> getSmartLink(String url);

    Single<CanvassContextTagsWrapper> getContextTags(String passport, int count);

    Single<HeartbeatResponse> createHeartbeat(String passport, Heartbeat heartbeat);

    /**
     * upVote, downVote and clearVote take the same passport, Message and guid arguments and differ
     * only in the vote type they emit; abuseVote adds a lang string.
     */
    Single<UpVote> upVote(String passport, Message message, String guid);

    Single<AbuseVote> abuseVote(String passport, Message message, String guid, String lang);

    Single<PostResponse> postMessage(String passport, Post postBody);

    /**
     * Presence is requested for a batch of ids wrapped in MessageIds rather than for a single
     * message id.
     */
    Single<CanvassPresenceWrapper> getPresence(String passport, String guid, MessageIds messageIds, String lang);

    /**
     * The post id is named contextUUID in postReply, contextId in deleteReply and postId in deleteComment.
     */
    Single<PostResponse> postReply(String passport, String contextUUID, Post postBody);

    Single<DownVote> downVote(String passport, Message message, String guid);

    /**
     * deleteComment takes a fields string and no guid, while deleteReply takes guid and lang; both
     * emit a PostResponse, the same type that postMessage and postReply emit.
     */
    Single<PostResponse> deleteComment(String passport, String postId, String fields);

    Single<ClearVote> clearVote(String passport, Message message, String guid);

    Single<PostResponse> deleteReply(String passport, String contextId, String guid, String lang);

    /**
     * Here the count is an int, and the result is a CanvassReplies value rather than a wrapper
     * type.
     */
    Single<CanvassReplies> getRepliesForMessage(String passport, String messageId, String filter, String guid, int replyCount);

    Single<GifStream> searchGifs(String searchQuery, String next);

    /**
     * This message deeplink call takes no lang string, while getReplyDeeplink below does.
     */
    Single<CanvassMessageWrapper> getMessageDeeplink(String passport, String messageId, String guid);

    Single<CanvassReplyDeeplink> getReplyDeeplink(String passport, String messageId, String guid, String lang);

    /**
     * This is the only call returning an Observable rather than a Single. maxRepliesCount is a String here, while
     * getRepliesForMessage takes an int count.
     */
    Observable<CanvassRepliesCount> getRepliesCount(String passport, String guid, String maxRepliesCount, String subContextId, boolean includeAggregation, boolean includeTags);

    /**
     * getClientAppConfig takes no arguments, and getTrendingTags takes only a contextId and no
     * passport.
     */
    Single<ClientAppConfigWrapper> getClientAppConfig();

    Single<TrendingTagsResponse> getTrendingTags(String contextId);

    /**
     * Takes the widest argument list in the interface: an int count plus sorting, range and query
     * strings, alongside messageId, filter and guid.
     */
    Single<CanvassMessages> getStreamWithReplies(String passport, String messageId, String filter, String guid, int count, String sorting, String range, String query);
}

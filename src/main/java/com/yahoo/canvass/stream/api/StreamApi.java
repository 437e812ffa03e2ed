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

import d.a.n;
import d.a.u;

/**
 * Most calls take a passport first. getGifStream, searchGifs, getSmartLink,
 * getLoggedInUserDetails, getClientAppConfig and getTrendingTags take none.
 */
public interface StreamApi {
    u<GifStream> getGifStream(String searchQuery);

    u<BlockedUsersWrapper> getBlockedUsers(String passport, String guid);

    u<UserResponseWrapper> getLoggedInUserDetails();

    u<SmartLinkResponseWrapper> getSmartLink(String url);

    u<CanvassContextTagsWrapper> getContextTags(String passport, int count);

    u<HeartbeatResponse> sendHeartbeat(String passport, Heartbeat heartbeat);

    /**
     * upVote, downVote and clearVote all take the whole Message plus guid. abuseVote also takes
     * lang.
     */
    u<UpVote> upVote(String passport, Message message, String guid);

    u<AbuseVote> abuseVote(String passport, Message message, String guid, String lang);

    u<PostResponse> createPost(String passport, Post postBody);

    u<CanvassPresenceWrapper> getPresence(String passport, String guid, MessageIds messageIds, String lang);

    /**
     * The post id is named contextUUID here, contextId in deletePost and postId in getPost.
     */
    u<PostResponse> updatePost(String passport, String contextUUID, Post postBody);

    u<DownVote> downVote(String passport, Message message, String guid);

    u<PostResponse> getPost(String passport, String postId, String fields);

    u<ClearVote> clearVote(String passport, Message message, String guid);

    u<PostResponse> deletePost(String passport, String contextId, String guid, String lang);

    /**
     * Several adjacent parameters are Strings, so swapped arguments still compile. Pass them in
     * the declared order.
     */
    u<CanvassReplies> getReplies(String passport, String messageId, String filter, String guid, int replyCount);

    u<GifStream> searchGifs(String searchQuery, String next);

    u<CanvassMessageWrapper> getMessage(String passport, String messageId, String guid);

    u<CanvassReplyDeeplink> getReplyDeeplink(String passport, String messageId, String guid, String lang);

    /**
     * This is the only call returning n rather than u. maxRepliesCount is a String here, while
     * getReplies takes an int count.
     */
    n<CanvassRepliesCount> getRepliesCount(String passport, String guid, String maxRepliesCount, String subContextId, boolean includeAggregation, boolean includeTags);

    u<ClientAppConfigWrapper> getClientAppConfig();

    u<TrendingTagsResponse> getTrendingTags(String contextId);

    /**
     * Six of the eight parameters are Strings in a fixed order, so a misplaced argument compiles
     * without error.
     */
    u<CanvassMessages> getMessages(String passport, String messageId, String filter, String guid, int count, String sorting, String range, String query);
}

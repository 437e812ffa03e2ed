package com.yahoo.canvass.stream.api;

import com.yahoo.canvass.stream.data.entity.app.config.ClientAppConfig;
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
import com.yahoo.canvass.stream.data.service.CanvassApi;
import com.yahoo.canvass.stream.c.item.CanvassParams;
import com.yahoo.canvass.stream.utils.CanvassSession;
import com.yahoo.canvass.widget.trendingtags.model.TrendingTagsResponse;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import d.a.u;

import kotlin.text.StringsKt;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Canvass Repository Implementation class
 */
public final class CanvassRepositoryImpl implements StreamApi {
    /**
     * Set by CanvassRepositoryFactory right after construction. They stay null until then, so no
     * method here may run before the factory returns.
     */
    public CanvassApi canvassApi;
    public ClientAppConfig clientAppConfig;
    public Executor threadPool;

    @Override
    public u<UserResponseWrapper> getLoggedInUserDetails()  {
        return canvassApi.getLoggedInUserDetails(getLang(), getRegion());
    }

    @Override
    public u<ClientAppConfigWrapper> getClientAppConfig() {
        return canvassApi.getClientAppConfig(getLang(), getRegion());
    }

    @Override
    public u<CanvassReplies> getReplies(String streamId, String commentId, String replyId, String type, int limit) {
        return canvassApi.getRepliesForAMessage(streamId, getNamespace(), commentId, replyId, type, limit, getLang(), getRegion());
    }

    /**
     * Ticks run on threadPool. The first request fires only after one full period, not at
     * subscription: with a 30-second interval, calls go out at 30 s, 60 s, 90 s and so on.
     */
    @Override
    public Observable<CanvassRepliesCount> pollNewRepliesCount(final String streamId, final String commentId, final String replyId, final String timestamp, final boolean showActivityLabel, final boolean dynamicAd) {
        // Poll on the provided thread pool.
        Scheduler scheduler = Schedulers.from(threadPool);

        // The interval is read once, when this method is called. Later changes to clientAppConfig
        // do not alter a stream that already exists.
        return Observable.interval(clientAppConfig.getPollingIntervalInSeconds(), clientAppConfig.getPollingIntervalInSeconds(), TimeUnit.SECONDS, scheduler)
            .b(new RepliesCountPoller(this, streamId, commentId, replyId, timestamp, showActivityLabel, dynamicAd));
    }

    /**
     * A null or whitespace-only replyId means the vote targets the comment itself, and any other
     * value targets that reply. The namespace comes from the message, not the session. message
     * must be non-null.
     */
    @Override
    public u<UpVote> upVote(String contextId, Message message, String replyId) {
        String reply = replyId;
        boolean isComment = reply == null || StringsKt.isBlank((CharSequence)reply);
        String messageId = message.getMessageId();
        String namespace = message.getNamespace();


        if (isComment) {
            return canvassApi.upVoteOnComment(contextId, namespace, messageId, getLang(), getRegion());
        } else {
            return canvassApi.upVoteOnReply(contextId, namespace, messageId, replyId, getLang(), getRegion());
        }
    }

    /**
     * Same comment-or-reply rule as upVote: a blank or null replyId selects the comment endpoint.
     */
    @Override
    public u<DownVote> downVote(String contextId, Message message, String replyId) {
        String reply = replyId;
        boolean isComment = reply == null || StringsKt.isBlank((CharSequence)reply);
        String messageId = message.getMessageId();
        String namespace = message.getNamespace();

        if (isComment) {
            return canvassApi.downVoteOnComment(contextId, namespace, messageId, getLang(), getRegion());
        } else {
            return canvassApi.downVoteOnReply(contextId, namespace, messageId, replyId, getLang(), getRegion());
        }
    }

    /**
     * Same comment-or-reply rule as upVote. abuseType is passed through unchanged on both paths.
     */
    @Override
    public u<AbuseVote> abuseVote(String contextId, Message message, String replyId, String abuseType) {
        String reply = replyId;
        boolean isComment = reply == null || StringsKt.isBlank((CharSequence)reply);
        String messageId = message.getMessageId();
        String namespace = message.getNamespace();


        if (isComment) {
            return canvassApi.abuseVoteOnComment(contextId, namespace, messageId, abuseType, getLang(), getRegion());
        } else {
            return canvassApi.abuseVoteOnReply(contextId, namespace, messageId, replyId, abuseType, getLang(), getRegion());
        }
    }

    /**
     * Same comment-or-reply rule as upVote.
     */
    @Override
    public u<ClearVote> clearVote(String contextId, Message message, String replyId) {
        String reply = replyId;
        boolean isComment = reply == null || StringsKt.isBlank((CharSequence)reply);
        String messageId = message.getMessageId();
        String namespace = message.getNamespace();


        if (isComment) {
            return canvassApi.clearVoteOnComment(contextId, namespace, messageId, getLang(), getRegion());
        } else {
            return canvassApi.clearVoteOnReply(contextId, namespace, messageId, replyId, getLang(), getRegion());
        }
    }

    @Override
    public u<PostResponse> deleteComment(String contextId, String userId, String messageId) {
        // userId goes before contextId here, the reverse of this method's parameter order. Keep it
        // matched to the CanvassApi signature.
        return canvassApi.deleteComment(userId, contextId, messageId, getLang(), getRegion());
    }

    @Override
    public u<PostResponse> deleteReply(String contextId, String userId, String replyId, String messageId) {
        // As in deleteComment, userId is passed first.
        return canvassApi.deleteReply(userId, contextId, replyId, messageId, getLang(), getRegion());
    }

    @Override
    public u<PostResponse> postMessage(String contextId, Post post) {
        return canvassApi.postMessage(contextId,  getNamespace(), post, getLang(), getRegion());
    }

    @Override
    public u<PostResponse> postReply(String streamId, String commentId, Post post) {
        return canvassApi.postReply(streamId, getNamespace(), commentId, post, getLang(), getRegion());
    }

    @Override
    public u<SmartLinkResponseWrapper> getSmartLink(String url) {
        return canvassApi.getSmartLink(url, getLang(), getRegion());
    }

    @Override
    public u<BlockedUsersWrapper> blockUser(String contextId, String id) {
        return canvassApi.blockNewUser(contextId, id, getLang(), getRegion());
    }

    @Override
    public u<TrendingTagsResponse> getTrendingTags(String contextId) {
        return canvassApi.getTrendingTags(contextId, getLang(), getRegion());
    }

    @Override
    public u<GifStream> getPopularGifs(String fileType) {
        return canvassApi.getPopularGifsFromTumblr(getLang(), getRegion(), fileType);
    }

    @Override
    public u<GifStream> searchGifs(String query, String fileType) {
        return canvassApi.searchGifsFromTumblr(query, getLang(), getRegion(), fileType);
    }

    /**
     * Uses the caller's namespace, not the session one, so a deeplink can point into another
     * namespace.
     */
    @Override
    public u<CanvassMessageWrapper> getMessageDeeplink(String contextId, String id, String namespace) {
        return canvassApi.getMessageDeeplinkResponse(contextId, id, namespace, getLang(), getRegion());
    }

    @Override
    public u<CanvassReplyDeeplink> getReplyDeeplink(String contextId, String id, String name, String namespace) {
        return canvassApi.getReplyDeeplinkResponse(contextId, id, name, namespace, getLang(), getRegion());
    }

    @Override
    public u<HeartbeatResponse> createHeartbeat(String type, Heartbeat heartbeat) {
        return canvassApi.createHeartbeat(getNamespace(), type, heartbeat, getLang(), getRegion());
    }

    @Override
    public u<CanvassContextTagsWrapper> getTagsForContext(String contextId, int cursor) {
        return canvassApi.getTagsForContext(contextId, getNamespace(), cursor, getLang(), getRegion());
    }

    /**
     * The caller's namespace is sent here too, and it goes last, after region.
     */
    @Override
    public u<CanvassPresenceWrapper> getCanvassPresence(String contextId, String type, MessageIds ids, String namespace) {
        return canvassApi.getCanvassPresence(contextId, type, ids, getLang(), getRegion(), namespace);
    }

    @Override
    public u<CanvassMessages> getStreamWithReplies(String contextId, String start, String efs, String ifa, int count, String sortField, String sortType, String offsetId) {
        // No namespace is sent. The boolean argument is always true on this path.
        return canvassApi.getStreamWithRepliesByContext(contextId, start, efs, ifa, count,  getLang(), getRegion(), sortField, true,  sortType, offsetId);
    }

    /**
     * Reads the language from the current session parameters.
     * @return the language, or null if there are no session parameters
     */
    public static String getLang() {
        // Read fresh on every call, so each request uses whatever session parameters are current
        // at that moment.
        String value = null;
        CanvassParams params = CanvassSession.getCanvassParams();
        if (params != null) {
            value = params.lang;
        }
        return value;
    }

    /**
     * Reads the region from the current session parameters.
     * @return the region, or null if there are no session parameters
     */
    public static String getRegion() {
        String value = null;
        CanvassParams params = CanvassSession.getCanvassParams();
        if (params != null) {
            value = params.region;
        }
        return value;
    }

    /**
     * Reads the namespace from the current session parameters.
     * @return the namespace, or null if there are no session parameters
     */
    public static String getNamespace() {
        String value = null;
        CanvassParams params = CanvassSession.getCanvassParams();
        if (params != null) {
            value = params.namespace;
        }
        return value;
    }
}

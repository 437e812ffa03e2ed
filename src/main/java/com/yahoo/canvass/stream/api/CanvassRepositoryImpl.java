/*
 * Implements StreamApi by forwarding each call to the injected CanvassApi, adding the region and
 * language, and for some calls the namespace, read from the current CanvassSession stream config
 * at call time. Most methods return the API's Single unchanged. The vote methods choose between a
 * comment endpoint and a reply endpoint depending on the replyId. getRepliesCount builds a polling
 * Observable on the injected executor that makes a request on each tick through
 * RepliesCountPoller. The three public fields have no constructor and must be assigned, as the
 * factory does, before any method runs.
 */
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
import io.reactivex.Single;

import kotlin.text.StringsKt;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Canvass Repository Implementation class
 */
public final class CanvassRepositoryImpl implements StreamApi {
    /**
     * Assigned by the factory after construction; the request methods call it directly, so a null
     * value makes them throw NullPointerException.
     */
    public CanvassApi canvassApi;
    /**
     * Read only by getRepliesCount, for the polling interval, and only when that method is called,
     * so a later change does not affect an Observable that already exists.
     */
    public ClientAppConfig clientAppConfig;
    /**
     * Wrapped in a Scheduler by getRepliesCount, so the interval ticks and the requests they
     * trigger start on this executor.
     */
    public Executor threadPool;

    @Override
    public Single<UserResponseWrapper> getLoggedInUserDetails()  {
        return canvassApi.getLoggedInUserDetails(getRegion(), getLang());
    }

    @Override
    public Single<ClientAppConfigWrapper> getClientAppConfig() {
        return canvassApi.getClientAppConfig(getRegion(), getLang());
    }

    @Override
    public Single<CanvassReplies> getRepliesForMessage(String streamId, String commentId, String replyId, String type, int limit) {
        return canvassApi.getRepliesForAMessage(streamId, getNamespace(), commentId, replyId, type, limit, getRegion(), getLang());
    }

    @Override
    public Observable<CanvassRepliesCount> getRepliesCount(final String streamId, final String commentId, final String replyId, final String timestamp, final boolean showActivityLabel, final boolean dynamicAd) {
        // Poll on the provided thread pool.
        Scheduler scheduler = Schedulers.from(threadPool);

        // The same value is both the initial delay and the period. With 30 seconds, the first
        // request goes out 30 seconds after subscription rather than at once, then every 30
        // seconds until disposed. flatMap merges responses as they arrive, so a slow request does
        // not hold back the next tick and responses can overlap or come back out of order. An
        // error from any request ends the stream. The timestamp becomes the poller's lastId,
        // showActivityLabel becomes includeUserActivity and dynamicAd becomes enableUserActivity.
        return Observable.interval(clientAppConfig.getPollingIntervalInSeconds(), clientAppConfig.getPollingIntervalInSeconds(), TimeUnit.SECONDS, scheduler)
            .flatMap(new RepliesCountPoller(this, streamId, commentId, replyId, timestamp, showActivityLabel, dynamicAd));
    }

    @Override
    public Single<UpVote> upVote(String contextId, Message message, String replyId) {
        String reply = replyId;
        // isComment is true for a null, empty or whitespace-only replyId. For example, "  " goes
        // to the comment endpoint and "r1" goes to the reply endpoint with the message id
        // alongside it. The namespace comes from the message itself, not from the session.
        boolean isComment = reply == null || StringsKt.isBlank(reply);
        String messageId = message.getMessageId();
        String namespace = message.getNamespace();


        // Only one endpoint is called per vote; the reply variant additionally carries replyId.
        if (isComment) {
            return canvassApi.upVoteOnComment(contextId, namespace, messageId, getRegion(), getLang());
        } else {
            return canvassApi.upVoteOnReply(contextId, namespace, messageId, replyId, getRegion(), getLang());
        }
    }

    @Override
    public Single<DownVote> downVote(String contextId, Message message, String replyId) {
        String reply = replyId;
        // Uses the same comment-or-reply rule as upVote.
        boolean isComment = reply == null || StringsKt.isBlank(reply);
        String messageId = message.getMessageId();
        String namespace = message.getNamespace();

        if (isComment) {
            return canvassApi.downVoteOnComment(contextId, namespace, messageId, getRegion(), getLang());
        } else {
            return canvassApi.downVoteOnReply(contextId, namespace, messageId, replyId, getRegion(), getLang());
        }
    }

    @Override
    public Single<AbuseVote> abuseVote(String contextId, Message message, String replyId, String abuseType) {
        String reply = replyId;
        // Uses the same comment-or-reply rule; abuseType is forwarded unchanged to whichever
        // endpoint is chosen.
        boolean isComment = reply == null || StringsKt.isBlank(reply);
        String messageId = message.getMessageId();
        String namespace = message.getNamespace();


        if (isComment) {
            return canvassApi.abuseVoteOnComment(contextId, namespace, messageId, abuseType, getRegion(), getLang());
        } else {
            return canvassApi.abuseVoteOnReply(contextId, namespace, messageId, replyId, abuseType, getRegion(), getLang());
        }
    }

    @Override
    public Single<ClearVote> clearVote(String contextId, Message message, String replyId) {
        String reply = replyId;
        // Uses the same comment-or-reply rule as the other vote methods.
        boolean isComment = reply == null || StringsKt.isBlank(reply);
        String messageId = message.getMessageId();
        String namespace = message.getNamespace();


        if (isComment) {
            return canvassApi.clearVoteOnComment(contextId, namespace, messageId, getRegion(), getLang());
        } else {
            return canvassApi.clearVoteOnReply(contextId, namespace, messageId, replyId, getRegion(), getLang());
        }
    }

    @Override
    public Single<PostResponse> deleteComment(String contextId, String userId, String messageId) {
        // The API takes userId before contextId, the reverse of this method's parameters. The swap
        // is intentional, and reordering here would send each id into the other's slot.
        return canvassApi.deleteComment(userId, contextId, messageId, getRegion(), getLang());
    }

    @Override
    public Single<PostResponse> deleteReply(String contextId, String userId, String replyId, String messageId) {
        // Applies the same userId-first reordering; replyId still precedes messageId.
        return canvassApi.deleteReply(userId, contextId, replyId, messageId, getRegion(), getLang());
    }

    @Override
    public Single<PostResponse> postMessage(String contextId, Post post) {
        // The namespace comes from the session here and is null when there is no stream config.
        return canvassApi.postMessage(contextId,  getNamespace(), post, getRegion(), getLang());
    }

    @Override
    public Single<PostResponse> postReply(String streamId, String commentId, Post post) {
        // streamId and commentId keep their order, with the session namespace placed between them.
        return canvassApi.postReply(streamId, getNamespace(), commentId, post, getRegion(), getLang());
    }

    @Override
    public Single<SmartLinkResponseWrapper> getSmartLink(String url) {
        return canvassApi.getSmartLink(url, getRegion(), getLang());
    }

    @Override
    public Single<BlockedUsersWrapper> blockNewUser(String contextId, String id) {
        return canvassApi.blockNewUser(contextId, id, getRegion(), getLang());
    }

    @Override
    public Single<TrendingTagsResponse> getTrendingTags(String contextId) {
        return canvassApi.getTrendingTags(contextId, getRegion(), getLang());
    }

    @Override
    public Single<GifStream> getGifStream(String fileType) {
        // fileType goes last, after region and language.
        return canvassApi.getPopularGifsFromTumblr(getRegion(), getLang(), fileType);
    }

    @Override
    public Single<GifStream> searchGifs(String query, String fileType) {
        // Keeps the same ordering as getGifStream, with the query placed first.
        return canvassApi.searchGifsFromTumblr(query, getRegion(), getLang(), fileType);
    }

    @Override
    public Single<CanvassMessageWrapper> getMessageDeeplink(String contextId, String id, String namespace) {
        // The namespace is supplied by the caller here rather than read from the session.
        return canvassApi.getMessageDeeplinkResponse(contextId, id, namespace, getRegion(), getLang());
    }

    @Override
    public Single<CanvassReplyDeeplink> getReplyDeeplink(String contextId, String id, String name, String namespace) {
        return canvassApi.getReplyDeeplinkResponse(contextId, id, name, namespace, getRegion(), getLang());
    }

    @Override
    public Single<HeartbeatResponse> createHeartbeat(String type, Heartbeat heartbeat) {
        // Uses the session namespace, placed before the heartbeat type.
        return canvassApi.createHeartbeat(getNamespace(), type, heartbeat, getRegion(), getLang());
    }

    @Override
    public Single<CanvassContextTagsWrapper> getContextTags(String contextId, int cursor) {
        return canvassApi.getTagsForContext(contextId, getNamespace(), cursor, getRegion(), getLang());
    }

    @Override
    public Single<CanvassPresenceWrapper> getPresence(String contextId, String type, MessageIds ids, String namespace) {
        // The caller's namespace goes after region and language, unlike most calls, which place
        // the namespace before them.
        return canvassApi.getCanvassPresence(contextId, type, ids, getRegion(), getLang(), namespace);
    }

    @Override
    public Single<CanvassMessages> getStreamWithReplies(String contextId, String start, String efs, String ifa, int count, String sortField, String sortType, String offsetId) {
        // The boolean argument is always true, so callers of this method cannot change it. count
        // comes before region and language, and sortField and sortType sit on either side of the
        // fixed flag.
        return canvassApi.getStreamWithRepliesByContext(contextId, start, efs, ifa, count,  getRegion(), getLang(), sortField, true,  sortType, offsetId);
    }

    /**
     * Reads the language from the current session parameters.
     * @return the language, or null if there are no session parameters
     */
    public static String getLang() {
        // The session config is read again on every call with no caching, so a request picks up
        // the current locale. Region and language are fetched by separate reads, so a single
        // request could combine values from two configs if the config changes in between.
        String value = null;
        CanvassParams params = CanvassSession.getStreamConfig();
        if (params != null) {
            value = params.locale;
        }
        return value;
    }

    /**
     * Reads the region from the current session parameters.
     * @return the region, or null if there are no session parameters
     */
    public static String getRegion() {
        // A null region is passed on to the API as it is.
        String value = null;
        CanvassParams params = CanvassSession.getStreamConfig();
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
        // Nulls are also passed on unchanged, and this value is reread on each polling tick.
        String value = null;
        CanvassParams params = CanvassSession.getStreamConfig();
        if (params != null) {
            value = params.namespace;
        }
        return value;
    }
}

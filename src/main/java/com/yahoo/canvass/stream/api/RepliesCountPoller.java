/*
 * The Function that getRepliesCount hands to flatMap. It ignores each interval tick value and
 * issues one getNewRepliesCount request, turning the Single into an Observable so flatMap can
 * merge it. The ids and flags captured by the constructor stay fixed for the subscription, while
 * namespace, region and language are read from the session again on every tick.
 */
package com.yahoo.canvass.stream.api;

import com.yahoo.canvass.stream.data.service.CanvassApi;

import io.reactivex.functions.Function;

/**
 * Fetches the new replies count on every polling tick.
 */
final class RepliesCountPoller implements Function {
    @Override
    public Object apply(Object it) {
        // The API is taken from the repository at tick time, not at construction.
        CanvassApi canvassApi = this.repository.canvassApi;
        String contextId = this.contextId;
        String namespace = CanvassRepositoryImpl.getNamespace();
        String messageId = this.messageId;
        String parentId = this.parentId;
        String lastId = this.lastId;
        String lang = CanvassRepositoryImpl.getLang();
        String region = CanvassRepositoryImpl.getRegion();
        boolean includeUserActivity = this.includeUserActivity;
        boolean enableUserActivity = this.enableUserActivity;
        // Region goes before language here; the boolean flags go last in the order they were
        // stored.
        return canvassApi.getNewRepliesCount(contextId, namespace, messageId, parentId, lastId, region, lang, includeUserActivity, enableUserActivity).toObservable();
    }

    /**
     * str is stored as lastId and notEnable as includeUserActivity; getRepliesCount passes the
     * timestamp and showActivityLabel into these positions.
     */
    RepliesCountPoller(CanvassRepositoryImpl repository, String contextId, String messageId, String parentId, String str, boolean notEnable, boolean enableUserActivity) {
        this.repository = repository;
        this.contextId = contextId;
        this.messageId = messageId;
        this.parentId = parentId;

        this.lastId = str;
        this.includeUserActivity = notEnable;
        this.enableUserActivity = enableUserActivity;
    }

    final CanvassRepositoryImpl repository;
    final String contextId;
    final String messageId;
    final String parentId;

    final String lastId;
    final boolean includeUserActivity;
    final boolean enableUserActivity;
}

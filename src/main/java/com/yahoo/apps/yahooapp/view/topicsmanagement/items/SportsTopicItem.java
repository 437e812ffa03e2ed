/*
 * Converts stored topic entities into sports topic items for the followed-topics list. Each entity
 * becomes one item, in input order, with its id, topic type, names, image URL and unread count
 * copied over. The namespace always comes from the sports constant loaded from the configuration
 * when the class initialises. The items are always enabled, start not hidden, and report the
 * followed-topic view type.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement.items;

import com.yahoo.apps.yahooapp.model.local.entity.TopicEntity;
import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicsConfig;
import com.yahoo.apps.yahooapp.view.topicsmanagement.holder.TopicsBaseAdapter;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class SportsTopicItem extends TopicsBaseItem {
/**
 * The holder for constant 'namespace'
 *
 */
    private static final String CLIENT_NAMESPACE = TopicsConfig.ClientNamespace.sports.clientNamespace;

    @Override
    public final int getType() {
        // Returns the same ordinal whatever the item's enabled or hidden state, since neither flag
        // is consulted.
        TopicsBaseAdapter.ViewType viewType = TopicsBaseAdapter.ViewType.TOPIC_TYPE;
        return viewType.ordinal();
    }

    private SportsTopicItem(final String id, final String idType, final String longName,
                            final String shortName, final String imageUrl,
                            final String namespace, final int unreadCount) {
        // In this nine-argument base constructor the int slot is position, so each item's position
        // starts at the entity's unread count.
        super(id, idType, longName, shortName, imageUrl, true, namespace, unreadCount, false);

        // The base constructor ran the same checks first, so a null argument is rejected there.
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(idType, "idType");
        Intrinsics.checkParameterIsNotNull(longName, "longName");
        Intrinsics.checkParameterIsNotNull(shortName, "shortName");
        Intrinsics.checkParameterIsNotNull(imageUrl, "imageUrl");
        Intrinsics.checkParameterIsNotNull(namespace, "ns");
    }

    public static final String getNamespace() {
        return CLIENT_NAMESPACE;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }

        public static List<SportsTopicItem> fromEntityList(List<TopicEntity> entityList) {
            Intrinsics.checkParameterIsNotNull(entityList, "entityList");
            Iterable<TopicEntity> iterable = entityList;
            // The input is a List, so its size is used as the initial capacity; an empty list
            // returns an empty result.
            Collection<SportsTopicItem> collection = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            Iterator<TopicEntity> iterator = iterable.iterator();

            while (iterator.hasNext()) {
                TopicEntity entity = iterator.next();
                // The entity's namespace field is ignored in favour of the class constant.
                collection.add(new SportsTopicItem(
                        entity.topicId,
                        entity.topicType,
                        entity.longName,
                        entity.shortName,
                        entity.imageUrl,
                        SportsTopicItem.getNamespace(),
                        entity.unreadCount));
            }

            return (List<SportsTopicItem>) ((List) collection);
        }
    }

    public static final Companion COMPANION = new Companion((byte) 0);

    public SportsTopicItem(String id, String idType, String longName,
                           String shortName, String imageUrl, String namespace,
                           int unreadCount, byte marker) {
        // Only forwards to the private constructor; the marker byte has no effect.
        this(id, idType, longName, shortName, imageUrl, namespace, unreadCount);
    }
}

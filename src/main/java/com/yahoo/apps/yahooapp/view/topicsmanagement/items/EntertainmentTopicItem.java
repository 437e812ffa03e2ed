/*
 * Turns stored topic entities into entertainment topic items for the topics list. fromEntityList
 * walks the entity list once and builds one item per entity in input order, keeping each entity's
 * own namespace. The class does not override getType, so its items use the base class's
 * followed-topic view type. The namespace constant is read once from the configuration when the
 * class loads and is exposed through getNamespace.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement.items;

import com.yahoo.apps.yahooapp.model.local.entity.TopicEntity;
import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicsConfig;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class EntertainmentTopicItem extends TopicsBaseItem {
/**
 * The holder for constant 'namespace'
 *
 */
    private static final String CLIENT_NAMESPACE = TopicsConfig.ClientNamespace.entertainment.clientNamespace;

    private EntertainmentTopicItem(final String id, final String idType, final String longName,
                                   final String shortName, final String imageUrl,
                                   final String namespace, final int unreadCount) {
        // The int slot of this nine-argument base constructor is position, so the entity's unread
        // count becomes the item's starting position; enabled is always true and hidden always
        // false.
        super(id, idType, longName, shortName, imageUrl, true, namespace, unreadCount, false);

        // The base constructor has already run the same null checks, so a null argument is
        // rejected there first.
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

        public static List<EntertainmentTopicItem> fromEntityList(List<TopicEntity> entityList) {
            Intrinsics.checkParameterIsNotNull(entityList, "entityList");
            Iterable<TopicEntity> iterable = entityList;
            // collectionSizeOrDefault returns the real size for any collection, so the list is
            // presized to one slot per entity; an empty input gives an empty list.
            Collection<EntertainmentTopicItem> collection = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            Iterator<TopicEntity> iterator = iterable.iterator();

            while (iterator.hasNext()) {
                TopicEntity entity = iterator.next();
                // Unlike the finance, politics, sports and tech variants, this keeps the entity's
                // namespace rather than the class constant.
                collection.add(new EntertainmentTopicItem(
                        entity.topicId,
                        entity.topicType,
                        entity.longName,
                        entity.shortName,
                        entity.imageUrl,
                        entity.namespace,
                        entity.unreadCount));
            }

            return (List<EntertainmentTopicItem>) ((List) collection);
        }
    }

    /**
     * The byte constructor lets this singleton be created from outside the private constructor;
     * the marker value is ignored, and fromEntityList is static, so callers need not use this
     * instance.
     */
    public static final Companion COMPANION = new Companion((byte) 0);

    public EntertainmentTopicItem(String id, String idType, String longName, String shortName,
                                  String imageUrl, String namespace, int unreadCount,
                                  byte marker) {
        this(id, idType, longName, shortName, imageUrl, namespace, unreadCount);
    }
}

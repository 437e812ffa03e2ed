/*
 * Turns stored topic entities whose category has no dedicated item class into generic topic items.
 * fromEntityList builds one item per entity in order and keeps each entity's own namespace, since
 * this class has no namespace constant of its own. The items inherit the followed-topic view type
 * and carry no unread count.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement.items;

import com.yahoo.apps.yahooapp.model.local.entity.TopicEntity;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class UnknownTopicItem extends TopicsBaseItem {

    private UnknownTopicItem(final String id, final String idType, final String longName,
                             final String shortName, final String imageUrl,
                             final String namespace) {
        // Mask 128 lacks bit 0x100, so hidden stays false; position starts at 0 and enabled is
        // always true.
        super(id, idType, longName, shortName, imageUrl, true, namespace, false, 128);

        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(idType, "idType");
        Intrinsics.checkParameterIsNotNull(longName, "longName");
        Intrinsics.checkParameterIsNotNull(shortName, "shortName");
        Intrinsics.checkParameterIsNotNull(imageUrl, "imageUrl");
        Intrinsics.checkParameterIsNotNull(namespace, "ns");
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }

        public static List<UnknownTopicItem> fromEntityList(List<TopicEntity> entityList) {
            Intrinsics.checkParameterIsNotNull(entityList, "entityList");
            Iterable<TopicEntity> iterable = entityList;
            // Presized to the entity count; an empty list gives an empty result.
            Collection<UnknownTopicItem> collection = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            Iterator<TopicEntity> iterator = iterable.iterator();

            while (iterator.hasNext()) {
                TopicEntity entity = iterator.next();
                // The entity's unread count is not carried over, unlike the item types that take
                // one.
                collection.add(new UnknownTopicItem(
                        entity.topicId,
                        entity.topicType,
                        entity.longName,
                        entity.shortName,
                        entity.imageUrl,
                        entity.namespace));
            }

            return (List<UnknownTopicItem>) ((List) collection);
        }
    }

    public static final Companion COMPANION = new Companion((byte) 0);

    public UnknownTopicItem(String id, String idType, String longName,
                            String shortName, String imageUrl, String namespace,
                            byte marker) {
        // The marker byte is ignored; this only forwards to the private constructor.
        this(id, idType, longName, shortName, imageUrl, namespace);
    }
}

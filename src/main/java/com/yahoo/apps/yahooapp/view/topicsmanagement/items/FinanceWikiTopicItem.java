/*
 * Turns stored topic entities into finance wiki topic items that always use the followed-topic
 * view type. fromEntityList builds one item per entity in input order, copying its id, topic type,
 * names and image URL, and assigns the class's own namespace constant instead of the entity's
 * namespace. Unlike the finance variant, these items carry no unread count and do not depend on
 * sign-in state.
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

public final class FinanceWikiTopicItem extends TopicsBaseItem {
/**
 * The holder for constant 'namespace'
 *
 */
    private static final String CLIENT_NAMESPACE = TopicsConfig.ClientNamespace.finance_wiki.clientNamespace;

    @Override
    public final int getType() {
        // The view type does not read the enabled flag, so disabling an item leaves its layout
        // unchanged.
        TopicsBaseAdapter.ViewType viewType = TopicsBaseAdapter.ViewType.TOPIC_TYPE;
        return viewType.ordinal();
    }

    private FinanceWikiTopicItem(final String id, final String idType, final String longName,
                                 final String shortName, final String imageUrl,
                                 final String namespace) {
        // Mask 128 lacks bit 0x100 (128 & 0x100 = 0), so the hidden argument false passes through
        // unchanged; position starts at 0 and enabled is always true.
        super(id, idType, longName, shortName, imageUrl, true, namespace, false, 128);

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

        public static List<FinanceWikiTopicItem> fromEntityList(List<TopicEntity> entityList) {
            Intrinsics.checkParameterIsNotNull(entityList, "entityList");
            Iterable<TopicEntity> iterable = entityList;
            // Presized to the entity count because the input is a collection; an empty input gives
            // an empty list.
            Collection<FinanceWikiTopicItem> collection = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            Iterator<TopicEntity> iterator = iterable.iterator();

            while (iterator.hasNext()) {
                TopicEntity entity = iterator.next();
                // The entity's unread count and namespace are not used for this item type.
                collection.add(new FinanceWikiTopicItem(
                        entity.topicId,
                        entity.topicType,
                        entity.longName,
                        entity.shortName,
                        entity.imageUrl,
                        FinanceWikiTopicItem.getNamespace()));
            }

            return (List<FinanceWikiTopicItem>) ((List) collection);
        }
    }

    public static final Companion COMPANION = new Companion((byte) 0);

    public FinanceWikiTopicItem(String id, String idType, String longName,
                                String shortName, String imageUrl, String namespace,
                                byte marker) {
        // The marker byte is ignored; this public overload only forwards to the private
        // constructor.
        this(id, idType, longName, shortName, imageUrl, namespace);
    }
}

/*
 * Turns stored topic entities into finance topic items whose view type depends on sign-in state.
 * Each item fetches the account manager from the component holder when it is built and keeps it,
 * and getType asks it on every call, so the same item can switch between the followed-topic and
 * recommended-finance layouts as the user signs in or out. fromEntityList builds one item per
 * entity in order and stamps every item with the finance namespace constant, ignoring the entity's
 * own namespace.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement.items;

import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.model.local.entity.TopicEntity;
import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicsConfig;
import com.yahoo.apps.yahooapp.view.topicsmanagement.holder.TopicsBaseAdapter;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class FinanceTopicItem extends TopicsBaseItem {
    private final YahooAccountManager account;

/**
 * The holder for constant 'namespace'
 *
 */
    private static final String CLIENT_NAMESPACE = TopicsConfig.ClientNamespace.finance.clientNamespace;
    /**
     * Public mutable quote values that start at 0.0; nothing here sets them, and the base class
     * does not write them to a parcel.
     */
    public double price;
    public double change;

    @Override
    public final int getType() {
        TopicsBaseAdapter.ViewType viewType;
        // Both conditions are needed for the followed layout: a disabled item, or any item while
        // signed out, is shown as a recommendation. Because enabled is tested first, isLoggedIn is
        // not called for disabled items.
        if (enabled && account.isLoggedIn()) {
            viewType = TopicsBaseAdapter.ViewType.TOPIC_TYPE;
        } else {
            viewType = TopicsBaseAdapter.ViewType.RECOMMENDED_FINANCE_TYPE;
        }

        return viewType.ordinal();
    }

    private FinanceTopicItem(final String id, final String idType, final String longName, final String shortName, final String imageUrl,
                             final String namespace, final int unreadCount) {
        // The int slot here is the base class's position, so the unread count becomes the item's
        // starting position.
        super(id, idType, longName, shortName, imageUrl, true, namespace, unreadCount, false);

        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(idType, "idType");
        Intrinsics.checkParameterIsNotNull(longName, "longName");
        Intrinsics.checkParameterIsNotNull(shortName, "shortName");
        Intrinsics.checkParameterIsNotNull(imageUrl, "imageUrl");
        Intrinsics.checkParameterIsNotNull(namespace, "ns");

        ComponentHolder.Companion companion = ComponentHolder.COMPANION;
        // The component must already be available whenever an item is built, including inside
        // fromEntityList, because the account manager is looked up here rather than passed in.
        this.account = ComponentHolder.Companion.getComponent().getAccountManager();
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

        public static List<FinanceTopicItem> fromEntityList(List<TopicEntity> entityList) {
            Intrinsics.checkParameterIsNotNull(entityList, "entityList");
            Iterable<TopicEntity> iterable = entityList;
            // Presized to the entity count since the input is a collection; an empty list gives an
            // empty result.
            Collection<FinanceTopicItem> collection = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            Iterator<TopicEntity> iterator = iterable.iterator();

            while (iterator.hasNext()) {
                TopicEntity entity = iterator.next();
                collection.add(new FinanceTopicItem(
                        entity.topicId,
                        entity.topicType,
                        entity.longName,
                        entity.shortName,
                        entity.imageUrl,
                        FinanceTopicItem.getNamespace(),
                        entity.unreadCount));
            }

            return (List<FinanceTopicItem>) ((List) collection);
        }
    }

    public static final Companion COMPANION = new Companion((byte) 0);

    public FinanceTopicItem(String id, String idType, String longName,
                            String shortName, String imageUrl, String namespace,
                            int unreadCount, byte marker) {
        // Only forwards to the private constructor; the marker byte is ignored.
        this(id, idType, longName, shortName, imageUrl, namespace, unreadCount);
    }
}

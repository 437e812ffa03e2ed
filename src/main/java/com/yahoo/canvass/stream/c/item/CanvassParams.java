/*
 * Gathers a stream's configuration into one mutable object: context id, tags, URLs, locale, sort
 * order, callbacks and UI hooks. Instances come only from Builder.build(), which passes the
 * builder to the private constructor to copy its fields. Companion.copy starts a fresh Builder
 * from an existing instance's values. Fields hold references rather than copies, so a builder, the
 * objects built from it and any copies share the same lists, maps, callbacks and EnumSet. Several
 * public fields have no builder counterpart and are assigned directly on the built object.
 */
package com.yahoo.canvass.stream.c.item;

import android.text.SpannableString;

import com.yahoo.canvass.stream.data.entity.label.UserLabelsConfig;
import com.yahoo.canvass.stream.data.entity.message.Author;
import com.yahoo.canvass.stream.data.entity.message.Message;
import com.yahoo.canvass.stream.ui.view.enums.CanvassInputType;
import com.yahoo.canvass.stream.ui.view.enums.CustomAuthorFlag;
import com.yahoo.canvass.stream.ui.view.enums.ScreenName;
import com.yahoo.canvass.stream.ui.view.enums.SortType;
import com.yahoo.canvass.stream.ui.view.holders.ItemViewHolder;
import com.yahoo.canvass.stream.ui.view.listeners.Checkable;
import com.yahoo.canvass.stream.ui.view.listeners.UiMarker;
import com.yahoo.canvass.widget.carousel.api.CarouselApi;
import com.yahoo.canvass.widget.trendingtags.listener.TrendingTagsCallback;

import kotlin.collections.EmptyList;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;

public final class CanvassParams {

    /**
     * Holds the static copy helper; Companion's constructor is private, so this field is the only
     * instance created here.
     */
    public static final Companion Companion = new Companion();

    /**
     * Defaults to the empty string from Builder and is null only if a caller passes null to
     * Builder.contextId or setContextId.
     */
    public String contextId;

    /**
     * Like unionWithTags and authorDomains, this defaults to Kotlin's shared read-only EmptyList,
     * so adding to it without first assigning a new list throws UnsupportedOperationException.
     */
    public List<String> intersectionWithTags;

    public List<String> unionWithTags;

    public String contextUrl;

    public String displayTitle;

    public String authorName;

    String authorUrl;

    String shareUrl;

    boolean mediaAvailability;

    /**
     * Stays 0 unless code in this package sets it on the builder; copy carries the value across.
     */
    int maxItems;

    boolean showHeader;

    /**
     * Region and locale default to "US" and "en-US" in Builder, and copy keeps whatever the source
     * holds, including null.
     */
    public String region;

    public String locale;

    /**
     * Starts as the Builder's placeholder string unless Builder.namespace replaces it.
     */
    public String namespace;

    public boolean showReplies;

    public List<? extends CanvassInputType> inputTypes;

    CarouselApi carouselApi;

    public List<? extends Author> authors;

    public boolean readOnly;

    /**
     * Defaults to SortType.NEWEST when the builder is not given another order.
     */
    public SortType sortType;

    public String trackingId;

    public String section;

    public String source;

    public ActivityCallback activityCallback;

    public ExtraParams extraParams;

    public VisibilityCheck visibilityCheck;

    public ItemViewHolder itemViewHolder;

    public Map<Object, ? extends Object> customData;

    public AvailabilityCheck availabilityCheck;

    /**
     * Starts as an empty EnumSet per Builder, but copy hands the same set to the new instance, so
     * adding a flag to either changes both.
     */
    public EnumSet<CustomAuthorFlag> customAuthorFlags;

    public ScreenName screenName;

    UiMarker uiMarker;

    public UserLabelsConfig userLabelsConfig;

    /**
     * Stays 0 unless set on the builder from within the package; copy carries it over.
     */
    public int pageSize;

    /**
     * System UI visibility flags for the comments screens; null leaves the host's. Set directly,
     * like message.
     */
    public Integer systemUiFlags;

    public SpannableString styledTitle;

    public Map<String, ? extends Object> additionalParams;

    /**
     * Filled from the builder at construction but left out of Companion.copy, as are
     * socialAuthAvailable, editEnabled, checkable and trendingTagsCallback, so a copy gets null or
     * false for these.
     */
    public ShareOptions shareOptions;

    /**
     * Set by the constructor from the builder but not carried by copy, so a copy gets the
     * builder's empty list.
     */
    public List<String> authorDomains;

    public boolean socialAuthAvailable;

    private TrendingTagsCallback trendingTagsCallback;

    public boolean editEnabled;

    public Checkable checkable;

    public Message message;

    /**
     * Neither the constructor nor copy sets this, so it is null on every new or copied instance
     * until assigned.
     */
    public ScreenName currentScreenName;

    /**
     * Tags selected in the stream (e.g. a trending tag's stream), set directly like message.
     */
    public List<String> parentIds;

    /**
     * Like currentScreenName, null on every new or copied instance until assigned directly.
     */
    public String domain;

    /**
     * The tag features of the stream: context tags fetched with it and clickable tag links in its
     * messages. Off unless assigned, like message.
     */
    public boolean loadMore;

    /**
     * A private stream: its messages are shared through shareOptions, with checkable asked first.
     */
    public boolean isPrivate;

    /**
     * Private, so build() is the only way in. Copies each builder field by reference and leaves
     * systemUiFlags, message, currentScreenName, parentIds, domain, loadMore and isPrivate at
     * their Java defaults.
     */
    private CanvassParams(final Builder builder) {
        this.contextId = builder.contextId;
        this.intersectionWithTags = builder.intersectionWithTags;
        this.unionWithTags = builder.unionWithTags;
        this.contextUrl = builder.contextUrl;
        this.displayTitle = builder.displayTitle;
        this.authorName = builder.authorName;
        this.authorUrl = builder.authorUrl;
        this.shareUrl = builder.shareUrl;
        this.maxItems = builder.maxItems;
        this.mediaAvailability = builder.mediaAvailability;
        this.showHeader = builder.showHeader;
        this.region = builder.region;
        this.locale = builder.locale;
        this.namespace = builder.namespace;
        this.showReplies = builder.showReplies;
        this.inputTypes = builder.inputTypes;
        this.carouselApi = builder.carouselApi;
        this.authors = builder.authors;
        this.readOnly = builder.readOnly;
        this.sortType = builder.sortType;
        this.trackingId = builder.trackingId;
        this.section = builder.section;
        this.source = builder.source;
        this.activityCallback = builder.activityCallback;
        this.extraParams = builder.extraParams;
        this.visibilityCheck = builder.visibilityCheck;
        this.itemViewHolder = builder.itemViewHolder;
        this.customData = builder.customData;
        this.availabilityCheck = builder.availabilityCheck;
        this.customAuthorFlags = builder.customAuthorFlags;
        this.screenName = builder.screenName;
        this.uiMarker = builder.uiMarker;
        this.userLabelsConfig = builder.userLabelsConfig;
        this.pageSize = builder.pageSize;
        this.styledTitle = builder.styledTitle;
        this.additionalParams = builder.additionalParams;
        this.authorDomains = builder.authorDomains;
        this.socialAuthAvailable = builder.socialAuthAvailable;
        this.trendingTagsCallback = builder.trendingTagsCallback;
        this.editEnabled = builder.editEnabled;
        this.shareOptions = builder.shareOptions;
        this.checkable = builder.checkable;

    }

    /**
     * Has the same effect as assigning the public field; there is no validation, so null or empty
     * ids pass through.
     */
    public final void setContextId(String contextId) {
        this.contextId = contextId;
    }


    /**
     * Only contextId, namespace and activityCallback have fluent setters. The other fields are
     * package-private and are assigned directly by code in this package, as copy does.
     */
    public final static class Builder {
        /**
         * These initial values become the built object's values for anything the caller leaves
         * untouched.
         */
        String contextId = "";
        /**
         * EmptyList is cast to a raw List to fit the List<String> field; it is one shared
         * read-only instance.
         */
        List<String> intersectionWithTags = (List) EmptyList.INSTANCE;
        List<String> unionWithTags = (List) EmptyList.INSTANCE;
        List<String> authorDomains = (List) EmptyList.INSTANCE;
        String contextUrl;
        String displayTitle;
        String authorName;
        String authorUrl;
        String shareUrl;
        String region = "US";
        String locale = "en-US";
        boolean showReplies;
        List<? extends CanvassInputType> inputTypes;
        boolean mediaAvailability;
        int maxItems;
        boolean socialAuthAvailable;
        boolean showHeader;
        CarouselApi carouselApi;
        List<? extends Author> authors;
        boolean readOnly;
        SortType sortType = SortType.NEWEST;
        String trackingId;
        String section;
        String source;
        ActivityCallback activityCallback;
        ExtraParams extraParams;
        VisibilityCheck visibilityCheck;
        ItemViewHolder itemViewHolder;
        TrendingTagsCallback trendingTagsCallback;
        Map<Object, ? extends Object> customData;
        AvailabilityCheck availabilityCheck;
        ScreenName screenName;
        UiMarker uiMarker;
        UserLabelsConfig userLabelsConfig;
        int pageSize;
        SpannableString styledTitle;
        Map<String, ? extends Object> additionalParams;
        boolean editEnabled;
        ShareOptions shareOptions;
        Checkable checkable;

        /**
         * Each Builder gets a fresh empty set, so two builders never share flags unless copy
         * passes one across.
         */
        EnumSet<CustomAuthorFlag> customAuthorFlags = EnumSet.noneOf(CustomAuthorFlag.class);

        String namespace = "YAHOO_INVALID";

        /**
         * Each setter mutates this builder and returns it, so calls chain.
         */
        public final Builder contextId(final String contextId) {
            this.contextId = contextId;
            return this;
        }

        public final Builder namespace(final String namespace) {
            this.namespace = namespace;
            return this;
        }

        public final Builder activityCallback(final ActivityCallback activityCallback) {
            this.activityCallback = activityCallback;
            return this;
        }

        /**
         * Each call creates a new instance from the builder's current values. The builder can be
         * reused, and instances built from it share its list and map references.
         */
        public final CanvassParams build() {
            return new CanvassParams(this);
        }
    }

    public static final class Companion {
        private Companion() {}

        /** Builds a new instance from the given params; not every field is carried over. */
        public static CanvassParams copy(final CanvassParams canvassParams) {
            // Starts from a fresh Builder, so anything not assigned below keeps its Builder
            // default. For example, authorDomains becomes the empty list and editEnabled false
            // even when the source had them set.
            Builder builder = new Builder().contextId(canvassParams.contextId);
            builder.intersectionWithTags = canvassParams.intersectionWithTags;
            builder.unionWithTags = canvassParams.unionWithTags;
            builder.contextUrl = canvassParams.contextUrl;
            builder.displayTitle = canvassParams.displayTitle;
            builder.authorName = canvassParams.authorName;
            builder.authorUrl = canvassParams.authorUrl;
            builder.shareUrl = canvassParams.shareUrl;
            builder.maxItems = canvassParams.maxItems;
            builder.showHeader = canvassParams.showHeader;
            builder.mediaAvailability = canvassParams.mediaAvailability;
            builder.region = canvassParams.region;
            builder.locale = canvassParams.locale;
            // namespace(...) returns the same builder, so this reassignment behaves exactly like a
            // direct field assignment.
            builder = builder.namespace(canvassParams.namespace);
            builder.showReplies = canvassParams.showReplies;
            builder.inputTypes = canvassParams.inputTypes;
            builder.carouselApi = canvassParams.carouselApi;
            builder.authors = canvassParams.authors;
            builder.readOnly = canvassParams.readOnly;
            builder.sortType = canvassParams.sortType;
            builder.trackingId = canvassParams.trackingId;
            builder.section = canvassParams.section;
            builder.source = canvassParams.source;
            builder = builder.activityCallback(canvassParams.activityCallback);
            builder.extraParams = canvassParams.extraParams;
            builder.visibilityCheck = canvassParams.visibilityCheck;
            builder.itemViewHolder = canvassParams.itemViewHolder;
            builder.customData = canvassParams.customData;
            builder.availabilityCheck = canvassParams.availabilityCheck;
            builder.customAuthorFlags = canvassParams.customAuthorFlags;
            builder.screenName = canvassParams.screenName;
            builder.uiMarker = canvassParams.uiMarker;
            builder.userLabelsConfig = canvassParams.userLabelsConfig;
            builder.pageSize = canvassParams.pageSize;
            builder.styledTitle = canvassParams.styledTitle;
            builder.additionalParams = canvassParams.additionalParams;
            // Besides the fields skipped above, systemUiFlags, message, parentIds, domain,
            // loadMore and isPrivate also revert to defaults, because the constructor never sets
            // them.
            return builder.build();
        }
    }
}

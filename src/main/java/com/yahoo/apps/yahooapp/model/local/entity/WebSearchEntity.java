/*
 * Final-field value holders for one web search answer: five optional header strings plus six
 * required lists of result, bio, related, also-searched, profile-link and movie/TV-show items.
 * Each nested item class with a private type field stores the ordinal of a WebSearchItemType
 * constant. That ordinal is chosen by the item's public constructor and counted in equals,
 * hashCode and toString. Entity classes compare field by field with the null-safe
 * Intrinsics.areEqual, so equality of the top entity runs through List.equals into the element
 * classes' equals. Constructors check required fields for null before assigning anything, so a
 * failed check leaves no half-built object.
 */
package com.yahoo.apps.yahooapp.model.local.entity;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class WebSearchEntity {
    public static final ConstructorMarker COMPANION = new ConstructorMarker((byte) 0);
    public final String abstractText;
    public final List<WebSearchResultEntity> results;
    public final String sourceUrl;
    public final String subTitle;
    public final String thumbnail;
    public final String title;
    public final List<WebSearchBioEntity> infos;
    public final List<WebSearchRelatedResultEntity> related;
    public final List<AlsoSearchedItemEntity> alsoSearched;
    public final List<ProfileLinkEntity> profileLinks;
    public final List<MovieTVShowItemEntity> moviesTVShows;

    /**
     * The five header strings are never handed to Intrinsics.checkParameterIsNotNull and may be null. hashCode counts a
     * null as 0.
     */
    public WebSearchEntity(String title, String subTitle, String sourceUrl, String thumbnail, String abstractText, List<WebSearchResultEntity> results, List<WebSearchBioEntity> infos, List<WebSearchRelatedResultEntity> related, List<AlsoSearchedItemEntity> alsoSearched, List<ProfileLinkEntity> profileLinks, List<MovieTVShowItemEntity> moviesTVShows) {
        // All six lists are required. The first null found throws with that parameter's name, and
        // the object is never built.
        Intrinsics.checkParameterIsNotNull(results, "results");
        Intrinsics.checkParameterIsNotNull(infos, "infos");
        Intrinsics.checkParameterIsNotNull(related, "related");
        Intrinsics.checkParameterIsNotNull(alsoSearched, "alsoSearched");
        Intrinsics.checkParameterIsNotNull(profileLinks, "profileLinks");
        Intrinsics.checkParameterIsNotNull(moviesTVShows, "moviesTVShows");
        this.title = title;
        this.subTitle = subTitle;
        this.sourceUrl = sourceUrl;
        this.thumbnail = thumbnail;
        this.abstractText = abstractText;
        // Lists are kept by reference, not copied. If a caller later mutates one, this entity's
        // equals and hashCode results change, which matters if it is held in a hash-based
        // collection.
        this.results = results;
        this.infos = infos;
        this.related = related;
        this.alsoSearched = alsoSearched;
        this.profileLinks = profileLinks;
        this.moviesTVShows = moviesTVShows;
    }

    /**
     * One labelled fact row holding a list of values. Built through the public constructor, its
     * type is always the BIO ordinal, 0.
     */
    public static final class WebSearchBioEntity {
        public final String label;
        public final List<WebSearchInfoValue> data;

        /**
         * Holds an enum ordinal, not the enum's label. Reordering the WebSearchItemType constants
         * shifts these numbers and so changes hashCode and toString output.
         */
        private final int type;

        /**
         * Called here only by the two-argument constructor below, which fixes type. Label and data
         * must be non-null or construction throws.
         */
        private WebSearchBioEntity(String label, List<WebSearchInfoValue> data, int type) {
            Intrinsics.checkParameterIsNotNull(label, "label");
            Intrinsics.checkParameterIsNotNull(data, "data");
            this.label = label;
            this.data = data;
            this.type = type;
        }

        public WebSearchBioEntity(String label, List<WebSearchInfoValue> data) {
            this(label, data, WebSearchItemType.BIO.ordinal());
        }

/**
 * Nested inside WebSearchBioEntity: one value of a bio row, an optional link plus its text.
 * Neither field is null-checked, so either may be null.
 */
public static final class WebSearchInfoValue {
    public final String text;
    private final String url;

    /**
     * Parameters come as url then text, the reverse of the field declarations. Swapping arguments
     * at a call site still compiles because both are String.
     */
    public WebSearchInfoValue(String url, String text) {
        this.url = url;
        this.text = text;
    }

    /**
     * The same-reference check returns true first. Otherwise both url and text must match under
     * Intrinsics.areEqual, so two nulls count as equal.
     */
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof WebSearchInfoValue) {
                WebSearchInfoValue webSearchInfoValue = (WebSearchInfoValue) o;
                if (Intrinsics.areEqual(this.url, webSearchInfoValue.url) && Intrinsics.areEqual(this.text, webSearchInfoValue.text)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Standard 31-multiplier combination with null mapped to 0. For example, url null and text "a"
     * gives 0 * 31 + 97 = 97.
     */
    public final int hashCode() {
        String str = this.url;
        int i = 0;
        int i2 = (str != null ? str.hashCode() : 0) * 31;
        String str2 = this.text;
        if (str2 != null) {
            i = str2.hashCode();
        }
        return i2 + i;
    }

    public final String toString() {
        return "WebSearchInfoValue(url=" + this.url + ", text=" + this.text + ")";
    }
}

        /**
         * Besides label and data, the stored type must match. data is compared through
         * List.equals, which checks elements pairwise in order using WebSearchInfoValue.equals, so
         * the same values in another order are unequal.
         */
        public final boolean equals(Object o) {
            if (this != o) {
                if (o instanceof WebSearchBioEntity) {
                    WebSearchBioEntity webSearchBioEntity = (WebSearchBioEntity) o;
                    if (Intrinsics.areEqual(this.label, webSearchBioEntity.label) && Intrinsics.areEqual(this.data, webSearchBioEntity.data)) {
                        return this.type == webSearchBioEntity.type ? true : false;
                    }
                }
                return false;
            }
            return true;
        }

        /**
         * Computes (h(label) * 31 + h(data)) * 31 + type. For a row built as BIO, the final term
         * adds 0.
         */
        public final int hashCode() {
            String str = this.label;
            int i = 0;
            int i2 = (str != null ? str.hashCode() : 0) * 31;
            List<WebSearchInfoValue> list = this.data;
            if (list != null) {
                i = list.hashCode();
            }
            return ((i2 + i) * 31) + this.type;
        }

        public final String toString() {
            return "WebSearchBioEntity(label=" + this.label + ", data=" + this.data + ", type=" + this.type + ")";
        }
    }

    /**
     * A related-search suggestion with a title and a source string. Its public constructor sets
     * type to the ALSO_SEARCHED ordinal, 3.
     */
    public static final class AlsoSearchedItemEntity {
        public final String src;
        public final String title;
        private final int type;

        private AlsoSearchedItemEntity(String title, String src, int type) {
            Intrinsics.checkParameterIsNotNull(title, "title");
            Intrinsics.checkParameterIsNotNull(src, "src");
            this.title = title;
            this.src = src;
            this.type = type;
        }

        public AlsoSearchedItemEntity(String title, String src) {
            this(title, src, WebSearchItemType.ALSO_SEARCHED.ordinal());
        }

        /**
         * Title, src and type must all match. The && chain stops at the first mismatch.
         */
        public final boolean equals(Object o) {
            if (this != o) {
                if (o instanceof AlsoSearchedItemEntity) {
                    AlsoSearchedItemEntity alsoSearchedItemEntity = (AlsoSearchedItemEntity) o;
                    if (Intrinsics.areEqual(this.title, alsoSearchedItemEntity.title) && Intrinsics.areEqual(this.src, alsoSearchedItemEntity.src)) {
                        return this.type == alsoSearchedItemEntity.type ? true : false;
                    }
                }
                return false;
            }
            return true;
        }

        /**
         * Worked example with title "a" (hash 97), src "b" (hash 98) and type 3: (97 * 31 + 98) *
         * 31 + 3 = 3105 * 31 + 3 = 96258.
         */
        public final int hashCode() {
            String str = this.title;
            int i = 0;
            int i2 = (str != null ? str.hashCode() : 0) * 31;
            String str2 = this.src;
            if (str2 != null) {
                i = str2.hashCode();
            }
            return ((i2 + i) * 31) + this.type;
        }

        public final String toString() {
            return "AlsoSearchedItemEntity(title=" + this.title + ", src=" + this.src + ", type=" + this.type + ")";
        }
    }

    /**
     * A movie or TV-show entry. All three strings are required, and the public constructor sets
     * type to the MOVIE_TV_SHOW ordinal, 2.
     */
    public static final class MovieTVShowItemEntity {
        public final String date;
        public final String src;
        public final String title;
        private final int type;

        private MovieTVShowItemEntity(String title, String src, String date, int type) {
            Intrinsics.checkParameterIsNotNull(title, "title");
            Intrinsics.checkParameterIsNotNull(src, "src");
            Intrinsics.checkParameterIsNotNull(date, "date");
            this.title = title;
            this.src = src;
            this.date = date;
            this.type = type;
        }

        public MovieTVShowItemEntity(String title, String src, String date) {
            this(title, src, date, WebSearchItemType.MOVIE_TV_SHOW.ordinal());
        }

        public final boolean equals(Object o) {
            if (this != o) {
                if (o instanceof MovieTVShowItemEntity) {
                    MovieTVShowItemEntity movieTVShowItemEntity = (MovieTVShowItemEntity) o;
                    // Title, src and date are compared in that order before type; the && chain
                    // stops at the first mismatch.
                    if (Intrinsics.areEqual(this.title, movieTVShowItemEntity.title) && Intrinsics.areEqual(this.src, movieTVShowItemEntity.src) && Intrinsics.areEqual(this.date, movieTVShowItemEntity.date)) {
                        return this.type == movieTVShowItemEntity.type ? true : false;
                    }
                }
                return false;
            }
            return true;
        }

        /**
         * Folds title, src, date and type in that order, multiplying the running value by 31
         * before adding each next term.
         */
        public final int hashCode() {
            String str = this.title;
            int i = 0;
            int i2 = (str != null ? str.hashCode() : 0) * 31;
            String str2 = this.src;
            int hashCode = (i2 + (str2 != null ? str2.hashCode() : 0)) * 31;
            String str3 = this.date;
            if (str3 != null) {
                i = str3.hashCode();
            }
            return ((hashCode + i) * 31) + this.type;
        }

        public final String toString() {
            return "MovieTVShowItemEntity(title=" + this.title + ", src=" + this.src + ", date=" + this.date + ", type=" + this.type + ")";
        }
    }

    /**
     * A profile link entry. Only lowerTxt is required, and the public constructor sets type to the
     * PROFILE ordinal, 1.
     */
    public static final class ProfileLinkEntity {
        public final String lowerTxt;
        public final String txt;
        public final String url;
        private final int type;

        /**
         * txt and url are not handed to Intrinsics.checkParameterIsNotNull here and may be null. hashCode maps null to 0.
         */
        private ProfileLinkEntity(String txt, String url, String lowerTxt, int type) {
            Intrinsics.checkParameterIsNotNull(lowerTxt, "lowerTxt");
            this.txt = txt;
            this.url = url;
            this.lowerTxt = lowerTxt;
            this.type = type;
        }

        public ProfileLinkEntity(String txt, String url, String lowerTxt) {
            this(txt, url, lowerTxt, WebSearchItemType.PROFILE.ordinal());
        }

        /**
         * All three strings are compared null-safely, so a link with null txt equals another only
         * if that one's txt is also null.
         */
        public final boolean equals(Object o) {
            if (this != o) {
                if (o instanceof ProfileLinkEntity) {
                    ProfileLinkEntity profileLinkEntity = (ProfileLinkEntity) o;
                    if (Intrinsics.areEqual(this.txt, profileLinkEntity.txt) && Intrinsics.areEqual(this.url, profileLinkEntity.url) && Intrinsics.areEqual(this.lowerTxt, profileLinkEntity.lowerTxt)) {
                        return this.type == profileLinkEntity.type ? true : false;
                    }
                }
                return false;
            }
            return true;
        }

        /**
         * Same fold as the other items: ((h(txt) * 31 + h(url)) * 31 + h(lowerTxt)) * 31 + type,
         * with each null string counted as 0.
         */
        public final int hashCode() {
            String str = this.txt;
            int i = 0;
            int i2 = (str != null ? str.hashCode() : 0) * 31;
            String str2 = this.url;
            int hashCode = (i2 + (str2 != null ? str2.hashCode() : 0)) * 31;
            String str3 = this.lowerTxt;
            if (str3 != null) {
                i = str3.hashCode();
            }
            return ((hashCode + i) * 31) + this.type;
        }

        public final String toString() {
            return "ProfileLinkEntity(txt=" + this.txt + ", url=" + this.url + ", lowerTxt=" + this.lowerTxt + ", type=" + this.type + ")";
        }
    }

    /**
     * Kinds of list items. The item classes store only the ordinal position, BIO 0 through
     * ALSO_SEARCHED 3, so the constant order feeds into each item's hashCode and toString.
     */
    public enum WebSearchItemType {
        BIO("bio"),
        PROFILE("profile"),
        MOVIE_TV_SHOW("movie_tv_show"),
        ALSO_SEARCHED("also_searched");

        /**
         * A lower-case name kept per constant. The item classes store the ordinal instead, so
         * changing a label does not alter their equality or hashing.
         */
        private final String label;

        private WebSearchItemType(String label) {
            this.label = label;
        }
    }

    public static final class ConstructorMarker {
        private ConstructorMarker() {
        }

        /**
         * The byte argument is ignored. This constructor just delegates to the private no-argument
         * one, and it is how COMPANION is built.
         */
        public ConstructorMarker(byte b) {
            this();
        }
    }

    /**
     * Requires all eleven fields to match. The list fields compare element-wise and in order, so
     * the result depends on each nested class's equals.
     */
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof WebSearchEntity) {
                WebSearchEntity webSearchEntity = (WebSearchEntity) o;
                if (Intrinsics.areEqual(this.title, webSearchEntity.title) && Intrinsics.areEqual(this.subTitle, webSearchEntity.subTitle) && Intrinsics.areEqual(this.sourceUrl, webSearchEntity.sourceUrl) && Intrinsics.areEqual(this.thumbnail, webSearchEntity.thumbnail) && Intrinsics.areEqual(this.abstractText, webSearchEntity.abstractText) && Intrinsics.areEqual(this.results, webSearchEntity.results) && Intrinsics.areEqual(this.infos, webSearchEntity.infos) && Intrinsics.areEqual(this.related, webSearchEntity.related) && Intrinsics.areEqual(this.alsoSearched, webSearchEntity.alsoSearched) && Intrinsics.areEqual(this.profileLinks, webSearchEntity.profileLinks) && Intrinsics.areEqual(this.moviesTVShows, webSearchEntity.moviesTVShows)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Same 31-polynomial as the nested classes, spread over eleven fields in the order title,
     * subTitle, sourceUrl, thumbnail, abstractText, results, infos, related, alsoSearched,
     * profileLinks, moviesTVShows. Each null counts as 0, and int overflow wraps without error.
     */
    public final int hashCode() {
        int i = 0;
        String str = this.title;
        int hashCode = ((str != null ? str.hashCode() : 0) * 31) + (this.subTitle != null ? this.subTitle.hashCode() : 0);
        str = this.sourceUrl;
        hashCode = ((hashCode * 31) + (str != null ? str.hashCode() : 0)) * 31;
        str = this.thumbnail;
        hashCode = ((hashCode + (str != null ? str.hashCode() : 0)) * 31) + (this.abstractText != null ? this.abstractText.hashCode() : 0);
        List list = this.results;
        hashCode = ((hashCode * 31) + (list != null ? list.hashCode() : 0)) * 31;
        list = this.infos;
        hashCode = ((hashCode + (list != null ? list.hashCode() : 0)) * 31) + (this.related != null ? this.related.hashCode() : 0);
        list = this.alsoSearched;
        hashCode = ((hashCode * 31) + (list != null ? list.hashCode() : 0)) * 31;
        list = this.profileLinks;
        hashCode = (hashCode + (list != null ? list.hashCode() : 0)) * 31;
        list = this.moviesTVShows;
        if (list != null) {
            i = list.hashCode();
        }
        return hashCode + i;
    }

    /**
     * abstractText is printed under the key abstract. Nested lists print through each element's
     * own toString.
     */
    public final String toString() {
        return "WebSearchEntity(title=" + this.title + ", subTitle=" + this.subTitle + ", sourceUrl=" + this.sourceUrl + ", thumbnail=" + this.thumbnail + ", abstract=" + this.abstractText + ", results=" + this.results + ", infos=" + this.infos + ", related=" + this.related + ", alsoSearched=" + this.alsoSearched + ", profileLinks=" + this.profileLinks + ", moviesTVShows=" + this.moviesTVShows + ")";
    }
}

/*
 * A report whose fields are final once built. FeedbackBuilder starts with the product id, and its
 * setters fill the rest and return the builder for chaining. build then passes the builder to the
 * private constructor. The constructor copies the screenshot list and replaces a null list or map
 * with an empty one, so readers such as the sender can iterate both without null checks.
 */
package com.yahoo.mobile.client.android.libs.feedback.data;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** One feedback report, made with FeedbackBuilder. */
public final class Feedback {
    public final String productId;
    public final String description;
    public final String email;
    public final String corporateId;
    /**
     * One string, not a list; how several tags are joined is up to the caller.
     */
    public final String tags;
    public final boolean includeLogs;
    /**
     * Screenshots are kept even when this is false; the flag only decides whether they are sent
     * and counted.
     */
    public final boolean includeScreenshots;
    public final List<Bitmap> screenshots;
    public final Map<String, String> customFields;

    private Feedback(FeedbackBuilder b) {
        productId = b.productId;
        description = b.description;
        email = b.email;
        corporateId = b.corporateId;
        tags = b.tags;
        includeLogs = b.includeLogs;
        includeScreenshots = b.includeScreenshots;
        // A new list, so later changes to the builder's list don't reach the report; the bitmaps
        // themselves are shared.
        screenshots = b.screenshots != null ? new ArrayList<>(b.screenshots) : Collections.<Bitmap>emptyList();
        // Unlike the screenshots, the map is kept as given, so changes made to it after build show
        // in the report.
        customFields = b.customFields != null ? b.customFields : Collections.<String, String>emptyMap();
    }

    @Override
    public String toString() {
        // Prints the screenshot count, not the bitmaps, and 0 when screenshots are excluded; three
        // screenshots with includeScreenshots false print "screenshots=0".
        return "Feedback{productId=" + productId + ", description=" + description + ", email=" + email
                + ", corporateId=" + corporateId + ", tags=" + tags + ", includeLogs=" + includeLogs
                + ", screenshots=" + (includeScreenshots ? screenshots.size() : 0)
                + ", customFields=" + customFields + "}";
    }

    public static final class FeedbackBuilder {
        /**
         * The only field set at construction; any other one left unset stays null or false.
         */
        private final String productId;
        private String description;
        private String email;
        private String corporateId;
        private String tags;
        private boolean includeLogs;
        private boolean includeScreenshots;
        private List<Bitmap> screenshots;
        private Map<String, String> customFields;

        public FeedbackBuilder(String productId) {
            this.productId = productId;
        }

        public FeedbackBuilder includeLogs(boolean includeLogs) {
            this.includeLogs = includeLogs;
            return this;
        }

        public FeedbackBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public FeedbackBuilder setScreenshots(List<Bitmap> screenshots) {
            this.screenshots = screenshots;
            return this;
        }

        public FeedbackBuilder setEmail(String email) {
            this.email = email;
            return this;
        }

        public FeedbackBuilder setCorporateId(String corporateId) {
            this.corporateId = corporateId;
            return this;
        }

        public FeedbackBuilder setTags(String tags) {
            this.tags = tags;
            return this;
        }

        public FeedbackBuilder setIncludeScreenshots(boolean includeScreenshots) {
            this.includeScreenshots = includeScreenshots;
            return this;
        }

        public FeedbackBuilder setCustomFields(Map<String, String> customFields) {
            this.customFields = customFields;
            return this;
        }

        /**
         * Each call makes a new report with its own copy of the screenshot list, so one builder
         * can produce several.
         */
        public Feedback build() {
            return new Feedback(this);
        }
    }
}

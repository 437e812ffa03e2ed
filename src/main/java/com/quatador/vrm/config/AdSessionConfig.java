/*
 * Holds the settings for one ad session in public final fields that are set once in the
 * constructor. Each construction draws a random UUID as sessionId, so two configs built from the
 * same arguments still differ. Environment pairs a tracking base URL with a video base URL. Its
 * package-private constructor and abstract declaration mean new environments can only be anonymous
 * or named subclasses inside this package, as DEV and PRODUCTION are.
 */
package com.quatador.vrm.config;

import com.aol.mobile.sdk.annotations.PublicApi;

import java.util.UUID;

/**
 * Configuration class used to hold the required ad session fields
 */
@PublicApi
public final class AdSessionConfig {

    public final String userId;

    public final String contentUrl;
    public final String publisherId;

    public final String sectionId;
    public final String siteId;

    /** Defines endpoint for network requests */
    public final Environment environment;

    public final boolean autoPlay;

    public final boolean muted;
    public final boolean debugMode;

    /**
     * The constructor does not check any ordering or range among these three values.
     */
    public final long minBufferMs;
    public final long midBufferMs;
    public final long maxBufferMs;

    public final int maxRetries;

    /** Identifier for this session */
    public final String sessionId;

    /**
     * Ad network environment endpoints
     */
    public static abstract class Environment {

        /**
         * The empty body {} creates an anonymous subclass, which is needed because Environment is
         * abstract.
         */
        public static final Environment DEV = new Environment("https://tracker-staging.example", "https://media-staging.example") {};

        public static final Environment PRODUCTION = new Environment("https://tracker.example", "https://media.example") {};

        public final String trackingUrl;

        public final String videoUrl;

        /**
         * Package-private, which keeps environment creation inside this package.
         */
        Environment(String trackingUrl, String videoUrl) {
            this.trackingUrl = trackingUrl;
            this.videoUrl = videoUrl;
        }
    }


    /**
     * Stores arguments as given without validation, so null strings, a null environment or
     * negative retries are all accepted.
     */
    public AdSessionConfig(String userId, String contentUrl, String publisherId, String sectionId, String siteId, Environment environment, boolean autoPlay, boolean muted, boolean debugMode, long minBufferMs, long midBufferMs, long maxBufferMs, int maxRetries) {
        this.contentUrl = contentUrl;
        this.publisherId = publisherId;
        this.sectionId = sectionId;
        this.siteId = siteId;
        this.environment = environment;
        this.autoPlay = autoPlay;
        this.muted = muted;
        this.debugMode = debugMode;
        this.minBufferMs = minBufferMs;
        this.midBufferMs = midBufferMs;
        this.maxBufferMs = maxBufferMs;
        this.maxRetries = maxRetries;
        // Generated fresh for every construction; it is not derived from any argument.
        this.sessionId = UUID.randomUUID().toString();
        this.userId = userId;
    }

}

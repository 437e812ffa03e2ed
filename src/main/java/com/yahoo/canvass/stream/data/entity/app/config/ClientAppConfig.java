/*
 * Holds the client app settings that Gson maps from JSON: polling interval, whether image,
 * animated GIF and smart-link input are allowed, namespaces, notification interval and allowed
 * user labels. Callers read them through getters. setClientAppConfig overwrites this instance from
 * another config and marks it as updated. setupDefaultClientAppConfig resets the polling and media
 * settings to restrictive values and clears that mark.
 */
package com.yahoo.canvass.stream.data.entity.app.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The wrapper class for ClientAppConfig for various media/text
 * and notification configurations, such as allowImage and the polling interval
 *
 */

public final class ClientAppConfig {

    /**
     * Shared starting value for the three media input flags, so a config built through the no-arg
     * constructor allows all three until data or a reset says otherwise.
     */
    private static final boolean DEFAULT_ALLOW_INPUT_TYPES = true;
    private static final int DEFAULT_POLLING_INTERVAL_IN_SECONDS = 3;

    @SerializedName(value = "pollingIntervalSeconds")
    private int pollingIntervalInSeconds;

    @SerializedName(value = "allowImage")
    private boolean isAllowImage = DEFAULT_ALLOW_INPUT_TYPES;

    @SerializedName(value = "allowAnimatedGIF")
    private boolean isAllowAnimatedGif = DEFAULT_ALLOW_INPUT_TYPES;

    @SerializedName(value = "allowSmartlinks")
    private boolean isAllowSmartLinks = DEFAULT_ALLOW_INPUT_TYPES;

    @SerializedName(value = "namespaces")
    private List<String> namespaces;

    @SerializedName(value = "primaryNamespace")
    private String primaryNamespace;

    @SerializedName(value = "notificationIntervalSeconds")
    private int notificationIntervalInSeconds;

    @SerializedName(value = "allowedUserLabels")
    private List<String> allowedUserLabels;

    /**
     * Set to true only by setClientAppConfig and back to false by setupDefaultClientAppConfig, so
     * callers can tell a copied config from a reset one.
     */
    private boolean hasClientAppConfigUpdated;

    public ClientAppConfig(){}

    public int getPollingIntervalInSeconds() {
        // A zero or negative stored interval falls back to the three-second default. For example,
        // 0 gives 3, -5 gives 3 and 10 gives 10.
        return pollingIntervalInSeconds > 0 ? pollingIntervalInSeconds : DEFAULT_POLLING_INTERVAL_IN_SECONDS;
    }

    public boolean isAllowImage() {
        return isAllowImage;
    }

    public boolean isAllowAnimatedGif() {
        return isAllowAnimatedGif;
    }

    public boolean isAllowSmartLinks() {
        return isAllowSmartLinks;
    }

    public List<String> getNamespaces() {
        return namespaces;
    }

    public String getPrimaryNamespace() {
        return primaryNamespace;
    }

    public int getNotificationIntervalInSeconds() {
        return notificationIntervalInSeconds;
    }

    public List<String> getAllowedUserLabels() {
        return allowedUserLabels;
    }

    public void setPollingIntervalInSeconds(int pollingIntervalInSeconds) {
        this.pollingIntervalInSeconds = pollingIntervalInSeconds;
    }

    public void setClientAppConfig(ClientAppConfig clientAppConfig) {
        // Goes through the getter rather than the field, so a source interval of 0 is stored here
        // as 3.
        this.pollingIntervalInSeconds = clientAppConfig.getPollingIntervalInSeconds();
        this.isAllowImage = clientAppConfig.isAllowImage;
        this.isAllowAnimatedGif = clientAppConfig.isAllowAnimatedGif;
        this.isAllowSmartLinks = clientAppConfig.isAllowSmartLinks;
        // The list references are assigned directly, so this instance and the source share the
        // same namespace and label lists.
        this.namespaces = clientAppConfig.namespaces;
        this.primaryNamespace = clientAppConfig.primaryNamespace;
        this.notificationIntervalInSeconds = clientAppConfig.notificationIntervalInSeconds;
        this.allowedUserLabels = clientAppConfig.allowedUserLabels;
        this.hasClientAppConfigUpdated = true;
    }

    /**
     * Unlike the field initializers, this turns all three media flags off. It leaves namespaces,
     * primary namespace, notification interval and user labels as they were.
     */
    public void setupDefaultClientAppConfig() {
        this.pollingIntervalInSeconds = DEFAULT_POLLING_INTERVAL_IN_SECONDS;
        this.isAllowImage = false;
        this.isAllowAnimatedGif = false;
        this.isAllowSmartLinks = false;
        this.hasClientAppConfigUpdated = false;
    }

    public boolean hasClientAppConfigUpdated() {
        return hasClientAppConfigUpdated;
    }
}

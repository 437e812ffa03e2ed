/*
 * Mutable telemetry event for a change in how the player is presented. Its three string fields
 * start null and are filled only through the setters. type() reports the name of the
 * EXPERIENCE_UPDATE constant.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui;

import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;

/**
 * The player's presentation changed: which experience it is shown in, and how.
 */
public class ExperienceUpdateEvent extends TelemetryEvent {

    private String experienceName;
    private String experienceMode;
    private String experienceType;

    @Override
    public String type() {
        // UiEventType.fromString maps this name back to EXPERIENCE_UPDATE; any other string would
        // map to UNDEFINED.
        return UiEventType.EXPERIENCE_UPDATE.name();
    }

    public String getExperienceName() { return experienceName; }

    public void setExperienceName(String experienceName) { this.experienceName = experienceName; }

    public String getExperienceMode() { return experienceMode; }

    public void setExperienceMode(String experienceMode) { this.experienceMode = experienceMode; }

    public String getExperienceType() { return experienceType; }

    public void setExperienceType(String experienceType) { this.experienceType = experienceType; }
}

/*
 * Descriptive data for a media item, held immutably through AutoValue: title, poster URL,
 * description, duration and text cues. builder() presets duration to 0 and cues to an empty list,
 * so a caller only needs to set the text fields before build().
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MetaData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;

import java.util.Collections;
import java.util.List;

@AutoValue
public abstract class UplynkMetaData implements MetaData {
    public static Builder builder() {
        // The preset Collections.emptyList is immutable, so cues cannot be added to it later; a
        // caller with cues passes its own list through cues().
        return new $AutoValue_UplynkMetaData.Builder().
                duration(0).
                cues(Collections.<Cue>emptyList());
    }
    @Override
    public abstract String getTitle();

    @Override
    public abstract String getPosterUrl();

    @Override
    public abstract String getDescription();

    @Override
    public abstract float getDuration();

    @Override
    public abstract List<Cue> getCues();

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder title(String title);

        public abstract Builder posterUrl(String posterUrl);

        public abstract Builder description(String description);

        public abstract Builder duration(float duration);

        public abstract Builder cues(List<Cue> cues);

        public abstract UplynkMetaData build();
    }
}

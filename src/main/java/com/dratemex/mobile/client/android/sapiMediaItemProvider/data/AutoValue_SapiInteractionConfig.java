package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

/**
 * The value class of SapiInteractionConfig, in the generated style of its siblings.
 */
final class AutoValue_SapiInteractionConfig extends $AutoValue_SapiInteractionConfig {

    AutoValue_SapiInteractionConfig(boolean allowSeek, float allowSkipOffset, boolean chromeLess,
                                    String clickUrl, String adChoiceUrl, String adChoiceIcon) {
        super(allowSeek, allowSkipOffset, chromeLess, clickUrl, adChoiceUrl, adChoiceIcon);
    }
}

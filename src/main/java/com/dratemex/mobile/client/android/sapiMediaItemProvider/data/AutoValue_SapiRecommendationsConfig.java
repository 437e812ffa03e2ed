/*
 * Passes start and count straight to the generated superclass. This class has no Parcel code.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.dratemex.mobile.client.android.mediaitemprovider.data.RecommendationsConfig;

/**
 * Final form of SapiRecommendationsConfig.
 */
final class AutoValue_SapiRecommendationsConfig extends $AutoValue_SapiRecommendationsConfig {

  AutoValue_SapiRecommendationsConfig(int start,
      int count) {
    super(start, count);
  }

}

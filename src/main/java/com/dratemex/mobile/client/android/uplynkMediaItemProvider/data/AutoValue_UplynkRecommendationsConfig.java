/*
 * A concrete, package-private final subclass whose only work is passing start and count up to the
 * parent's constructor.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

/**
 * The final value class of UplynkRecommendationsConfig.
 */
final class AutoValue_UplynkRecommendationsConfig extends $AutoValue_UplynkRecommendationsConfig {

  AutoValue_UplynkRecommendationsConfig(
      int start,
      int count) {
    super(start, count);
  }
}

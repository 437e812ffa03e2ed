/*
 * Holds one AR experience's marquee data: its uid, display texts, logo path, call-to-action link
 * and supported modes. equals, hashCode and toString are value-based and cover all seven fields.
 */
package com.mellabex.arsdk.core;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/** Marquee asset of an AR experience. */
public final class MarqueeAsset {

  /**
   * Package-private, so code in com.mellabex.arsdk.core can read it directly.
   */
  final String experienceUid;
  /**
   * title, subtitle and ctaLinkString are not null-checked and may be null; equals, hashCode and
   * toString handle that.
   */
  private final String title;
  private final String subtitle;
  private final String prompt;
  private final String logoImageFilePath;
  private final String ctaLinkString;
  public final List<SupportedMode> supportedModes;

  public MarqueeAsset(
          String experienceUid,
          String title,
          String subtitle,
          String prompt,
          String logoImageFilePath,
          String ctaLinkString,
          List<? extends SupportedMode> supportedModes) {
    // Only experienceUid, prompt, logoImageFilePath and supportedModes must be non-null.
    Intrinsics.checkParameterIsNotNull(experienceUid, "experienceUid");
    Intrinsics.checkParameterIsNotNull(prompt, "prompt");
    Intrinsics.checkParameterIsNotNull(logoImageFilePath, "logoImageFilePath");
    Intrinsics.checkParameterIsNotNull(supportedModes, "supportedModes");

    this.experienceUid = experienceUid;
    this.title = title;
    this.subtitle = subtitle;
    this.prompt = prompt;
    this.logoImageFilePath = logoImageFilePath;
    this.ctaLinkString = ctaLinkString;
    // The list reference is stored as given, so later changes to the caller's list show through
    // here and in equals and hashCode.
    this.supportedModes = (List<SupportedMode>) supportedModes;
  }

  @Override
  public final boolean equals(Object other) {
    if (this != other) {
      if (other instanceof MarqueeAsset) {
        MarqueeAsset asset = (MarqueeAsset) other;
        // supportedModes is compared with List.equals, so the same modes in a different order make
        // the assets unequal.
        if (Intrinsics.areEqual(this.experienceUid, asset.experienceUid) && Intrinsics.areEqual(this.title, asset.title)
                && Intrinsics.areEqual(this.subtitle, asset.subtitle) && Intrinsics.areEqual(this.prompt, asset.prompt)
                && Intrinsics.areEqual(this.logoImageFilePath, asset.logoImageFilePath)
                && Intrinsics.areEqual(this.ctaLinkString, asset.ctaLinkString)
                && Intrinsics.areEqual(this.supportedModes, asset.supportedModes)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    // Each field's hash, or 0 for null, is added and the sum is multiplied by 31. This weights
    // experienceUid by 31^6 and supportedModes by 1, and equal assets give equal codes.
    int result = (this.experienceUid != null ? this.experienceUid.hashCode() : 0) * 31;
    result = (result + (this.title != null ? this.title.hashCode() : 0)) * 31;
    result = (result + (this.subtitle != null ? this.subtitle.hashCode() : 0)) * 31;
    result = (result + (this.prompt != null ? this.prompt.hashCode() : 0)) * 31;
    result = (result + (this.logoImageFilePath != null ? this.logoImageFilePath.hashCode() : 0)) * 31;
    result = (result + (this.ctaLinkString != null ? this.ctaLinkString.hashCode() : 0)) * 31;
    return result + (this.supportedModes != null ? this.supportedModes.hashCode() : 0);
  }

  @Override
  public final String toString() {
    // Null fields print as the word null.
    return "MarqueeAsset(experienceUid=" + this.experienceUid + ", title=" + this.title + ", subtitle=" + this.subtitle + ", prompt=" + this.prompt + ", logoImageFilePath=" + this.logoImageFilePath + ", ctaLinkString=" + this.ctaLinkString + ", supportedModes=" + this.supportedModes + ")";
  }
}

package com.mellabex.arsdk.core;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

/** Configuration values for the ArSdk SDK. */
public final class SdkConfiguration {
  /** Required: The string to use when printing logs to the logging service */
  public final String logTag;
  /** Required: Folder in the LOCAL storage for a given file context where DOWNLOADED AR Assets are */
  public final File downloadsFolder;
  /** Required: Folder in the LOCAL storage for a given app context where general application files are */
  public final File cacheFolder;
  /** The amount of days that downloaded assets stay in the cache. Set to 2. */
  public final int cacheDurationInDays;
  /** The number of retries for each experience request. Set to 1. */
  public final int experienceRequestRetryAmount;

  /**
   * All three arguments must be non-null. The cache duration and retry count cannot be set through
   * this constructor.
   */
  public SdkConfiguration(String logTag, File downloadsFolder, File cacheFolder) {
    Intrinsics.checkParameterIsNotNull(logTag, "logTag");
    Intrinsics.checkParameterIsNotNull(downloadsFolder, "downloadsFolder");
    Intrinsics.checkParameterIsNotNull(cacheFolder, "cacheFolder");

    this.logTag = logTag;
    this.downloadsFolder = downloadsFolder;
    this.cacheFolder = cacheFolder;
    // Always 2 days and 1 retry, whatever arguments are passed.
    this.cacheDurationInDays = 2;
    this.experienceRequestRetryAmount = 1;
  }

  /**
   * The two fixed ints are always equal between instances, so equality in practice depends on
   * logTag and the two folders.
   */
  @Override
  public final boolean equals(Object other) {
    if (this != other) {
      if (other instanceof SdkConfiguration) {
        SdkConfiguration configuration = (SdkConfiguration) other;
        if (Intrinsics.areEqual(this.logTag, configuration.logTag) &&
                Intrinsics.areEqual(this.downloadsFolder, configuration.downloadsFolder) &&
                Intrinsics.areEqual(this.cacheFolder, configuration.cacheFolder) &&
                this.cacheDurationInDays == configuration.cacheDurationInDays &&
                this.experienceRequestRetryAmount == configuration.experienceRequestRetryAmount) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    int hash = (this.logTag != null ? this.logTag.hashCode() : 0) * 31;
    hash = (hash + (this.downloadsFolder != null ? this.downloadsFolder.hashCode() : 0)) * 31;
    // Hashes the fields in the same order equals compares them, multiplying by 31 between each
    // step.
    return ((hash + (this.cacheFolder != null ? this.cacheFolder.hashCode() : 0)) * 31
            + Integer.hashCode(this.cacheDurationInDays)) * 31 + Integer.hashCode(this.experienceRequestRetryAmount);
  }

  @Override
  public final String toString() {
    // The printed label reads "SDKConfiguration", which differs in case from the class name.
    // Anything matching log text must use this spelling.
    return "SDKConfiguration(logTag=" + this.logTag + ", downloadsFolder=" + this.downloadsFolder + ", cacheFolder=" + this.cacheFolder + ", cacheDurationInDays=" +
            this.cacheDurationInDays + ", experienceRequestRetryAmount=" + this.experienceRequestRetryAmount + ")";
  }
}

package com.mellabex.arsdk.core;

import kotlin.jvm.internal.Intrinsics;

/**
 * The exceptions nested in this class represent the error cases possible when trying to analyze data for an
 * ArExperience in JSON format.
 */
public abstract class ExperienceException2 extends ArSdkException {

  /**
   * Private, so subclasses must go through the marker constructor. The byte is ignored.
   */
  private ExperienceException2(String message) {
    super(message);
  }

  public ExperienceException2(String message, byte marker) { this(message); }

  /** Runs Kotlin's parameter null check on the value and returns it. */
  private static String checkParam(String value, String paramName) {
    // Throws before any message is built if the value is null. It returns the value so the check
    // can sit inside a super(...) argument, where no statement may come first.
    Intrinsics.checkParameterIsNotNull(value, paramName);
    return value;
  }

  /** ################### */
  /** ##### Generic ##### */
  /** ################### */

  /** An error thrown when raw JSON data can't be parsed. */
  public static final class JsonParseException extends ExperienceException2 {

    /**
     * The path must not be null. A null errorMessage is allowed and is printed as "unknown".
     */
    public JsonParseException(String path, String errorMessage) {
      super("Unable to parse raw JSON data for path: " + checkParam(path, "path") + ", errorMessage: "
              + (errorMessage != null ? errorMessage : "unknown"));
    }
  }

  /** ######################### */
  /** ##### JSON Metadata ##### */
  /** ######################### */

  /** An error thrown for any unsupported android version. */
  public static final class UnsupportedAndroidVersionException extends ExperienceException2 {

    public UnsupportedAndroidVersionException(int foundVersion) {
      // The minimum of 24 appears only in the message text. This constructor does not compare
      // foundVersion against it.
      super("Android Version not supported. Minimum required: 24, found android version: " + foundVersion);
    }
  }

  /** An error thrown when the JSON version has an invalid format. */
  public static final class InvalidJsonVersionFormatException extends ExperienceException2 {

    public InvalidJsonVersionFormatException(String version) {
      super("Invalid JSON version format: " + checkParam(version, "version"));
    }
  }

  /** An error thrown when the expected JSON version is not found for an experience. */
  public static final class JsonVersionMismatchException extends ExperienceException2 {

    /**
     * Checks run in message order, so a null expectedVersion is reported before a null uid, even
     * though uid comes first in the parameters.
     */
    public JsonVersionMismatchException(String uid, String expectedVersion) {
      super("Did not find expected JSON version: " + checkParam(expectedVersion, "expectedVersion")
              + " for arExperience with uid: " + checkParam(uid, "uid"));
    }
  }

  /** An error thrown when an experience's version is invalid. */
  public static final class InvalidVersionException extends ExperienceException2 {

    /**
     * As in the other errors, version is checked before uid because it appears first in the
     * message.
     */
    public InvalidVersionException(String uid, String version) {
      super("Invalid version: " + checkParam(version, "version") + ", arExperience with uid: "
              + checkParam(uid, "uid"));
    }
  }

  /** An error thrown when there aren't any decoders that support JSON's version. */
  public static final class NoSupportedDecoderException extends ExperienceException2 {

    /**
     * Both arguments are required. A null version is reported before a null uid.
     */
    public NoSupportedDecoderException(String uid, String version) {
      super("No supported decoders for JSON version: " + checkParam(version, "version")
              + ", arExperience with uid: " + checkParam(uid, "uid"));
    }
  }

  /** An error thrown when the JSON file lists an experience with the same version more than once. */
  public static final class DuplicateExperienceException extends ExperienceException2 {

    /**
     * Here uid is checked before version, following the message order.
     */
    public DuplicateExperienceException(String uid, String version) {
      super("Multiple instances of experience " + checkParam(uid, "uid") + " with version "
              + checkParam(version, "version") + " in JSON file");
    }
  }

  /** ################## */
  /** ##### Domain ##### */
  /** ################## */

  /** An error thrown when there are no experiences in the JSON file. */
  public static final class NoExperiencesException extends ExperienceException2 {

    /**
     * Takes no arguments and always uses the same fixed message.
     */
    public NoExperiencesException() {
      super("No experiences in JSON file");
    }
  }

  /** An error thrown when there are no supported experiences in the JSON file. */
  public static final class NoSupportedExperiencesException extends ExperienceException2 {

    public NoSupportedExperiencesException() {
      super("No supported experiences in JSON file");
    }
  }

  /** An error thrown when no valid definition is found for an experience. */
  public static final class ExperienceDefinitionMissingException extends ExperienceException2 {

    public ExperienceDefinitionMissingException(String experienceUid) {
      super("No valid definition for Experience with uid " + checkParam(experienceUid, "experienceUid") + " found.");
    }
  }

  /** An error returned when JSON file has no marquee asset in the JSON. */
  public static final class MissingMarqueeAssetException extends ExperienceException2 {

    public MissingMarqueeAssetException() {
      // The message names both JSON keys, marquee_asset and preview_thumbnail.
      super("No marquee_asset or preview_thumbnail in JSON");
    }
  }

  /** An error returned when the marquee asset UID in the JSON is invalid. */
  public static final class InvalidMarqueeAssetException extends ExperienceException2 {

    public InvalidMarqueeAssetException(String marqueeAssetUid) {
      super("Invalid marquee asset with UID: " + checkParam(marqueeAssetUid, "marqueeAssetUid"));
    }
  }

  /** An error returned when the preview thumbnail is invalid. */
  public static final class InvalidPreviewThumbnailException extends ExperienceException2 {

    /**
     * The download URL is placed into the message unchanged and must not be null.
     */
    public InvalidPreviewThumbnailException(String downloadFileUrl) {
      super("Invalid preview_thumbnail " + checkParam(downloadFileUrl, "downloadFileUrl"));
    }
  }

  /** An error thrown when every experience has at least one invalid asset. */
  public static final class NoValidExperienceException extends ExperienceException2 {

    public NoValidExperienceException() {
      super("No valid experience has been found. All experiences have at least one invalid asset.");
    }
  }

  /** An error thrown when the SDK resources have already been released. */
  public static final class ResourcesReleasedException extends ExperienceException2 {
    /**
     * Takes no arguments and always uses the same fixed message.
     */
    public ResourcesReleasedException() {
      super("SDK resources have been already released.");
    }
  }
}

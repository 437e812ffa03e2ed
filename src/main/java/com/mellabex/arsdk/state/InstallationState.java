/*
 * Records what the SDK has set up and been granted: the experiences it knows, whether ARCore is
 * installed, camera and audio permissions, and the loading state of core materials. Instances are
 * immutable, and each change goes through copy, which picks every field either from a source
 * instance or from its argument according to a bitmask. The derived getters read only these
 * fields: experiences joins the two lists, installing reflects the loading state, and
 * installFailed mirrors the ARCore flag.
 */
package com.mellabex.arsdk.state;

import kotlin.collections.EmptyList;

import java.util.List;
import java.util.Objects;

public final class InstallationState {

  public final List<Experience> parsedExperiences;

  public final List<Experience> fetchedExperiences;

  public final boolean isArCoreInstalled;

  public final boolean hasCameraPermission;

  public final boolean hasAudioRecordingPermission;

  public final boolean audioPermissionsPermanentlyDenied;

  /**
   * Private and read only through getInstalling, yet it still takes part in equals, hashCode and
   * toString.
   */
  private final LoadingState coreMaterialLoadingState;

  public InstallationState() {
    // Starts with no experiences, no ARCore, no permissions and materials not loaded, so
    // getInstallFailed is true in the default state.
    this(
        (List) EmptyList.INSTANCE,/* empty */
        (List) EmptyList.INSTANCE,/* empty */
        false,/* isArCore */
        false,/* hasCameraPermission */
        false, /* Has audio permission */
        false,/* AudioPermissionPermanentlyDenied */
        LoadingState.NotLoaded
    );
  }

  /**
   * Every experience the SDK knows: those parsed from a prefetch, then those fetched by a check.
   */
  public List<Experience> getExperiences() {
    // Builds a new list on each call, parsed entries before fetched ones; with two parsed and one
    // fetched, the result has three items in that order, and entries found in both lists are kept
    // twice.
    return kotlin.collections.CollectionsKt.plus((java.util.Collection) parsedExperiences, (Iterable) fetchedExperiences);
  }

  /** The SDK's core materials are being installed (loaded). */
  public boolean getInstalling() {
    // Both NotLoaded and Loaded give false.
    return coreMaterialLoadingState == LoadingState.Loading;
  }

  /** The install the AR session needs did not happen: ARCore is not installed. */
  public boolean getInstallFailed() {
    // Depends on no other field, so permissions and loading state have no effect on it.
    return !isArCoreInstalled;
  }

  private InstallationState(
      final List<Experience> parsedExperiences,
      final List<Experience> fetchedExperiences,
      final boolean isArCoreInstalled,
      final boolean hasCameraPermission,
      final boolean hasAudioRecordingPermission,
      final boolean audioPermissionsPermanentlyDenied,
      final LoadingState coreMaterialLoadingState) {

    this.parsedExperiences = parsedExperiences;
    this.fetchedExperiences = fetchedExperiences;
    this.isArCoreInstalled = isArCoreInstalled;
    this.hasCameraPermission = hasCameraPermission;
    this.hasAudioRecordingPermission = hasAudioRecordingPermission;
    this.audioPermissionsPermanentlyDenied = audioPermissionsPermanentlyDenied;
    this.coreMaterialLoadingState = coreMaterialLoadingState;
  }

  public static InstallationState copy(
      final InstallationState src,
      List<Experience> parsedExperiences,
      List<Experience> fetchedExperiences,
      boolean isArCoreInstalled,
      boolean hasCameraPermission,
      boolean hasAudioRecordingPermission,
      boolean audioPermissionsPermanentlyDenied,
      LoadingState coreMaterialLoadingState,
      final int flags) {

    // Bits map in field order: 0x1 parsed, 0x2 fetched, 0x4 ARCore, 0x8 camera, 0x10 audio
    // permission, 0x20 permanent denial, 0x40 loading state; flags 0x3F, for example, copies src
    // and takes only coreMaterialLoadingState from the argument.
    if ((flags & 0x1) != 0) {
      parsedExperiences = src.parsedExperiences;
    }

    if ((flags & 0x2) != 0) {
      fetchedExperiences = src.fetchedExperiences;
    }

    if ((flags & 0x4) != 0) {
      isArCoreInstalled = src.isArCoreInstalled;
    }

    if ((flags & 0x8) != 0) {
      hasCameraPermission = src.hasCameraPermission;
    }

    if ((flags & 0x10) != 0) {
      hasAudioRecordingPermission = src.hasAudioRecordingPermission;
    }

    if ((flags & 0x20) != 0) {
      audioPermissionsPermanentlyDenied = src.audioPermissionsPermanentlyDenied;
    }

    if ((flags & 0x40) != 0) {
      coreMaterialLoadingState = src.coreMaterialLoadingState;
    }

    return new InstallationState(
        parsedExperiences,
        fetchedExperiences,
        isArCoreInstalled,
        hasCameraPermission,
        hasAudioRecordingPermission,
        audioPermissionsPermanentlyDenied,
        coreMaterialLoadingState
    );
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }

    if (!(o instanceof InstallationState)) {
      return false;
    }

    final InstallationState other = (InstallationState) o;
    // Lists compare element by element through List.equals, so equal contents held in different
    // list objects still match.
    return Objects.equals(parsedExperiences, other.parsedExperiences)
        && Objects.equals(fetchedExperiences, other.fetchedExperiences)
        && isArCoreInstalled == other.isArCoreInstalled
        && hasCameraPermission == other.hasCameraPermission
        && hasAudioRecordingPermission == other.hasAudioRecordingPermission
        && audioPermissionsPermanentlyDenied == other.audioPermissionsPermanentlyDenied
        && Objects.equals(coreMaterialLoadingState, other.coreMaterialLoadingState);
  }

  @Override
  public int hashCode() {
    // Hashes fields with multiplier 31 in the same order that equals checks them, booleans
    // counting as 1 or 0.
    int result = Objects.hashCode(parsedExperiences);
    result = result * 31 + Objects.hashCode(fetchedExperiences);
    result = result * 31 + (isArCoreInstalled ? 1 : 0);
    result = result * 31 + (hasCameraPermission ? 1 : 0);
    result = result * 31 + (hasAudioRecordingPermission ? 1 : 0);
    result = result * 31 + (audioPermissionsPermanentlyDenied ? 1 : 0);
    result = result * 31 + Objects.hashCode(coreMaterialLoadingState);
    return result;
  }

  @Override
  public String toString() {
    return "InstallationState(parsedExperiences=" + parsedExperiences
        + ", fetchedExperiences=" + fetchedExperiences
        + ", isArCoreInstalled=" + isArCoreInstalled
        + ", hasCameraPermission=" + hasCameraPermission
        + ", hasAudioRecordingPermission=" + hasAudioRecordingPermission
        + ", audioPermissionsPermanentlyDenied=" + audioPermissionsPermanentlyDenied
        + ", coreMaterialLoadingState=" + coreMaterialLoadingState + ")";
  }
}

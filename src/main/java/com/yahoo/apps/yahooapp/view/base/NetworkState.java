/*
 * Immutable load state made of a RequestStatus and an optional message. success and running are
 * shared instances with null messages. equals and hashCode compare both fields, so a new state
 * with SUCCESS and no message equals getSuccess().
 */
package com.yahoo.apps.yahooapp.view.base;

import kotlin.jvm.internal.Intrinsics;

public final class NetworkState {

  public static final Companion companion = new Companion();
  private static final NetworkState success = new NetworkState(RequestStatus.SUCCESS);
  private static final NetworkState running = new NetworkState(RequestStatus.RUNNING);

  public final RequestStatus status;
  public final String message;

  public static final NetworkState getSuccess() {
    return success;
  }

  public static final NetworkState getRunning() {
    return running;
  }

  private NetworkState(RequestStatus requestStatus, String str) {
    this.status = requestStatus;
    this.message = str;
  }

  /**
   * The byte argument is ignored. This is the only constructor callable from outside, and it
   * accepts any status and message.
   */
  public NetworkState(RequestStatus requestStatus, String str, byte b) {
    this(requestStatus, str);
  }

  @Override
  public boolean equals(Object other) {
    // The same reference returns true at once.
    if (this != other) {
      if (other instanceof NetworkState) {
        NetworkState networkState = (NetworkState) other;
        if (Intrinsics.areEqual(this.status, networkState.status)
            && Intrinsics.areEqual((Object) this.message, (Object) networkState.message)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    RequestStatus requestStatus = this.status;
    // Null fields count as 0; for example, with a null message the hash is status.hashCode() * 31.
    int result = (requestStatus != null ? requestStatus.hashCode() : 0) * 31;
    String str = this.message;
    return result + (str != null ? str.hashCode() : 0);
  }

  @Override
  public String toString() {
    return "NetworkState(status=" + this.status + ", msg=" + this.message + ")";
  }

  private NetworkState(RequestStatus requestStatus) {
    this(requestStatus, null);
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(byte b) {
      this();
    }
  }
}

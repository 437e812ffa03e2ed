package com.quatador.mobile.shadowfax;

import java.util.Map;

import org.json.JSONObject;

/**
 * Options to configure the SDK at runtime.
 *
 */

public final class SdkOptions {

  Map<String, String> headers;
  JSONObject extras;
  boolean enabled;

  private SdkOptions() { }

  private SdkOptions(Builder builder) {
    this.extras = builder.extras;
    this.enabled = builder.enabled;
    this.headers = builder.headers;
  }

  /**
   * Builder to configure the SDK options being sent to the backend.
   */
  public static final class Builder {

    /**
     * headers and extras stay null unless assigned within the package. enabled stays false until
     * enable() is called.
     */
    Map<String, String> headers;
    JSONObject extras;
    boolean enabled;

    /**
     * Enables the particular capability.
     * @return the build instance to further configure other capabilities
     */
    public final Builder enable() {
      // RegistrationTask sends this flag as pushInfo.appNotificationEnabled.
      this.enabled = true;
      return this;
    }

    public final SdkOptions build() {
      return new SdkOptions(this);
    }
  }
}

/*
 * Holds one immutable set of user and device strings, fixed in the constructor.
 * StringUtils.addDefaults writes each field except carrier as an event attribute.
 */
package com.yahoo.analytics.event;

/**
 * User and device values passed to listeners.
 */
public final class UserProvider extends EventData {
  public final String userId;
  public final String deviceId;
  public final String deviceModel;
  public final String osVersion;
  public final String deviceType;
  public final String deviceBrand;
  public final String deviceManufacturer;
  public final String advertisingId;
  public final String carrier;
  public final String locale;

  /**
   * Arguments are stored exactly as given, with no checks, so null values reach addDefaults
   * unchanged.
   */
  public UserProvider(String userId, String deviceId, String deviceModel, String osVersion, String deviceType,
      String deviceBrand, String deviceManufacturer, String advertisingId, String carrier, String locale) {
    this.userId = userId;
    this.deviceId = deviceId;
    this.deviceModel = deviceModel;
    this.osVersion = osVersion;
    this.deviceType = deviceType;
    this.deviceBrand = deviceBrand;
    this.deviceManufacturer = deviceManufacturer;
    this.advertisingId = advertisingId;
    this.carrier = carrier;
    this.locale = locale;
  }
}

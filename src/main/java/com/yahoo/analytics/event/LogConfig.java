/*
 * Carries one immutable snapshot of network state. ReachabilityDataProvider builds a new one on
 * each refresh from the StringUtils network and carrier getters, and StringUtils.addDefaults
 * copies its type, subtype, carrier and roaming values into events.
 */
package com.yahoo.analytics.event;

/**
 * Network state passed to listeners. Direct logging is only enabled while connected.
 */
public final class LogConfig extends EventData {
  public final String networkType;
  public final String proxyAddress;
  public final String carrierName;
  public final String carrierCode;
  public final String networkSubtype;
  public final boolean roaming;
  public final boolean connected;
  public final boolean logDirectEnabled;

  public LogConfig(String networkType, String proxyAddress, String carrierName, String carrierCode,
      String networkSubtype, boolean roaming, boolean connected) {
    this.networkType = networkType;
    this.proxyAddress = proxyAddress;
    this.carrierName = carrierName;
    this.carrierCode = carrierCode;
    this.networkSubtype = networkSubtype;
    this.roaming = roaming;
    this.connected = connected;
    // Copied from connected instead of being passed in, so for every instance the two flags are
    // equal.
    this.logDirectEnabled = connected;
  }
}

/*
 * Holds the device volume as an immutable float value.
 */
package com.mellabex.arsdk.state;

public final class DeviceState {

  public final float volume;

  public DeviceState() {
    // Volume starts as NaN, taken from the Kotlin Float companion.
    this(kotlin.jvm.internal.FloatCompanionObject.INSTANCE.getNaN());
  }

  public DeviceState(final float volume) {

    this.volume = volume;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }

    if (!(o instanceof DeviceState)) {
      return false;
    }

    final DeviceState other = (DeviceState) o;
    // Float.compare treats NaN as equal to NaN, so two default instances are equal, which a plain
    // == comparison would deny.
    return Float.compare(volume, other.volume) == 0;
  }

  @Override
  public int hashCode() {
    return Float.hashCode(volume);
  }

  @Override
  public String toString() {
    return "DeviceState(volume=" + volume + ")";
  }
}

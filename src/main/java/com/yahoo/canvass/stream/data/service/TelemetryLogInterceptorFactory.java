/*
 * Builds the telemetry interceptor from the module's Android context through
 * TelemetryInterceptor.create; the component caches the result, so one interceptor serves the
 * client.
 */
package com.yahoo.canvass.stream.data.service;

import com.yahoo.mobile.client.share.network.TelemetryInterceptor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import kotlin.jvm.internal.Intrinsics;

public final class TelemetryLogInterceptorFactory implements Factory {
  private final ServiceModule component;

  public TelemetryLogInterceptorFactory(ServiceModule component) {
    this.component = component;
  }

  @Override
  public final Object get() {
    TelemetryInterceptor interceptor = TelemetryInterceptor.create(component.context);
    // The string only labels the failure if create returns null; otherwise this check has no
    // effect.
    Intrinsics.checkExpressionValueIsNotNull(interceptor, "TelemetryLogInterceptor.\u2026T_RETRIES_FROM_TELEMETRY)");
    return Preconditions.checkNotNull(interceptor, "Cannot return null from a non-@Nullable @Provides method");
  }
}

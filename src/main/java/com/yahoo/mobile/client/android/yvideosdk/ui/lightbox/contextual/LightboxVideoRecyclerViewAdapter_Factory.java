/*
 * Builds LightboxVideoRecyclerViewAdapter instances for dagger from three providers, one per
 * constructor argument. get() defers to the static provideInstance, which asks each provider for a
 * value on every call and caches nothing, so each get() constructs a new adapter. create wraps
 * providers into a factory, and newLightboxVideoRecyclerViewAdapter builds an adapter from values
 * the caller already holds, bypassing providers.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual;

import dagger.internal.Factory;

import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxVideoFactory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualManager;

import java.util.List;

import javax.inject.Provider;

public final class LightboxVideoRecyclerViewAdapter_Factory implements Factory<LightboxVideoRecyclerViewAdapter> {
  private final Provider<AutoPlayManager> arg0Provider;

  private final Provider<List<ContextualManager>> arg1Provider;

  private final Provider<LightboxVideoFactory> arg2Provider;

  /**
   * Only stores the providers; no provider is queried until get() is called.
   */
  public LightboxVideoRecyclerViewAdapter_Factory(
      Provider<AutoPlayManager> arg0Provider,
      Provider<List<ContextualManager>> arg1Provider,
      Provider<LightboxVideoFactory> arg2Provider) {  
    this.arg0Provider = arg0Provider;
    this.arg1Provider = arg1Provider;
    this.arg2Provider = arg2Provider;
  }

  @Override
  public final LightboxVideoRecyclerViewAdapter get() {  
    return provideInstance(arg0Provider, arg1Provider, arg2Provider);
  }

  public static LightboxVideoRecyclerViewAdapter provideInstance(
      Provider<AutoPlayManager> arg0Provider,
      Provider<List<ContextualManager>> arg1Provider,
      Provider<LightboxVideoFactory> arg2Provider) {
    // Providers are resolved in constructor order: auto-play manager, then the contextual manager
    // list, then the video factory.
    return new LightboxVideoRecyclerViewAdapter(arg0Provider.get(), arg1Provider.get(), arg2Provider.get());
  }

  public static LightboxVideoRecyclerViewAdapter_Factory create(
      Provider<AutoPlayManager> arg0Provider,
      Provider<List<ContextualManager>> arg1Provider,
      Provider<LightboxVideoFactory> arg2Provider) {  
    return new LightboxVideoRecyclerViewAdapter_Factory(arg0Provider, arg1Provider, arg2Provider);
  }

  /**
   * Direct construction path for callers that already have the three dependencies rather than
   * providers.
   */
  public static LightboxVideoRecyclerViewAdapter newLightboxVideoRecyclerViewAdapter(
      AutoPlayManager arg0, 
      List<ContextualManager> arg1, 
      LightboxVideoFactory arg2) {  
    return new LightboxVideoRecyclerViewAdapter(arg0, arg1, arg2);
  }
}

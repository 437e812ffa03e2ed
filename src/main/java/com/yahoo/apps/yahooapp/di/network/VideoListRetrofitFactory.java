/*
 * Builds the Retrofit for the video list. Its base URL comes from the key_video_tab_base_url
 * setting held in AppConfig, or otherwise from the VIDEO_LIST_BASE_URL string resource. Instances
 * come only from create(). Each get() resolves the client and config, then assembles a new
 * Retrofit with Moshi and RxJava 2 support.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.util.AppConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class VideoListRetrofitFactory
  implements Factory
{
  private final VideoListModule module;
  private final Provider<OkHttpClient> okHttpClientProvider;
  private final Provider<AppConfig> yahooAppConfigProvider;
  
  private VideoListRetrofitFactory(VideoListModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<AppConfig> yahooAppConfigProvider)
  {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.yahooAppConfigProvider = yahooAppConfigProvider;
  }
  
  /**
   * Static entry point that stands in for the private constructor and forwards the module and both
   * providers.
   */
  public static VideoListRetrofitFactory create(VideoListModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<AppConfig> yahooAppConfigProvider)
  {
    return new VideoListRetrofitFactory(module, okHttpClientProvider, yahooAppConfigProvider);
  }
  
  @Override
  public final Object get()
  {
    OkHttpClient okHttpClient = okHttpClientProvider.get();
    // Java evaluates both getString arguments before the call, so the resource default is read on
    // every get() even when the setting holds a value. Whichever string is chosen must end in a
    // slash for Retrofit to accept it.
    AppConfig yahooAppConfig = yahooAppConfigProvider.get();
    // The configured video tab URL falls back to the bundled default
    Retrofit retrofit = new Retrofit.Builder().client(okHttpClient).addConverterFactory(retrofit2.converter.moshi.MoshiConverterFactory.create()).addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
        .baseUrl(yahooAppConfig.settings.getString("key_video_tab_base_url",
        yahooAppConfig.context.getString(R.string.VIDEO_LIST_BASE_URL))).build();
    return Preconditions.checkNotNull(retrofit, "Cannot return null from a non-@Nullable @Provides method");
  }
}

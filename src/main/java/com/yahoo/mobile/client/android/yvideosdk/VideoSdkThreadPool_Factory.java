/*
 * Supplies VideoSdkThreadPool objects through Dagger's Factory; create always returns one shared
 * factory, but get, provideInstance and newVideoSdkThreadPool each build a new pool on every call.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import dagger.internal.Factory;

public final class VideoSdkThreadPool_Factory implements Factory<VideoSdkThreadPool> { 
  private static final VideoSdkThreadPool_Factory INSTANCE = new VideoSdkThreadPool_Factory();

  @Override
  public VideoSdkThreadPool get() {  
    return provideInstance();
  }

  public static VideoSdkThreadPool provideInstance() {  
    return new VideoSdkThreadPool();
  }

  public static VideoSdkThreadPool_Factory create() {
    return INSTANCE;
  }

  public static VideoSdkThreadPool newVideoSdkThreadPool() {  
    return new VideoSdkThreadPool();
  }
}

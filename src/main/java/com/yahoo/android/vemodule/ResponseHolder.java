package com.yahoo.android.vemodule;

import com.yahoo.android.vemodule.models.VEYahooResponse;

/** Wraps a response that can be updated by reference. */
public final class ResponseHolder {
  /**
   * Mutable, so everyone holding this instance sees the latest response.
   */
  VEYahooResponse response;
}

/*
 * Builds three identical lookup tables, indexed by Resource.Status ordinal, that turn LOADING,
 * ERROR and SUCCESS into case numbers 1, 2 and 3.
 */
package com.yahoo.apps.yahooapp.view.common;

import com.yahoo.apps.yahooapp.model.remote.Resource;

/**
 * Maps each {@link Resource.Status} to its case index for switches over the loading state.
 */
public final class LoadStateMapping
{
  /**
   * Sized from values() so every status has a slot; a status not assigned below stays 0, which
   * matches none of the case numbers.
   */
  public static final int[] $EnumSwitchMapping$0 = new int[Resource.Status.values().length];
  public static final int[] $EnumSwitchMapping$1;
  public static final int[] $EnumSwitchMapping$2;

  static
  {
    $EnumSwitchMapping$0[Resource.Status.LOADING.ordinal()] = 1;
    $EnumSwitchMapping$0[Resource.Status.ERROR.ordinal()] = 2;
    $EnumSwitchMapping$0[Resource.Status.SUCCESS.ordinal()] = 3;
    $EnumSwitchMapping$1 = new int[Resource.Status.values().length];
    $EnumSwitchMapping$1[Resource.Status.LOADING.ordinal()] = 1;
    $EnumSwitchMapping$1[Resource.Status.ERROR.ordinal()] = 2;
    $EnumSwitchMapping$1[Resource.Status.SUCCESS.ordinal()] = 3;
    $EnumSwitchMapping$2 = new int[Resource.Status.values().length];
    $EnumSwitchMapping$2[Resource.Status.LOADING.ordinal()] = 1;
    $EnumSwitchMapping$2[Resource.Status.ERROR.ordinal()] = 2;
    $EnumSwitchMapping$2[Resource.Status.SUCCESS.ordinal()] = 3;
  }
}

/*
 * Three lookup tables turn a Resource.Status constant into a fixed case number by indexing with
 * its ordinal. The static initializer fills them once, when the class is first used. Each table is
 * sized to the current number of Status constants, so any constant that is not listed reads 0. The
 * first and third tables give LOADING 1, ERROR 2 and SUCCESS 3. The second uses the order SUCCESS
 * 1, ERROR 2, LOADING 3.
 */
package com.yahoo.apps.yahooapp.view.topic;

import com.yahoo.apps.yahooapp.model.remote.Resource;

public final class ResourceStatusSwitchMap
{
  /**
   * Entries are keyed by constant rather than by position. For example,
   * table[Resource.Status.ERROR.ordinal()] yields 2 even if the enum's declaration order changes.
   */
  public static final int[] $SwitchMap$com$yahoo$apps$yahooapp$model$remote$RemoteResource$Status = new int[Resource.Status.values().length];
  public static final int[] $SwitchMap$com$yahoo$apps$yahooapp$model$remote$RemoteResource$Status$;
  public static final int[] $SwitchMap$com$yahoo$apps$yahooapp$model$remote$RemoteResource$Status$$;
  
  static
  {
    $SwitchMap$com$yahoo$apps$yahooapp$model$remote$RemoteResource$Status[Resource.Status.LOADING.ordinal()] = 1;
    $SwitchMap$com$yahoo$apps$yahooapp$model$remote$RemoteResource$Status[Resource.Status.ERROR.ordinal()] = 2;
    $SwitchMap$com$yahoo$apps$yahooapp$model$remote$RemoteResource$Status[Resource.Status.SUCCESS.ordinal()] = 3;
    $SwitchMap$com$yahoo$apps$yahooapp$model$remote$RemoteResource$Status$ = new int[Resource.Status.values().length];
    $SwitchMap$com$yahoo$apps$yahooapp$model$remote$RemoteResource$Status$[Resource.Status.SUCCESS.ordinal()] = 1;
    $SwitchMap$com$yahoo$apps$yahooapp$model$remote$RemoteResource$Status$[Resource.Status.ERROR.ordinal()] = 2;
    $SwitchMap$com$yahoo$apps$yahooapp$model$remote$RemoteResource$Status$[Resource.Status.LOADING.ordinal()] = 3;
    $SwitchMap$com$yahoo$apps$yahooapp$model$remote$RemoteResource$Status$$ = new int[Resource.Status.values().length];
    $SwitchMap$com$yahoo$apps$yahooapp$model$remote$RemoteResource$Status$$[Resource.Status.LOADING.ordinal()] = 1;
    $SwitchMap$com$yahoo$apps$yahooapp$model$remote$RemoteResource$Status$$[Resource.Status.ERROR.ordinal()] = 2;
    $SwitchMap$com$yahoo$apps$yahooapp$model$remote$RemoteResource$Status$$[Resource.Status.SUCCESS.ordinal()] = 3;
  }
}

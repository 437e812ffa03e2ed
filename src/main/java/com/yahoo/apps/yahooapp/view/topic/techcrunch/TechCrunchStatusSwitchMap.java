/*
 * Maps each Resource.Status ordinal to a case number (LOADING 1, ERROR 2, SUCCESS 3) once, at
 * class load.
 */
package com.yahoo.apps.yahooapp.view.topic.techcrunch;

import com.yahoo.apps.yahooapp.model.remote.Resource;

public final class TechCrunchStatusSwitchMap
{
  /**
   * Sized from values().length; any constant not listed below reads 0.
   */
  public static final int[] $SwitchMap$com$yahoo$apps$yahooapp$model$remote$RemoteResource$Status = new int[Resource.Status.values().length];
  
  static
  {
    $SwitchMap$com$yahoo$apps$yahooapp$model$remote$RemoteResource$Status[Resource.Status.LOADING.ordinal()] = 1;
    $SwitchMap$com$yahoo$apps$yahooapp$model$remote$RemoteResource$Status[Resource.Status.ERROR.ordinal()] = 2;
    $SwitchMap$com$yahoo$apps$yahooapp$model$remote$RemoteResource$Status[Resource.Status.SUCCESS.ordinal()] = 3;
  }
}

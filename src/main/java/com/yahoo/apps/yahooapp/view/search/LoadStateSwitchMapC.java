/*
 * Holds a static int table indexed by Resource.Status ordinal, filled once when the class loads,
 * so a status can be turned into a small fixed number.
 */
package com.yahoo.apps.yahooapp.view.search;

import com.yahoo.apps.yahooapp.model.remote.Resource;

// Maps each load status to its switch case index
public final class LoadStateSwitchMapC {
   /**
    * Any status not assigned below keeps the default value 0.
    */
   public static final int[] $SwitchMap$com$yahoo$apps$yahooapp$model$remote$Resource$Status = new int[Resource.Status.values().length];

   static {
      $SwitchMap$com$yahoo$apps$yahooapp$model$remote$Resource$Status[Resource.Status.LOADING.ordinal()] = 1;
      $SwitchMap$com$yahoo$apps$yahooapp$model$remote$Resource$Status[Resource.Status.ERROR.ordinal()] = 2;
      $SwitchMap$com$yahoo$apps$yahooapp$model$remote$Resource$Status[Resource.Status.SUCCESS.ordinal()] = 3;
   }
}

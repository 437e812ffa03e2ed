package com.yahoo.apps.yahooapp.view.util;

/**
 * Maps card types to the case indexes used when switching on them.
 */
public final class CardTypeSwitchMap {
  /**
   * The array is indexed by ordinal. Card types other than the two set below keep the value 0.
   */
  public static final int[] $SwitchMap$com$yahoo$apps$yahooapp$view$util$ModuleManager$CardType = new int[ModuleManager.ModuleType.values().length];

  static {
    $SwitchMap$com$yahoo$apps$yahooapp$view$util$ModuleManager$CardType[ModuleManager.ModuleType.WEATHER.ordinal()] = 1;
    $SwitchMap$com$yahoo$apps$yahooapp$view$util$ModuleManager$CardType[ModuleManager.ModuleType.SPONSORED_MOMENTS.ordinal()] = 2;
  }
}

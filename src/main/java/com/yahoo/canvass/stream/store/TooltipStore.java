/*
 * Contract for recording tooltip displays and asking whether the tooltip has been shown once.
 */
package com.yahoo.canvass.stream.store;

public interface TooltipStore {
  void recordTooltipShown();

  boolean isTooltipShownOnce();
}

/*
 * Three timeout modes. State's one-argument constructor starts from NONE.
 */
package com.dalvitra.rule;

public enum TimeoutMode {
  NONE,
  SOFT,
  HARD,;

  TimeoutMode() {
  }
}

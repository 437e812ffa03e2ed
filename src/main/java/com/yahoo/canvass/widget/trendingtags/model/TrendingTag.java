/*
 * Tag model that holds only a public, mutable name.
 */
package com.yahoo.canvass.widget.trendingtags.model;

public final class TrendingTag {
  public String name;
}

/*
 * Holds a response's tag list, which starts as an immutable empty list rather than null.
 */
package com.yahoo.canvass.widget.trendingtags.model;

import java.util.Collections;
import java.util.List;

public final class TrendingTagsResponse {
  private List<TrendingTag> tags = Collections.emptyList();

  public final List<TrendingTag> getTags() {
    return tags;
  }
}

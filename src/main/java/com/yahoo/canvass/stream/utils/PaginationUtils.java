package com.yahoo.canvass.stream.utils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.Arrays;
import java.util.HashSet;

/**
 * This class contain methods useful for paginating feed
 */
public final class PaginationUtils {
  private static final Integer indices[] = {0, 1, 2, 3, 4};
  private static final HashSet<Integer> indexSet = new HashSet<>(Arrays.asList(indices));

  private PaginationUtils() {
    // no instance for static class
  }

  /**
   * When scrolling down, check whether is near end of list.
   */
  public static boolean isNearEnd(@Nullable LinearLayoutManager layoutManager) {
    // Threshold 0 means a list of any size qualifies.
    return isNearEnd(layoutManager, 0);
  }

  /**
   * When scrolling down, check if list is near end.
   */
  public static boolean isNearEnd(@Nullable LinearLayoutManager layoutManager, int paginationThreshold) {
    if (layoutManager == null) {
      return false;
    }
    int visibleItemCount = layoutManager.getChildCount();
    int totalItemCount = layoutManager.getItemCount();
    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
    // Near the end when the last visible position is within 5 of the total. E.g. 20 items, first
    // visible 10 and 6 visible gives 16 >= 15. A first position of -1 (nothing visible) never
    // counts.
    return (visibleItemCount + firstVisibleItemPosition >= totalItemCount - 5)
        && (firstVisibleItemPosition >= 0)
        && totalItemCount >= paginationThreshold;
  }
}

/*
 * Reads a width-by-height aspect ratio from a list of media tag strings, falling back to 16:9.
 * Each entry must match the whole pattern, and null entries are treated as empty, so they never
 * match.
 */
package com.yahoo.apps.yahooapp.util.tooltip;


import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import kotlin.Pair;

public final class AspectRatioParser {
  public static final AspectRatioParser INSTANCE = new AspectRatioParser();
  private static final Pattern ASPECT_RATIO_PATTERN = Pattern.compile("(?:ymedia:ar=)([0-9]*)x([0-9]*)");

  /**
   * Returns the first "ymedia:ar=WxH" ratio found in the list as (width, height),
   * or 16:9 when none is found or it cannot be parsed.
   */
  public static Pair<Float, Float> parseAspectRatio(List<String> values) {
    if (values != null) {
      try {
        for (String value : values) {
          Pattern pattern = ASPECT_RATIO_PATTERN;
          if (value == null) {
            value = "";
          }
          Matcher matcher = pattern.matcher((CharSequence) value);
          // For example, "ymedia:ar=4x3" gives (4.0, 3.0). An empty group, as in "ymedia:ar=x3",
          // makes parseFloat throw, which ends the scan and returns 16:9 even when later entries
          // would match.
          if (matcher.matches()) {
            String width = matcher.group(1);
            float parsedWidth = Float.parseFloat(width);
            String height = matcher.group(2);
            float parsedHeight = Float.parseFloat(height);
            return new Pair<>(parsedWidth, parsedHeight);
          }
        }
      } catch (RuntimeException e) {
      }
    }
    return new Pair<>(16.0F, 9.0F);
  }

  private AspectRatioParser() {
  }
}

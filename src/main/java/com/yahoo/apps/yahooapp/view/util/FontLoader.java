package com.yahoo.apps.yahooapp.view.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.Hashtable;

public class FontLoader {
  private static final String TAG = FontLoader.class.getSimpleName();

  /**
   * Global map to store the fonts.
   */
  private static Hashtable<String, Typeface> fontCache = new Hashtable<>();

  /**
   * Reads the custom font family and type from the view's attributes and returns
   * the matching typeface, taken from the cache when it has been loaded before.
   */
  public static Typeface getFont(Context context, AttributeSet attrs) {
    // These stay empty when attrs is null, so loadFont picks the default family and regular type.
    String customFontFamily = "";
    String customFontType = "";

    if (attrs != null) {
      // Each TypedArray is recycled before the next one is obtained.
      TypedArray customAttrs = context.obtainStyledAttributes(attrs, R.styleable.AolCustomTextView);
      customFontFamily = customAttrs.getString(R.styleable.AolCustomTextView_customFontFamily);
      customAttrs.recycle();
    }

    if (attrs != null) {
      TypedArray customAttrs = context.obtainStyledAttributes(attrs, R.styleable.AolCustomTextView);
      customFontType = customAttrs.getString(R.styleable.AolCustomTextView_customFontType);
      customAttrs.recycle();
    }

    return loadFont(context, customFontFamily, customFontType);
  }

  /**
   * Loads the font into the cache if not already there and returns the Typeface.
   * Empty values fall back to the default family and the regular type.
   */
  private static Typeface loadFont(Context context, String customFontFamily,
                                   String customFontType) {

    // getString returns null for an unset attribute, and TextUtils.isEmpty treats null as empty.
    if (TextUtils.isEmpty(customFontFamily)) {
      Log.debug(TAG, "getCustomFont() AHA!  PASSED fontFamily is NULL! Default it");
      customFontFamily = context.getString(R.string.default_font);
    }

    if (TextUtils.isEmpty(customFontType)) {
      // "wif" keeps an empty type so its cache key is just "wif".
      if (!customFontFamily.equalsIgnoreCase("wif")) {
        customFontType = context.getString(R.string.regular);
      }
    }

    // Cache key: the family, followed by "_<type>" when a type is set
    String tf_id = customFontFamily + (TextUtils.isEmpty(customFontType) ? "" :
        ("_" + customFontType));

    // A key such as "Foo_Bold" holds the font built from family "Foo" and type "Bold".
    Typeface font = fontCache.get(tf_id);

    if (font == null) {
      try {
        // For sans-serif, any type other than bold or italic, including the default regular, gives
        // NORMAL.
        if (customFontFamily.equalsIgnoreCase("sans-serif")) {
          Typeface tfBase = Typeface.SANS_SERIF;
          int tfStyle = Typeface.NORMAL;
          if (customFontType.equalsIgnoreCase("bold")) {
            tfStyle = Typeface.BOLD;
          } else if (customFontType.equalsIgnoreCase("italic")) {
            tfStyle = Typeface.ITALIC;
          }

          font = Typeface.create(tfBase, tfStyle);
        } else if (customFontFamily.equalsIgnoreCase("wif")) {
          // The "wif" family is a single .ttf file without separate types
          font = Typeface.createFromAsset(context.getAssets(), "font/Wif/wif.ttf");

        } else {
          // Family "Foo" with type "Bold" loads "font/Foo/Foo_Bold.otf".
          font = Typeface.createFromAsset(context.getAssets(), String.format("font/%s/%s_%s.otf",
              customFontFamily, customFontFamily, customFontType));
        }

      } catch (Exception e) {
        // The error is logged and null is returned to the caller.
        Log.errorWithThrowable(TAG, ">>> getCustomFont() exception creating font: " +
            customFontFamily + " " + customFontType, e);

      }

      // Failed loads are not cached, so the next call with the same key tries again.
      if (font != null) {
        fontCache.put(tf_id, font);
      }
    }

    return font;
  }
}

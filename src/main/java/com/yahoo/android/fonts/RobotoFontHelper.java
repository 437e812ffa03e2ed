/*
 * Maps the robotoStyle attribute of a TextView to a typeface. The font comes from bundled Yahoo
 * font resources, platform sans-serif families or bundled Roboto resources, depending on a
 * process-wide switch and the API level. applyRobotoStyle reads the attribute and picks a font,
 * then setTypefaceIfNeeded applies it only when loading produced a real, non-default typeface.
 */
package com.yahoo.android.fonts;

import com.yahoo.mobile.client.android.libs.yapps.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public final class RobotoFontHelper {

    /**
     * Process-wide and one-way: after enableYahooFonts runs, every later applyRobotoStyle call
     * uses the Yahoo font resources, while views styled earlier keep their typeface.
     */
    private static boolean useYahooFonts = false;

    public static void enableYahooFonts() {
        useYahooFonts = true;
    }

    /**
     * The plain sans-serif family, the same one that robotoStyle 6 uses when Yahoo fonts are off.
     */
    public static Typeface getDefaultTypeface() {
        return TextFontUtils.createTypeface("sans-serif", Typeface.NORMAL);
    }

    static void applyRobotoStyle(TextView textView, AttributeSet attributeSet) {
        final Context context = textView.getContext();
        // Resolved against the theme with no default style attribute or resource, so only the
        // attribute set and the theme supply the value.
        final TypedArray attributeArray = context
                .getTheme()
                .obtainStyledAttributes(attributeSet, R.styleable.RobotoTextView, 0, 0);
        try {
            // An unset attribute reads as 0 and leaves the view's typeface alone; values outside 0
            // to 6 fall through to the default branch and also change nothing.
            int robotoType = attributeArray.getInteger(
                    R.styleable.RobotoTextView_robotoStyle,
                    0);
            switch (robotoType) {
                case 0:
                    //no Roboto style attribute, set nothing.
                    break;
                case 3:
                    // medium

                    if (useYahooFonts) {
                        setTypefaceIfNeeded(textView, TextFontUtils.getFont(context, TextFontUtils.FontFamily.YAHOO_FONTS_MEDIUM));
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        setTypefaceIfNeeded(textView, TextFontUtils.createTypeface("sans-serif-medium", Typeface.NORMAL));
                    } else {
                        // Below API 21, the bundled Roboto medium resource stands in for the
                        // sans-serif-medium family.
                        setTypefaceIfNeeded(textView, TextFontUtils.getFont(context, TextFontUtils.FontFamily.ROBOTO_MEDIUM));
                    }

                    break;
                case 2:
                    // thin
                    if (useYahooFonts) {
                        // Thin has no Yahoo face of its own and shares the light resource with
                        // case 1.
                        setTypefaceIfNeeded(textView, TextFontUtils.getFont(context, TextFontUtils.FontFamily.YAHOO_FONTS_LIGHT));
                    } else {
                        setTypefaceIfNeeded(textView, TextFontUtils.createTypeface("sans-serif-thin", Typeface.NORMAL));
                    }

                    break;
                case 1:
                    // light

                    if (useYahooFonts) {
                        setTypefaceIfNeeded(textView, TextFontUtils.getFont(context, TextFontUtils.FontFamily.YAHOO_FONTS_LIGHT));
                    } else {
                        setTypefaceIfNeeded(textView, TextFontUtils.createTypeface("sans-serif-light", Typeface.NORMAL));
                    }


                    break;
                case 6:
                    // regular
                    if (useYahooFonts) {
                        setTypefaceIfNeeded(textView, TextFontUtils.getFont(context, TextFontUtils.FontFamily.YAHOO_FONTS_REGULAR));
                    } else {
                        setTypefaceIfNeeded(textView, TextFontUtils.createTypeface("sans-serif", Typeface.NORMAL));
                    }

                    break;
                case 4:
                    // bold
                    if (useYahooFonts) {
                        setTypefaceIfNeeded(textView, TextFontUtils.getFont(context, TextFontUtils.FontFamily.YAHOO_FONTS_BOLD));
                    } else {
                        // Bold is the regular family with the BOLD style rather than a separate
                        // family; for example, robotoStyle 4 with Yahoo fonts off gives
                        // createTypeface("sans-serif", Typeface.BOLD).
                        setTypefaceIfNeeded(textView, TextFontUtils.createTypeface("sans-serif", Typeface.BOLD));
                    }

                    break;
                case 5:
                    // black
                    if (useYahooFonts) {
                        setTypefaceIfNeeded(textView, TextFontUtils.getFont(context, TextFontUtils.FontFamily.YAHOO_FONTS_BLACK));
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Before API 21 the bundled black font is used instead; the black family
                        // already carries its weight, so the NORMAL style is used.
                        setTypefaceIfNeeded(textView, TextFontUtils.createTypeface("sans-serif-black", Typeface.NORMAL));
                    } else {
                        // Below API 21, the bundled Roboto black resource stands in for the
                        // sans-serif-black family.
                        setTypefaceIfNeeded(textView, TextFontUtils.getFont(context, TextFontUtils.FontFamily.ROBOTO_BLACK));
                    }
                    break;
                default:
                    break;
            }
        } finally {
            // Recycled in finally, so the array is released even if a font lookup throws.
            attributeArray.recycle();
        }
    }

    private static void setTypefaceIfNeeded(TextView textView, Typeface typeface) {
        // typeface falls back to DEFAULT when it cannot be loaded (see TextFontUtils#loadFontResource)
        // so lets set it only when it's a valid typeface which is not DEFAULT
        if (textView != null && typeface != null && typeface != Typeface.DEFAULT) {
            textView.setTypeface(typeface);
        }
    }

}

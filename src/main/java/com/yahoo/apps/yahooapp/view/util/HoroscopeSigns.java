/*
 * Holds the twelve zodiac signs with their icon resources and display date ranges, and reads the
 * user's chosen sign from shared preferences. getCurrentSign reads an int from preferences and
 * uses it as an index into the enum's values, so reordering the constants would change which sign
 * a saved value names. fromLabel maps a text label to a constant by its name.
 */
package com.yahoo.apps.yahooapp.view.util;

import android.content.Context;

import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.view.horoscope.SignWithDate;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

public final class HoroscopeSigns {
  public static final HoroscopeSigns.Companion companion = new HoroscopeSigns.Companion((byte) 0);
  /**
   * The ranges are display text only and are not parsed; Capricorn's range crosses the year end.
   */
  private static final ArrayList<SignWithDate> signs = CollectionsKt.arrayListOf(new SignWithDate[]{new SignWithDate(HoroscopeSigns.Companion.Sign.ARIES, "Mar 21 - Apr 19"), new SignWithDate(HoroscopeSigns.Companion.Sign.TAURUS, "Apr 20 - May 20"), new SignWithDate(HoroscopeSigns.Companion.Sign.GEMINI, "May 21 - Jun 20"), new SignWithDate(HoroscopeSigns.Companion.Sign.CANCER, "Jun 21 - Jul 22"), new SignWithDate(HoroscopeSigns.Companion.Sign.LEO, "Jul 23 - Aug 22"), new SignWithDate(HoroscopeSigns.Companion.Sign.VIRGO, "Aug 23 - Sep 22"), new SignWithDate(HoroscopeSigns.Companion.Sign.LIBRA, "Sep 23 - Oct 22"), new SignWithDate(HoroscopeSigns.Companion.Sign.SCORPIO, "Oct 23 - Nov 21"), new SignWithDate(HoroscopeSigns.Companion.Sign.SAGITTARIUS, "Nov 22 - Dec 21"), new SignWithDate(HoroscopeSigns.Companion.Sign.CAPRICORN, "Dec 22 - Jan 19"), new SignWithDate(HoroscopeSigns.Companion.Sign.AQUARIUS, "Jan 20 - Feb 18"), new SignWithDate(HoroscopeSigns.Companion.Sign.PISCES, "Feb 19 - Mar 20")});

  public static final ArrayList<SignWithDate> getSigns() {
    return signs;
  }

  public static final class Companion {

    /**
     * Returns the sign saved in the preferences, or null if none is saved.
     */
    public static HoroscopeSigns.Companion.Sign getCurrentSign(Context context) {
      // -1 is the default when nothing has been saved under the pref_sign key.
      int savedSign = ComponentHolder.Companion.getComponent().getSharedPreferences().getInt(context.getString(R.string.pref_sign), -1);
      HoroscopeSigns.Companion.Sign[] allSigns = HoroscopeSigns.Companion.Sign.values();
      // A saved 4 gives LEO; a saved 12 or more lies past the twelve values and gives null, as
      // does -1.
      return savedSign != -1 && allSigns.length > savedSign ? allSigns[savedSign] : null;
    }


    /**
     * Returns the sign whose name matches the label, ignoring case, or null if there is none.
     */
    public static HoroscopeSigns.Companion.Sign fromLabel(String label) {
      try {
        // Upper-casing lets "leo" and "Leo" both map to LEO; a label with extra spaces matches no
        // constant and gives null through the catch, while a null label throws a
        // NullPointerException that is not caught.
        String upperLabel = label.toUpperCase();
        return HoroscopeSigns.Companion.Sign.valueOf(upperLabel);
      } catch (IllegalArgumentException e) {
        return null;
      }
    }

    private Companion() {
    }

    /**
     * The byte argument is ignored; this only delegates to the private constructor, letting the
     * enclosing class create its companion instance.
     */
    public Companion(byte marker) {
      this();
    }

    public static enum Sign {
      ARIES(R.drawable.ic_horoscope_aries),
      TAURUS(R.drawable.ic_horoscope_taurus),
      GEMINI(R.drawable.ic_horoscope_gemini),
      CANCER(R.drawable.ic_horoscope_cancer),
      LEO(R.drawable.ic_horoscope_leo),
      VIRGO(R.drawable.ic_horoscope_virgo),
      LIBRA(R.drawable.ic_horoscope_libra),
      SCORPIO(R.drawable.ic_horoscope_scorpio),
      SAGITTARIUS(R.drawable.ic_horoscope_sagittarius),
      CAPRICORN(R.drawable.ic_horoscope_capricon),
      AQUARIUS(R.drawable.ic_horoscope_aquarius),
      PISCES(R.drawable.ic_horoscope_pisces);

      /**
       * Drawable resource id of the sign's icon.
       */
      public final int iconRes;

      private Sign(int iconRes) {
        this.iconRes = iconRes;
      }

    }

  }
}

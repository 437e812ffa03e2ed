/*
 * Derives a flash sale's background and countdown text from its end time, measuring time left
 * against the current clock on every call; zero or negative time left counts as expired.
 */
package com.quatador.mobile.ads.sponsoredmoments.util;

import android.content.res.Resources;

import com.quatador.mobile.ads.sponsoredmoments.AdResources;

public final class FlashSaleUtils {
  public static int getBackgroundResId(final long endTimeMillis) {
    final long n = endTimeMillis - System.currentTimeMillis();
    // The alert background is used only with less than a day (86,400,000 ms) left, e.g. 3 hours;
    // expired sales and those 2 days out get the standard one.
    if (n <= 0L || n >= 86400000L) {
      return AdResources.DrawableIds.flash_sale_standard_background;
    }
    return AdResources.DrawableIds.flash_sale_alert_background;
  }

  public static String formatCountdown(final long endTimeMillis, final Resources resources, final String formatString) {
    if (formatString == null) {
      return "";
    }

    final long n = endTimeMillis - System.currentTimeMillis();
    if (n <= 0L) {
      return resources.getString(AdResources.AdResourceString.ymad_flash_sale_expiration);
    }

    // Passes days, hours, minutes and seconds as longs in that order, e.g. 90,061,000 ms left
    // gives 1, 1, 1, 1.
    return String.format(formatString, n / 86400000L, n / 3600000L % 24L, n / 60000L % 60L, n / 1000L % 60L);
  }

  public static String getCountdownText(final long endTimeMillis, final Resources resources) {
    if (resources == null) {
      return "";
    }

    final long n = endTimeMillis - System.currentTimeMillis();
    if (n <= 0L) {
      return resources.getString(AdResources.AdResourceString.ymad_flash_sale_expiration);
    }

    final Long value = n / 86400000L;
    final Long value2 = n / 3600000L % 24L;
    final Long value3 = n / 60000L % 60L;
    final Long value4 = n / 1000L % 60L;
    // Picks the string for the largest nonzero unit; with under one second left, e.g. 500 ms, all
    // units are 0 and the expiration string is returned.
    if (value > 0L) {
      return resources.getString(AdResources.AdResourceString.ymad_flash_sale_days);
    }

    if (value2 > 0L) {
      return resources.getString(AdResources.AdResourceString.ymad_flash_sale_hours);
    }

    if (value3 > 0L || value4 > 0L) {
      return resources.getString(AdResources.AdResourceString.ymad_flash_sale_minutes);
    }

    return resources.getString(AdResources.AdResourceString.ymad_flash_sale_expiration);
  }
}

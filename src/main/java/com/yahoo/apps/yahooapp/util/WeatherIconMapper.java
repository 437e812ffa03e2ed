/*
 * Turns integer weather condition codes into drawable resource ids for three kinds of artwork:
 * small icons, header icons and backgrounds. Each kind has a day table and a night table. It also
 * decides whether a moment falls in a fixed nighttime window, and formats a Fahrenheit temperature
 * for display in the user's chosen unit. The six lookup tables are static maps built once in the
 * static initializer and only read afterwards, so every method is a static, stateless lookup. The
 * night icon tables hold only a few codes, and lookups for any other code fall back to the day
 * table.
 */
package com.yahoo.apps.yahooapp.util;

import android.content.Context;
import android.text.TextUtils;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.injection2.WeatherRepository;

import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * This util class is used to return the correct weather icons based on weather condition and
 * day/night time.
 */
public final class WeatherIconMapper {

  /**
   * Small icon per condition code, with keys covering every code from 0 to 47; getWeatherIcon
   * reads it for all daytime lookups and for night lookups whose code is absent from iconNight.
   */
  private static final Map<Integer, Integer> iconDay;
  /**
   * Holds only the twelve codes that have night art (20, 25, 29–34, 36, 37, 38, 47); its key set
   * is what routes getWeatherIcon to it rather than to iconDay.
   */
  private static final Map<Integer, Integer> iconNight;
  /**
   * Daytime background per code, keyed 0 through 47; many codes share one background group such as
   * storm, snow, rain, foggy, clear or cloudy.
   */
  private static final Map<Integer, Integer> backgroundDay;
  /**
   * Night counterpart of backgroundDay with the same 0 to 47 key set, so getWeatherBackground
   * never needs to fall back to the day table at night.
   */
  private static final Map<Integer, Integer> backgroundNight;
  /**
   * Header artwork per code, keyed 0 through 47, parallel to iconDay but pointing to the header
   * drawables.
   */
  private static final Map<Integer, Integer> headerDayIcons;
  /**
   * Header night table with the same twelve keys as iconNight; other codes use headerDayIcons even
   * at night.
   */
  private static final Map<Integer, Integer> headerNightIcons;
  /**
   * Single shared instance; since every member is static, it carries no state of its own.
   */
  public static final WeatherIconMapper INSTANCE = new WeatherIconMapper();

  /**
   * Private so no other instances can be created; callers use the static methods or INSTANCE.
   */
  private WeatherIconMapper() {
  }

  static {
    // Built with Kotlin's mapOf from Pair entries, giving a read-only map; each code appears once,
    // and code 44 maps to the header "not available" art.
    headerDayIcons = MapsKt.mapOf(
        new Pair(0, R.drawable.ic_weather_header_tornado_day_night),
        new Pair(1, R.drawable.ic_weather_header_hurricane_day_night),
        new Pair(2, R.drawable.ic_weather_header_hurricane_day_night),
        new Pair(3, R.drawable.ic_weather_header_thundershowers_day_night),
        new Pair(4, R.drawable.ic_weather_header_thundershowers_day_night),
        new Pair(5, R.drawable.ic_weather_header_snow_rain_mix_day_night),
        new Pair(6, R.drawable.ic_weather_header_sleet_day_night),
        new Pair(7, R.drawable.ic_weather_header_sleet_mix_day_night),
        new Pair(8, R.drawable.ic_weather_header_sleet_day_night),
        new Pair(9, R.drawable.ic_weather_header_light_rain_day_night),
        new Pair(10, R.drawable.ic_weather_header_sleet_day_night),
        new Pair(11, R.drawable.ic_weather_header_rain_day_night),
        new Pair(12, R.drawable.ic_weather_header_rain_day_night),
        new Pair(13, R.drawable.ic_weather_header_flurries_day_night),
        new Pair(14, R.drawable.ic_weather_header_flurries_day_night),
        new Pair(15, R.drawable.ic_weather_header_snow_day_night),
        new Pair(16, R.drawable.ic_weather_header_snow_day_night),
        new Pair(17, R.drawable.ic_weather_header_hail_day_night),
        new Pair(18, R.drawable.ic_weather_header_sleet_day_night),
        new Pair(19, R.drawable.ic_weather_header_dust_day_night),
        new Pair(20, R.drawable.ic_weather_header_fog_sun_day),
        new Pair(21, R.drawable.ic_weather_header_fog_day_night),
        new Pair(22, R.drawable.ic_weather_header_smoky_day_night),
        new Pair(23, R.drawable.ic_weather_header_windy_day_night),
        new Pair(24, R.drawable.ic_weather_header_windy_day_night),
        new Pair(25, R.drawable.ic_weather_header_clear_day),
        new Pair(26, R.drawable.ic_weather_header_cloudy_day_night),
        new Pair(27, R.drawable.ic_weather_header_mostly_cloudy_day_night),
        new Pair(28, R.drawable.ic_weather_header_mostly_cloudy_day_night),
        new Pair(29, R.drawable.ic_weather_header_partly_cloudy_day),
        new Pair(30, R.drawable.ic_weather_header_partly_cloudy_day),
        new Pair(31, R.drawable.ic_weather_header_clear_day),
        new Pair(32, R.drawable.ic_weather_header_clear_day),
        new Pair(33, R.drawable.ic_weather_header_fair_day),
        new Pair(34, R.drawable.ic_weather_header_fair_day),
        new Pair(35, R.drawable.ic_weather_header_hail_day_night),
        new Pair(36, R.drawable.ic_weather_header_clear_day),
        new Pair(37, R.drawable.ic_weather_header_scattered_thunderstorm_day_night),
        new Pair(38, R.drawable.ic_weather_header_scattered_thunderstorm_day_night),
        new Pair(39, R.drawable.ic_weather_header_scattered_showers_day_night),
        new Pair(40, R.drawable.ic_weather_header_heavy_rain_day_night),
        new Pair(41, R.drawable.ic_weather_header_heavy_snow_day_night),
        new Pair(42, R.drawable.ic_weather_header_snow_day_night),
        new Pair(43, R.drawable.ic_weather_header_heavy_snow_day_night),
        new Pair(44, R.drawable.ic_weather_header_na),
        new Pair(45, R.drawable.ic_weather_header_scattered_showers_day_night),
        new Pair(46, R.drawable.ic_weather_header_snow_day_night),
        new Pair(47, R.drawable.ic_weather_header_scattered_thunderstorm_day_night));

    // Only codes listed here get a different header at night; any code not listed, such as 11,
    // uses the day header.
    headerNightIcons = MapsKt.mapOf(new Pair(20, R.drawable.ic_weather_header_fog_moon_night),
        new Pair(25, R.drawable.ic_weather_header_clear_night),
        new Pair(29, R.drawable.ic_weather_header_partly_cloudy_night),
        new Pair(30, R.drawable.ic_weather_header_partly_cloudy_night),
        new Pair(31, R.drawable.ic_weather_header_clear_night),
        new Pair(32, R.drawable.ic_weather_header_clear_night),
        new Pair(33, R.drawable.ic_weather_header_fair_night),
        new Pair(34, R.drawable.ic_weather_header_fair_night),
        new Pair(36, R.drawable.ic_weather_header_clear_night),
        new Pair(37, R.drawable.ic_weather_header_scattered_thunderstorm_day_night),
        new Pair(38, R.drawable.ic_weather_header_scattered_thunderstorm_day_night),
        new Pair(47, R.drawable.ic_weather_header_scattered_thunderstorm_day_night));

    // Same code-to-art assignment as headerDayIcons but for the small icons, including code 44
    // mapping to the small "not available" icon.
    iconDay = MapsKt.mapOf(
        new Pair(0, R.drawable.ic_weather_tornado_day_night),
        new Pair(1, R.drawable.ic_weather_hurricane_day_night),
        new Pair(2, R.drawable.ic_weather_hurricane_day_night),
        new Pair(3, R.drawable.ic_weather_thundershowers_day_night),
        new Pair(4, R.drawable.ic_weather_thundershowers_day_night),
        new Pair(5, R.drawable.ic_weather_snow_rain_mix_day_night),
        new Pair(6, R.drawable.ic_weather_sleet_day_night),
        new Pair(7, R.drawable.ic_weather_sleet_mix_day_night),
        new Pair(8, R.drawable.ic_weather_sleet_day_night),
        new Pair(9, R.drawable.ic_weather_light_rain_day_night),
        new Pair(10, R.drawable.ic_weather_sleet_day_night),
        new Pair(11, R.drawable.ic_weather_rain_day_night),
        new Pair(12, R.drawable.ic_weather_rain_day_night),
        new Pair(13, R.drawable.ic_weather_flurries_day_night),
        new Pair(14, R.drawable.ic_weather_flurries_day_night),
        new Pair(15, R.drawable.ic_weather_snow_day_night),
        new Pair(16, R.drawable.ic_weather_snow_day_night),
        new Pair(17, R.drawable.ic_weather_hail_day_night),
        new Pair(18, R.drawable.ic_weather_sleet_day_night),
        new Pair(19, R.drawable.ic_weather_dust_day_night),
        new Pair(20, R.drawable.ic_weather_fog_sun_day),
        new Pair(21, R.drawable.ic_weather_fog_day_night),
        new Pair(22, R.drawable.ic_weather_smoky_day_night),
        new Pair(23, R.drawable.ic_weather_windy_day_night),
        new Pair(24, R.drawable.ic_weather_windy_day_night),
        new Pair(25, R.drawable.ic_weather_clear_day),
        new Pair(26, R.drawable.ic_weather_cloudy_day_night),
        new Pair(27, R.drawable.ic_weather_mostly_cloudy_day_night),
        new Pair(28, R.drawable.ic_weather_mostly_cloudy_day_night),
        new Pair(29, R.drawable.ic_weather_partly_cloudy_day),
        new Pair(30, R.drawable.ic_weather_partly_cloudy_day),
        new Pair(31, R.drawable.ic_weather_clear_day),
        new Pair(32, R.drawable.ic_weather_clear_day),
        new Pair(33, R.drawable.ic_weather_fair_day),
        new Pair(34, R.drawable.ic_weather_fair_day),
        new Pair(35, R.drawable.ic_weather_hail_day_night),
        new Pair(36, R.drawable.ic_weather_clear_day),
        new Pair(37, R.drawable.ic_weather_scattered_thunderstorm_day_night),
        new Pair(38, R.drawable.ic_weather_scattered_thunderstorm_day_night),
        new Pair(39, R.drawable.ic_weather_scattered_showers_day_night),
        new Pair(40, R.drawable.ic_weather_heavy_rain_day_night),
        new Pair(41, R.drawable.ic_weather_heavy_snow_day_night),
        new Pair(42, R.drawable.ic_weather_snow_day_night),
        new Pair(43, R.drawable.ic_weather_heavy_snow_day_night),
        new Pair(44, R.drawable.ic_weather_na),
        new Pair(45, R.drawable.ic_weather_scattered_showers_day_night),
        new Pair(46, R.drawable.ic_weather_snow_day_night),
        new Pair(47, R.drawable.ic_weather_scattered_thunderstorm_day_night));

    // Night small icons for the same twelve codes as headerNightIcons; for example 32 maps to the
    // clear night icon instead of the clear day one.
    iconNight = MapsKt.mapOf(new Pair(20, R.drawable.ic_weather_fog_moon_night),
        new Pair(25, R.drawable.ic_weather_clear_night),
        new Pair(29, R.drawable.ic_weather_partly_cloudy_night),
        new Pair(30, R.drawable.ic_weather_partly_cloudy_night),
        new Pair(31, R.drawable.ic_weather_clear_night),
        new Pair(32, R.drawable.ic_weather_clear_night),
        new Pair(33, R.drawable.ic_weather_fair_night),
        new Pair(34, R.drawable.ic_weather_fair_night),
        new Pair(36, R.drawable.ic_weather_clear_night),
        new Pair(37, R.drawable.ic_weather_scattered_thunderstorm_day_night),
        new Pair(38, R.drawable.ic_weather_scattered_thunderstorm_day_night),
        new Pair(47, R.drawable.ic_weather_scattered_thunderstorm_day_night));

    // Groups codes into backgrounds: for example 0–4, 37–39 and 47 use storm, 23–25 (windy and
    // clear) use clear, and 44 also uses clear.
    backgroundDay = MapsKt.mapOf(new Pair(0, R.drawable.weather_bg_storm_d),
        new Pair(1, R.drawable.weather_bg_storm_d),
        new Pair(2, R.drawable.weather_bg_storm_d),
        new Pair(3, R.drawable.weather_bg_storm_d),
        new Pair(4, R.drawable.weather_bg_storm_d),
        new Pair(5, R.drawable.weather_bg_snow_d),
        new Pair(6, R.drawable.weather_bg_snow_d),
        new Pair(7, R.drawable.weather_bg_snow_d),
        new Pair(8, R.drawable.weather_bg_snow_d),
        new Pair(9, R.drawable.weather_bg_rain_d),
        new Pair(10, R.drawable.weather_bg_snow_d),
        new Pair(11, R.drawable.weather_bg_rain_d),
        new Pair(12, R.drawable.weather_bg_rain_d),
        new Pair(13, R.drawable.weather_bg_snow_d),
        new Pair(14, R.drawable.weather_bg_snow_d),
        new Pair(15, R.drawable.weather_bg_snow_d),
        new Pair(16, R.drawable.weather_bg_snow_d),
        new Pair(17, R.drawable.weather_bg_snow_d),
        new Pair(18, R.drawable.weather_bg_snow_d),
        new Pair(19, R.drawable.weather_bg_foggy_d),
        new Pair(20, R.drawable.weather_bg_foggy_d),
        new Pair(21, R.drawable.weather_bg_foggy_d),
        new Pair(22, R.drawable.weather_bg_foggy_d),
        new Pair(23, R.drawable.weather_bg_clear_d),
        new Pair(24, R.drawable.weather_bg_clear_d),
        new Pair(25, R.drawable.weather_bg_clear_d),
        new Pair(26, R.drawable.weather_bg_cloudy_d),
        new Pair(27, R.drawable.weather_bg_cloudy_d),
        new Pair(28, R.drawable.weather_bg_cloudy_d),
        new Pair(29, R.drawable.weather_bg_cloudy_d),
        new Pair(30, R.drawable.weather_bg_cloudy_d),
        new Pair(31, R.drawable.weather_bg_clear_d),
        new Pair(32, R.drawable.weather_bg_clear_d),
        new Pair(33, R.drawable.weather_bg_clear_d),
        new Pair(34, R.drawable.weather_bg_clear_d),
        new Pair(35, R.drawable.weather_bg_snow_d),
        new Pair(36, R.drawable.weather_bg_clear_d),
        new Pair(37, R.drawable.weather_bg_storm_d),
        new Pair(38, R.drawable.weather_bg_storm_d),
        new Pair(39, R.drawable.weather_bg_storm_d),
        new Pair(40, R.drawable.weather_bg_rain_d),
        new Pair(41, R.drawable.weather_bg_snow_d),
        new Pair(42, R.drawable.weather_bg_snow_d),
        new Pair(43, R.drawable.weather_bg_snow_d),
        new Pair(44, R.drawable.weather_bg_clear_d),
        new Pair(45, R.drawable.weather_bg_rain_d),
        new Pair(46, R.drawable.weather_bg_snow_d),
        new Pair(47, R.drawable.weather_bg_storm_d));

    // Mirrors backgroundDay code for code, swapping each day background for its night variant.
    backgroundNight = MapsKt.mapOf(new Pair(0, R.drawable.weather_bg_storm_n),
        new Pair(1, R.drawable.weather_bg_storm_n),
        new Pair(2, R.drawable.weather_bg_storm_n),
        new Pair(3, R.drawable.weather_bg_storm_n),
        new Pair(4, R.drawable.weather_bg_storm_n),
        new Pair(5, R.drawable.weather_bg_snow_n),
        new Pair(6, R.drawable.weather_bg_snow_n),
        new Pair(7, R.drawable.weather_bg_snow_n),
        new Pair(8, R.drawable.weather_bg_snow_n),
        new Pair(9, R.drawable.weather_bg_rain_n),
        new Pair(10, R.drawable.weather_bg_snow_n),
        new Pair(11, R.drawable.weather_bg_rain_n),
        new Pair(12, R.drawable.weather_bg_rain_n),
        new Pair(13, R.drawable.weather_bg_snow_n),
        new Pair(14, R.drawable.weather_bg_snow_n),
        new Pair(15, R.drawable.weather_bg_snow_n),
        new Pair(16, R.drawable.weather_bg_snow_n),
        new Pair(17, R.drawable.weather_bg_snow_n),
        new Pair(18, R.drawable.weather_bg_snow_n),
        new Pair(19, R.drawable.weather_bg_foggy_n),
        new Pair(20, R.drawable.weather_bg_foggy_n),
        new Pair(21, R.drawable.weather_bg_foggy_n),
        new Pair(22, R.drawable.weather_bg_foggy_n),
        new Pair(23, R.drawable.weather_bg_clear_n),
        new Pair(24, R.drawable.weather_bg_clear_n),
        new Pair(25, R.drawable.weather_bg_clear_n),
        new Pair(26, R.drawable.weather_bg_cloudy_n),
        new Pair(27, R.drawable.weather_bg_cloudy_n),
        new Pair(28, R.drawable.weather_bg_cloudy_n),
        new Pair(29, R.drawable.weather_bg_cloudy_n),
        new Pair(30, R.drawable.weather_bg_cloudy_n),
        new Pair(31, R.drawable.weather_bg_clear_n),
        new Pair(32, R.drawable.weather_bg_clear_n),
        new Pair(33, R.drawable.weather_bg_clear_n),
        new Pair(34, R.drawable.weather_bg_clear_n),
        new Pair(35, R.drawable.weather_bg_snow_n),
        new Pair(36, R.drawable.weather_bg_clear_n),
        new Pair(37, R.drawable.weather_bg_storm_n),
        new Pair(38, R.drawable.weather_bg_storm_n),
        new Pair(39, R.drawable.weather_bg_storm_n),
        new Pair(40, R.drawable.weather_bg_rain_n),
        new Pair(41, R.drawable.weather_bg_snow_n),
        new Pair(42, R.drawable.weather_bg_snow_n),
        new Pair(43, R.drawable.weather_bg_snow_n),
        new Pair(44, R.drawable.weather_bg_clear_n),
        new Pair(45, R.drawable.weather_bg_rain_n),
        new Pair(46, R.drawable.weather_bg_snow_n),
        new Pair(47, R.drawable.weather_bg_storm_n));
  }

  /**
   * check that time is day or night;
   *
   * @param time time in milliseconds
   * @param timeZone time zone
   * @return boolean is night true or false
   */
  public static boolean isNightTime(long time, String timeZone) {
    // The calendar starts at the current moment, not at the given time, so the window is built on
    // today's date in the given zone; a null or empty zone falls back to the device's default
    // zone.
    Calendar cal = TextUtils.isEmpty(timeZone) ? Calendar.getInstance()
        : Calendar.getInstance(TimeZone.getTimeZone(timeZone));
    // Moves the calendar to 04:00:00 today, which serves as the start of the daytime window.
    cal.set(Calendar.HOUR_OF_DAY, 4);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);

    if (!TextUtils.isEmpty(timeZone)) {
      cal.setTimeZone(TimeZone.getTimeZone(timeZone));
    }

    // Reading the millis forces the pending field changes to be computed, giving today's 04:00 as
    // an absolute instant.
    long sunriseTime = cal.getTimeInMillis();
    // The same window shifted by exactly 24 hours stands for tomorrow, so a time shortly after
    // midnight is judged against tomorrow's window.
    long plusOneDayOfSunriseTime = sunriseTime + TimeUnit.DAYS.toMillis(1);
    // Changing only the hour keeps the date, minute and second set above, so this yields 17:00 on
    // the same day as sunriseTime.
    cal.set(Calendar.HOUR_OF_DAY, 17);
    long sunsetTime = cal.getTimeInMillis();
    long plusOneDayOfSunsetTime = sunsetTime + TimeUnit.DAYS.toMillis(1);

    // Night means the time lies outside both today's 04:00–17:00 window and tomorrow's. With
    // strict comparisons, exactly 04:00 or 17:00 counts as day. For example, 20:00 today is after
    // today's sunset and before tomorrow's sunrise, so it is night. 10:00 tomorrow falls inside
    // tomorrow's window, so it is day. Any time yesterday is before both sunrises, so it is night.
    return (sunriseTime > time || sunsetTime < time)
        && (plusOneDayOfSunriseTime > time || plusOneDayOfSunsetTime < time);
  }

  /**
   * Returns icon based on weathercode.
   *
   * @param weathercode weathercode
   * @param isNight is night
   * @return weather icon id
   */
  public static int getWeatherIcon(int weathercode, boolean isNight) {
    // The night table is used only when it has an entry for the code; otherwise control goes to
    // the day table, so night lookups for codes like 11 still get the rain icon.
    if (isNight && iconNight.containsKey(weathercode)) {
      Integer num = iconNight.get(weathercode);
      // The null branch is reached only if the map holds a null value, because containsKey was
      // already checked.
      return num != null ? num.intValue() : R.drawable.ic_weather_na;
    } else {
      // Codes outside 0–47 (for example 3200) return null here and fall back to the "not
      // available" icon instead of throwing.
      Integer num = iconDay.get(weathercode);
      return num != null ? num.intValue() : R.drawable.ic_weather_na;
    }
  }

  /**
   * @param weathercode weathercode
   * @param isNight is night
   * @return weather header icon id
   */
  public static int getWeatherHeaderIcon(int weathercode, boolean isNight) {
    // Same night-then-day selection as getWeatherIcon, but over the header tables; for example
    // code 20 at night gives the moon fog header and at day the sun fog header.
    if (isNight && headerNightIcons.containsKey(weathercode)) {
      Integer num = headerNightIcons.get(weathercode);
      return num != null ? num.intValue() : R.drawable.ic_weather_header_na;
    } else {
      Integer num = headerDayIcons.get(weathercode);
      // Unknown codes fall back to the header "not available" drawable.
      return num != null ? num.intValue() : R.drawable.ic_weather_header_na;
    }
  }

  /**
   * @param weathercode weathercode
   * @param isNight is night
   * @return weather background id
   */
  public static int getWeatherBackground(int weathercode, boolean isNight) {
    // No containsKey test is needed because both background tables have the same keys; the flag
    // alone picks the table.
    if (isNight) {
      Integer num = backgroundNight.get(weathercode);
      // An unknown code at night falls back to the night cloudy background, and by day to the day
      // cloudy one, rather than to a "not available" image.
      return num != null ? num.intValue() : R.drawable.weather_bg_cloudy_n;
    } else {
      Integer num = backgroundDay.get(weathercode);
      return num != null ? num.intValue() : R.drawable.weather_bg_cloudy_d;
    }
  }

  /**
   * convert and format temperature according to user preference.
   *
   * @param context context
   * @param temp temperature in Fahrenheit
   * @return string temperature value
   */
  public static String getTemperatureText(Context context, int temp) {
    // Passes an int into the weather_temperature format string. When the Celsius preference is on,
    // the double result is cast to int, which truncates toward zero: 75°F gives 23.9 and becomes
    // 23, while 20°F gives -6.7 and becomes -6.
    return context.getString(R.string.weather_temperature,
        WeatherRepository.Companion.getUseCelsius(context)
            ? (int) ((temp - 32.0) * (5.0 / 9.0)) : temp);
  }

  /**
   * Checked exception that carries only a message; nothing in this class throws it, so callers
   * elsewhere decide when to raise it.
   */
  public static final class WeatherException extends Exception {
    public WeatherException(String message) {
      super(message);
    }
  }
}

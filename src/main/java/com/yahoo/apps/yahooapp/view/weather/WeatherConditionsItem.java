/*
 * Holds one weather reading for display (current conditions, or a daily or hourly forecast point)
 * and carries it between Android components as a Parcelable. The factory turns a mixed list of
 * local entities into items, keeping the fields each entity type has and zeroing the rest through
 * the mask constructor. writeToParcel and ParcelCreator must use the same field order, which is
 * also the main constructor's parameter order.
 */
package com.yahoo.apps.yahooapp.view.weather;

import android.os.Parcel;
import android.os.Parcelable;

import com.yahoo.apps.yahooapp.model.local.entity.WeatherDailyForecastEntity;
import com.yahoo.apps.yahooapp.model.local.entity.WeatherEntity;
import com.yahoo.apps.yahooapp.model.local.entity.WeatherHourlyForecastEntity;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

public final class WeatherConditionsItem implements Parcelable {
  public final long id;
  public final int temperature;
  public final int highTemperature;
  public final int lowTemperature;
  public final int weatherCode;
  public final String backgroundPhoto;
  public final String city;
  public final long updatedAt;
  public final String timeZone;
  private final String fullDisplayName;

  public WeatherConditionsItem(long id, int weatherCode, int temperature, int highTemperature,
                               int lowTemperature, String backgroundPhoto, String city, long updatedAt,
                               String timeZone, String full_display_name) {
    this.id = id;
    this.temperature = temperature;
    this.highTemperature = highTemperature;
    this.lowTemperature = lowTemperature;
    this.weatherCode = weatherCode;
    this.backgroundPhoto = backgroundPhoto;
    this.city = city;
    this.updatedAt = updatedAt;
    this.timeZone = timeZone;
    this.fullDisplayName = full_display_name;
  }

  // Each set bit in defaultsMask replaces the matching argument with 0 or "".
  public WeatherConditionsItem(long id, int weatherCode, int temperature, int highTemperature,
                               int lowTemperature, String backgroundPhoto, String city, long updatedAt,
                               String timeZone, String fullDisplayName, int defaultsMask) {
    // Bit values follow parameter order: 0x1 id, 0x2 weatherCode, 0x4 temperature, 0x8
    // highTemperature, 0x10 lowTemperature, 0x20 backgroundPhoto, 0x40 city, 0x80 updatedAt, 0x100
    // timeZone, 0x200 fullDisplayName.
    this((defaultsMask & 0x1) != 0 ? 0L : id, (defaultsMask & 0x2) != 0 ? 0 : weatherCode,
        (defaultsMask & 0x4) != 0 ? 0 : temperature, (defaultsMask & 0x8) != 0 ? 0 : highTemperature,
        (defaultsMask & 0x10) != 0 ? 0 : lowTemperature, (defaultsMask & 0x20) != 0 ? "" : backgroundPhoto,
        (defaultsMask & 0x40) != 0 ? "" : city, (defaultsMask & 0x80) != 0 ? 0L : updatedAt,
        (defaultsMask & 0x100) != 0 ? "" : timeZone, (defaultsMask & 0x200) != 0 ? "" : fullDisplayName);
  }

  public WeatherConditionsItem() {
    // 1023 is 0x3FF, all ten bits set, so the nulls passed here become "" and every number becomes
    // 0.
    this(0L, 0, 0, 0, 0, null, null, 0L, null, null, 1023);
  }

  public static final WeatherConditionsFactory FACTORY = new WeatherConditionsFactory();
  /**
   * Assigned in the static block at the end of the class; Android reads this field to rebuild
   * items from a parcel.
   */
  public static final Parcelable.Creator CREATOR;

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    // This write order must match the reads in ParcelCreator.createFromParcel exactly, or fields
    // come back swapped.
    parcel.writeLong(id);
    parcel.writeInt(weatherCode);
    parcel.writeInt(temperature);
    parcel.writeInt(highTemperature);
    parcel.writeInt(lowTemperature);
    parcel.writeString(backgroundPhoto);
    parcel.writeString(city);
    parcel.writeLong(updatedAt);
    parcel.writeString(timeZone);
    parcel.writeString(fullDisplayName);
  }

  public static final class WeatherConditionsFactory {
    public static List<WeatherConditionsItem> fromLocalModels(List<?> list) {
      List<WeatherConditionsItem> results = new ArrayList<>();
      // A null input gives an empty list rather than null.
      if (list == null) {
        return results;
      }

        // Elements of any other type are skipped, so the result can be shorter than the input
        // while keeping its order.
        for (Object it : list) {
            if (it instanceof WeatherEntity) {
                WeatherEntity weatherEntity = (WeatherEntity) it;
                // A non-numeric id string becomes 0 instead of throwing: "123" gives 123, "abc"
                // gives 0.
                Long num = StringsKt.toLongOrNull(weatherEntity.id);
                // Mask 128 (0x80) zeroes updatedAt, which is already passed as 0, so current
                // conditions carry no time.
                results.add(new WeatherConditionsItem(num != null ? num.longValue() : 0L, weatherEntity.conditionCode,
                        weatherEntity.curTemp, weatherEntity.hiTemp, weatherEntity.loTemp,
                        weatherEntity.backgroundPhoto, weatherEntity.city, 0L, weatherEntity.timezoneId,
                        weatherEntity.fullDisplayName, 128));
            } else if (it instanceof WeatherDailyForecastEntity) {
                WeatherDailyForecastEntity weatherDailyForecastEntity = (WeatherDailyForecastEntity) it;
                // 869 is 0x365. It forces id, temperature, backgroundPhoto, city, timeZone and
                // fullDisplayName to 0 or "".
                results.add(new WeatherConditionsItem(0L, weatherDailyForecastEntity.conditionCode, 0,
                        weatherDailyForecastEntity.hiTemp, weatherDailyForecastEntity.loTemp, null, null,
                        weatherDailyForecastEntity.forecastTime, null, null, 869));
            } else if (it instanceof WeatherHourlyForecastEntity) {
                WeatherHourlyForecastEntity calledForecast = (WeatherHourlyForecastEntity) it;
                // 889 is 0x379. It forces id, highTemperature, lowTemperature, backgroundPhoto, city,
                // timeZone and fullDisplayName to 0 or "".
                results.add(new WeatherConditionsItem(0L, calledForecast.conditionCode, calledForecast.temperature,
                        0, 0, null, null, calledForecast.forecastTime, null, null, 889));
            }
        }
      return results;
    }

    private WeatherConditionsFactory() {
    }
  }

  public static final class ParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
      // Reads in the order writeToParcel wrote and calls the constructor without a mask, so
      // strings come back as written, null included.
      return new WeatherConditionsItem(in.readLong(), in.readInt(), in.readInt(), in.readInt(),
          in.readInt(), in.readString(), in.readString(), in.readLong(),
          in.readString(), in.readString());
    }

    @Override
    public final Object[] newArray(int size) {
      return new WeatherConditionsItem[size];
    }
  }

  static {
    // Runs when the class loads, so CREATOR is set before any parcel is read.
    Parcelable.Creator creator = new ParcelCreator();
    CREATOR = creator;
  }
}

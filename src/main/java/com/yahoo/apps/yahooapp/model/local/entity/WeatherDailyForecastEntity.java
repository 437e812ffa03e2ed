/*
 * Holds one day's forecast (condition code, high and low temperature, forecast time in
 * milliseconds) and converts a list of remote daily forecast items into these entities. The fields
 * are mutable so fromDailyForecasts can start each entity from the no-argument constructor's
 * defaults and then overwrite every field from one item. equals and hashCode cover all five
 * fields.
 */
package com.yahoo.apps.yahooapp.model.local.entity;

import com.yahoo.apps.yahooapp.model.remote.model.weather.DailyForecastsData;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class WeatherDailyForecastEntity {

    public static final Companion Companion = new Companion((byte) 0);

    /**
     * Set from the item's woeid, so items with the same woeid yield entities with the same id that
     * differ only in forecastTime and the weather values.
     */
    public String id;
    /**
     * Milliseconds after the seconds-to-milliseconds conversion in fromDailyForecasts.
     */
    public long forecastTime;
    public int conditionCode;
    public int hiTemp;
    public int loTemp;

    public WeatherDailyForecastEntity(String id, long forecastTime, int conditionCode, int hiTemp, int loTemp) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
        this.forecastTime = forecastTime;
        this.conditionCode = conditionCode;
        this.hiTemp = hiTemp;
        this.loTemp = loTemp;
    }

    /**
     * Empty id and zeros; fromDailyForecasts replaces every one of these values.
     */
    public WeatherDailyForecastEntity() {
        this("", 0L, 0, 0, 0);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WeatherDailyForecastEntity)) {
            return false;
        }
        WeatherDailyForecastEntity that = ((WeatherDailyForecastEntity) other);
        return Intrinsics.areEqual(id, that.id) &&
                this.forecastTime == ((WeatherDailyForecastEntity) other).forecastTime &&
                this.conditionCode == ((WeatherDailyForecastEntity) other).conditionCode &&
                this.hiTemp == ((WeatherDailyForecastEntity) other).hiTemp &&
                this.loTemp == ((WeatherDailyForecastEntity) other).loTemp;
    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (int) (forecastTime ^ (forecastTime >>> 32));
        result = 31 * result + conditionCode;
        result = 31 * result + hiTemp;
        result = 31 * result + loTemp;
        return result;
    }

    @Override
    public String toString() {
        return "WeatherDailyForecastEntity(id=" + id + ", forecastTime=" + forecastTime +
                ", conditionCode=" + conditionCode + ", hiTemp=" + hiTemp + ", loTemp=" + loTemp + ")";
    }

    public static final class Companion {
        private Companion() {
        }

        // Used only to create the shared static instance.
        public Companion(byte marker) {
            this();
        }

        /**
         * Returns a new list with one entity per item in input order; an empty input gives an
         * empty list, and a null list is rejected with an exception.
         */
        public static List<WeatherDailyForecastEntity> fromDailyForecasts(List<DailyForecastsData> dailyItems) {
            Intrinsics.checkNotNullParameter(dailyItems, "dailyItems");
            List<WeatherDailyForecastEntity> entities = new ArrayList<>();
            if (dailyItems.isEmpty()) {
                return entities;
            }
            for (DailyForecastsData item : dailyItems) {
                WeatherDailyForecastEntity entity = new WeatherDailyForecastEntity();
                String valueOf = String.valueOf(item.getWoeid());
                // String.valueOf never returns null, so this check always passes.
                Intrinsics.checkNotNullParameter(valueOf, "<set-?>");
                entity.id = valueOf;
                entity.conditionCode = item.getCondition_code();
                entity.hiTemp = item.getHigh_temperature();
                entity.loTemp = item.getLow_temperature();
                // TimeUnit turns seconds into milliseconds, and wrapping in a Date then calling
                // getTime gives back that same number, so 86,400 seconds is stored as 86,400,000.
                entity.forecastTime = new Date(TimeUnit.SECONDS.toMillis(item.getForecast_time())).getTime();
                entities.add(entity);
            }
            return entities;
        }
    }
}

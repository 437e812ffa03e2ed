/*
 * Holds one hourly forecast point (condition code, temperature and time) keyed by the source
 * item's woeid, and converts remote hourly items into a list of these. fromHourlyForecasts creates
 * each entity with the no-argument defaults and then overwrites every mutable field from one item.
 * equals and hashCode use all four fields.
 */
package com.yahoo.apps.yahooapp.model.local.entity;

import com.yahoo.apps.yahooapp.model.remote.model.weather.HourlyForecastsData;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class WeatherHourlyForecastEntity {

    public static final Companion Companion = new Companion((byte) 0);

    /**
     * Items with the same woeid produce the same id, so forecastTime is what tells their hours
     * apart.
     */
    public String id;
    public long forecastTime;
    public int conditionCode;
    public int temperature;

    public WeatherHourlyForecastEntity(String id, long forecastTime, int conditionCode, int temperature) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
        this.forecastTime = forecastTime;
        this.conditionCode = conditionCode;
        this.temperature = temperature;
    }

    /**
     * Empty id and zeros until fromHourlyForecasts assigns the item's values.
     */
    public WeatherHourlyForecastEntity() {
        this("", 0L, 0, 0);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WeatherHourlyForecastEntity)) {
            return false;
        }
        WeatherHourlyForecastEntity that = ((WeatherHourlyForecastEntity) other);
        return Intrinsics.areEqual(id, that.id) &&
                this.forecastTime == ((WeatherHourlyForecastEntity) other).forecastTime &&
                this.conditionCode == ((WeatherHourlyForecastEntity) other).conditionCode &&
                this.temperature == ((WeatherHourlyForecastEntity) other).temperature;
    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        // XORs the two 32-bit halves of the time so the whole long value affects the int hash.
        result = 31 * result + (int) (forecastTime ^ (forecastTime >>> 32));
        result = 31 * result + conditionCode;
        result = 31 * result + temperature;
        return result;
    }

    @Override
    public String toString() {
        return "WeatherHourlyForecastEntity(id=" + id + ", forecastTime=" + forecastTime +
                ", conditionCode=" + conditionCode + ", temperature=" + temperature + ")";
    }

    public static final class Companion {
        private Companion() {
        }

        // Used only to create the shared static instance.
        public Companion(byte marker) {
            this();
        }

        /**
         * One entity per item in the same order; an empty input returns an empty list, and a null
         * list throws from the parameter check.
         */
        public static List<WeatherHourlyForecastEntity> fromHourlyForecasts(List<HourlyForecastsData> hourlyItems) {
            Intrinsics.checkNotNullParameter(hourlyItems, "hourlyItems");
            List<WeatherHourlyForecastEntity> entities = new ArrayList<>();
            if (hourlyItems.isEmpty()) {
                return entities;
            }
            for (HourlyForecastsData item : hourlyItems) {
                WeatherHourlyForecastEntity entity = new WeatherHourlyForecastEntity();
                String valueOf = String.valueOf(item.getWoeid());
                // String.valueOf never yields null, so this check cannot fail.
                Intrinsics.checkNotNullParameter(valueOf, "<set-?>");
                entity.id = valueOf;
                entity.conditionCode = item.getCondition_code();
                entity.temperature = item.getTemperature();
                // Forecast time arrives in seconds
                entity.forecastTime = (item.getForecast_time() * 1000L);
                entities.add(entity);
            }
            return entities;
        }
    }
}

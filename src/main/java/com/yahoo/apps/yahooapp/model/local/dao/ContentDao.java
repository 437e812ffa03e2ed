/*
 * Declares the storage operations for weather locations, weather items, and daily and hourly
 * forecast rows. Reads that return Single emit one result per subscription, and observeItems
 * returns a Flowable stream of item lists.
 */
package com.yahoo.apps.yahooapp.model.local.dao;

import com.yahoo.apps.yahooapp.model.local.entity.WeatherDailyForecastEntity;
import com.yahoo.apps.yahooapp.model.local.entity.WeatherEntity;
import com.yahoo.apps.yahooapp.model.local.entity.WeatherHourlyForecastEntity;
import com.yahoo.apps.yahooapp.model.local.entity.WeatherLocationEntity;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

/**
 * Data Access Object for the weather tables: WeatherLocations, Weather, DailyWeather and
 * HourlyWeather.
 */
public interface ContentDao {
    void insert(WeatherLocationEntity location);
    void insertItems(List<WeatherEntity> weatherEntityList);
    void insertLinks(List<WeatherDailyForecastEntity> weatherItemTagsEntityList);
    void insertTags(List<WeatherHourlyForecastEntity> weatherTagsEntityList);
    void deleteById(long woeid);
    void deleteItem(long id);
    void deleteParent(long id);
    void deleteLink(long id);
    Single<List<WeatherEntity>> getItems(long weoid);
    Single<List<WeatherLocationEntity>> getAll();
    /**
     * Returns the entity directly instead of wrapping it in Single, so the call blocks the calling
     * thread until the lookup finishes.
     */
    WeatherLocationEntity getByName(String name);
    Single<List<WeatherEntity>> getItemsByParent(long woeid);
    Single<List<WeatherDailyForecastEntity>> getLinks(long id);
    Single<List<WeatherHourlyForecastEntity>> getTags(long id);
    Flowable<List<WeatherEntity>> observeItems();
    /**
     * Like getFirst, returns synchronously on the calling thread.
     */
    long count();
    WeatherEntity getFirst();
    void deleteByNames(List<String> names);
    void deleteIds(List<String> ids);
    void deleteNames(List<String> names);
}

package com.yahoo.apps.yahooapp.model.local.dao;

import com.yahoo.apps.yahooapp.model.local.entity.HoroscopeEntity;

import io.reactivex.Flowable;

/**
 * Data Access Object for the local horoscope entity.
 */
public interface HoroscopeDao {

    void insert(HoroscopeEntity horoscopeEntity);

    void deleteAll();

    /**
     * Emits the first stored horoscope row again whenever the table changes.
     */
    Flowable<HoroscopeEntity> getHoroscope();
}

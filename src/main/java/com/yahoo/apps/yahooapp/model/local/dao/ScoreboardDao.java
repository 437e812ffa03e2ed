/*
 * Declares reading all scoreboard entries as a Flowable stream, inserting a list of them, and
 * deleting them all.
 */
package com.yahoo.apps.yahooapp.model.local.dao;

import com.yahoo.apps.yahooapp.model.local.entity.SportsScoreboardEntity;

import io.reactivex.Flowable;

import java.util.List;

public interface ScoreboardDao {
    Flowable<List<SportsScoreboardEntity>> getAllFeed();

    void insertFeed(List<SportsScoreboardEntity> sportsScoreboardEntityList);

    void deleteAllFeed();
}

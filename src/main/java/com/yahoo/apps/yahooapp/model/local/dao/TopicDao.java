/*
 * Declares storage operations for TopicEntity rows: writes that insert, delete or change unread
 * counts, and reads offered as a Flowable, a one-shot Single or a plain list returned directly.
 */
package com.yahoo.apps.yahooapp.model.local.dao;

import com.yahoo.apps.yahooapp.model.local.entity.TopicEntity;

import io.reactivex.Flowable;

import java.util.List;

public interface TopicDao {

  void insert(List<TopicEntity> topics);

  void deleteByIdAndNamespace(String topicId, String namespace);

  void deleteAll();

  void updateUnreadCount(String topicId, int unreadCount);

  Flowable<List<TopicEntity>> getAll();

  io.reactivex.Single<List<TopicEntity>> getAllSingle();

  Flowable<List<TopicEntity>> getByNamespace(String namespace);

  List<TopicEntity> findByNamespace(String namespace);

  List<TopicEntity> getUnread();

  Flowable<Integer> countById(String topicId);

}

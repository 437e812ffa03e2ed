/*
 * Uses the HistoryRepository's database and DAOs directly, inside one transaction opened and
 * closed on the thread that calls run. The read-count check runs as a separate Rx chain on the io
 * scheduler and reports to PurgeDoneConsumer or PurgeErrorConsumer.
 */
package com.yahoo.apps.yahooapp.injection2

import android.database.SQLException
import com.yahoo.apps.yahooapp.model.local.entity.HistoryEntity
import com.yahoo.apps.yahooapp.model.local.entity.NewsReadEntity
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import io.reactivex.functions.Action
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Records an article as read and in the history, then purges old history and read records.
 */
class NewsArticleSaver(private val repository: HistoryRepository, private val article: NewsArticle) : Action {
    override fun run() {
        // One timestamp serves both rows and the cutoff, so the new history row is never older
        // than the cutoff.
        val now = System.currentTimeMillis()
        val newsReadEntity = NewsReadEntity(article.id, now)
        val historyEntity = HistoryEntity.fromArticle(article, now)
        try {
            repository.database.beginTransaction()
            repository.newsReadDao.insertNewsRead(newsReadEntity)
            repository.historyDao.insert(historyEntity)
            // For example, now = 1,000,000,000 ms gives a cutoff of 395,200,000 ms, since seven
            // days is 604,800,000 ms.
            val oneWeekAgo = now - TimeUnit.DAYS.toMillis(7)
            repository.historyDao.deleteOlderThan(oneWeekAgo)
            // Subscribed asynchronously, so the count and trim can run after endTransaction,
            // outside this transaction; their errors reach PurgeErrorConsumer, not the catch
            // below.
            repository.newsReadDao.countNewsRead()
                    .map(Function<Int, Unit> {
                        if (it > 1000) {
                            repository.newsReadDao.trimNewsRead()
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(PurgeDoneConsumer.INSTANCE, PurgeErrorConsumer.INSTANCE)

            repository.database.setTransactionSuccessful()
        } catch (ex: SQLException) {
            YCrashManager.logHandledException(ex)
        } finally {
            repository.database.endTransaction()
        }
    }
}

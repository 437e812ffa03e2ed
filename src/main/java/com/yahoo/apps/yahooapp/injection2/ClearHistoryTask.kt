/*
 * Deletes every search history row inside a database transaction when run. An SQLException is
 * reported to the crash manager, and endTransaction always runs, so a failed delete is not marked
 * successful.
 */
package com.yahoo.apps.yahooapp.injection2

import android.database.SQLException
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import io.reactivex.functions.Action

class ClearHistoryTask(private val repository: SearchRepository) : Action {
    override fun run() {
        try {
            repository.database.beginTransaction()
            repository.searchHistoryDao.deleteAllSearches()
            repository.database.setTransactionSuccessful()
        } catch (ex: SQLException) {
            YCrashManager.logHandledException(ex)
        } finally {
            repository.database.endTransaction()
        }
    }
}

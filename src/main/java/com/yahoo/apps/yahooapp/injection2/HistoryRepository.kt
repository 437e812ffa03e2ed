/*
 * Clears the reading history table, either on the calling thread from clearHistory or on an IO
 * coroutine at logout, logging an SQLException rather than rethrowing it. Its DAO fields are
 * lateinit and are also used directly by NewsArticleSaver.
 */
package com.yahoo.apps.yahooapp.injection2

import android.database.SQLException
import com.yahoo.apps.yahooapp.model.local.dao.NewsHistoryDao
import com.yahoo.apps.yahooapp.model.local.dao.NewsReadDao
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Keeps the user's news reading history.
 */
class HistoryRepository : BaseRepository() {

    lateinit var historyDao: NewsHistoryDao

    lateinit var newsReadDao: NewsReadDao

    fun clearHistory() {
        try {
            historyDao.deleteAll()
        } catch(ex: SQLException) {
            YCrashManager.logHandledException(ex)
        }
    }

    fun onLogout() {
        GlobalScope.launch(Dispatchers.IO) {
            clearHistory()
        }
    }

    companion object
}

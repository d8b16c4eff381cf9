package com.pritevan.storage.db.dao

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.pritevan.api.CordialApiConfiguration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Base of the SDK's DB helpers: the shared database and the queue its calls run on.
 */
open class BaseDBHelper {

    val dataBase: SQLiteOpenHelper?
        get() = getOpenHelper()

    /**
     * Queues [call] to run after every call queued before it, on one background thread. A call
     * that suspends still holds the queue until it finishes.
     */
    fun doAsyncDbCall(call: suspend () -> Unit) {
        scope.launch {
            mutex.withLock {
                call()
            }
        }
    }

    private class CordialSdkDBOpenHelper(val context: Context) :
        SQLiteOpenHelper(context, "cordial_sdk.db", null, 1) {

        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS inboxfeed (MC_ID TEXT PRIMARY KEY, IS_READ INTEGER, " +
                    "SENT_AT TEXT, URL TEXT, URL_EXPIRE_AT TEXT, INBOX_PREVIEW_DATA TEXT)"
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        }
    }

    companion object {
        /**
         * One thread, and launches start in order, so the mutex is taken in the order calls were
         * queued.
         */
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO.limitedParallelism(1))
        private val mutex = Mutex()

        private var openHelper: CordialSdkDBOpenHelper? = null

        /**
         * Shared by all helpers; made anew only when the configuration's context changes.
         */
        @Synchronized
        private fun getOpenHelper(): SQLiteOpenHelper {
            val context = CordialApiConfiguration.getInstance().context
            return openHelper?.takeIf { it.context == context }
                ?: CordialSdkDBOpenHelper(context).also { openHelper = it }
        }
    }
}

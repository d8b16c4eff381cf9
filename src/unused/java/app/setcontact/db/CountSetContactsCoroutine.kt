/*
 * Counts the rows of the setcontact table and passes the count to the callback.
 */
package app.setcontact.db

import android.database.DatabaseUtils

import com.pritevan.storage.db.dao.setcontact.SetContactDBHelper

class CountSetContactsCoroutine(
    private val helper: SetContactDBHelper,
    private val callback: (Int) -> Unit
) {

    suspend fun run() {

        // If the helper has no database, the callback still runs and receives zero.
        var numRows = 0

        helper.dataBase?.readableDatabase?.let { db ->

            numRows = DatabaseUtils.queryNumEntries(db, "setcontact").toInt()
        }

        callback.invoke(numRows)
    }
}

/*
 * Deletes every row of the setcontact table, then runs the optional callback, which still runs
 * when no database is open.
 */
package app.setcontact.db

import com.pritevan.storage.db.dao.setcontact.SetContactDBHelper

class ClearSetContactsCoroutine(
    private val helper: SetContactDBHelper,
    private val onComplete: (() -> Unit)?
) {

    suspend fun run() {

        helper.dataBase?.writableDatabase?.delete("setcontact", null, null)

        onComplete?.invoke()
    }
}

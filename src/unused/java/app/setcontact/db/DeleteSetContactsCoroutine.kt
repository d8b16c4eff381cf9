/*
 * Deletes the setcontact row whose _id equals each request's dbId, then runs the optional
 * completion callback.
 */
package app.setcontact.db

import com.pritevan.feature.evvirex.model.EvviRexRequest
import com.pritevan.storage.db.dao.setcontact.SetContactDBHelper

class DeleteSetContactsCoroutine(
    private val requests: List<EvviRexRequest>,
    private val onComplete: (() -> Unit)?,
    private val helper: SetContactDBHelper
) {

    suspend fun run() {

        for (request in requests) {

            // A request with no matching row deletes nothing; with no database every delete is
            // skipped, but the callback still runs.
            helper.dataBase?.writableDatabase?.delete(
                "setcontact",
                "_id=" + request.dbId,
                null
            )
        }

        onComplete?.invoke()
    }
}

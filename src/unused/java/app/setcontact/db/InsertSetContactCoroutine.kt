/*
 * Writes one request as a new setcontact row, then runs the optional completion callback.
 */
package app.setcontact.db

import android.content.ContentValues

import com.pritevan.feature.evvirex.model.EvviRexRequest
import com.pritevan.storage.db.dao.setcontact.SetContactDBHelper
import com.pritevan.util.JsonUtils

class InsertSetContactCoroutine(
    private val helper: SetContactDBHelper,
    private val request: EvviRexRequest,
    private val onComplete: (() -> Unit)?
) {

    suspend fun run() {

        // With no database, both the insert and the callback are skipped, unlike the clear and
        // delete coroutines.
        helper.dataBase?.let { dataBase ->

            val values = ContentValues().apply {

                put("PRIMARY_KEY", request.primaryKey)

                // Token, attributes and subscribe status are put only when non-null, so absent
                // values leave their columns out of the insert.
                request.token?.let {

                    put("TOKEN", it)
                }

                request.attributes?.let {

                    // Attributes are stored as JSON text, which LoadSetContactsCoroutine turns
                    // back into a map.
                    put(
                        "ATTR",
                        JsonUtils.getJsonFromAttributeValueMap(it).toString()
                    )
                }

                request.subscribeStatus?.let {

                    put("SUBSCRIBE_STATUS", it.status)
                }
            }

            dataBase.writableDatabase.insert("setcontact", null, values)

            onComplete?.invoke()
        }
    }
}

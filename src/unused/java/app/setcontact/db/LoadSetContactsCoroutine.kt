/*
 * Reads all setcontact rows in ascending _id order, rebuilds each row as an EvviRexRequest and
 * hands the list to the callback on the main dispatcher. The reads run on the caller's dispatcher.
 * With no database the callback never fires, while an empty table gives an empty list.
 */
package app.setcontact.db

import com.pritevan.api.CordialApiConfiguration
import com.pritevan.feature.evvirex.model.NotificationStatus
import com.pritevan.feature.evvirex.model.SubscribeStatus
import com.pritevan.feature.evvirex.model.EvviRexRequest
import com.pritevan.storage.db.dao.setcontact.SetContactDBHelper
import com.pritevan.storage.preferences.PreferenceKeys
import com.pritevan.storage.preferences.Preferences
import com.pritevan.util.JsonUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadSetContactsCoroutine(
    private val helper: SetContactDBHelper,
    private val callback: (List<EvviRexRequest>) -> Unit
) {

    suspend fun run() {

        helper.dataBase?.let { dataBase ->

            val cursor = dataBase.readableDatabase.rawQuery(
                "SELECT * FROM " + "setcontact" + " ORDER BY " + "_id" + " ASC",
                null
            )

            val requests = mutableListOf<EvviRexRequest>()

            // moveToFirst is false for an empty result, which skips the column lookups and the
            // loop.
            if (cursor.moveToFirst()) {

                val primaryKeyColumnIndex =
                    cursor.getColumnIndex("PRIMARY_KEY")
                val tokenColumnIndex =
                    cursor.getColumnIndex("TOKEN")
                val attributesColumnIndex =
                    cursor.getColumnIndex("ATTR")
                val subscribeStatusColumnIndex =
                    cursor.getColumnIndex("SUBSCRIBE_STATUS")
                val requestIndex =
                    cursor.getColumnIndex("_id")

                do {

                    // The notification status comes from preferences, not from the row, so every
                    // request gets the same value, which is read again for each row.
                    val config = CordialApiConfiguration.instance
                    val notificationStatus = NotificationStatus.findKey(
                        Preferences(config.context)
                            .getString(PreferenceKeys.NOTIFICATION_STATUS)
                    )

                    // A null SUBSCRIBE_STATUS, as left by an insert without a status, gives a null
                    // subscribe status.
                    val subscribeStatus = if (cursor.getString(subscribeStatusColumnIndex) != null) {

                        SubscribeStatus.findKey(
                            cursor.getString(subscribeStatusColumnIndex)
                        )
                    } else {

                        null
                    }

                    requests.add(
                        EvviRexRequest(
                            cursor.getString(primaryKeyColumnIndex),
                            cursor.getString(tokenColumnIndex),
                            subscribeStatus,
                            notificationStatus,
                            cursor.getString(attributesColumnIndex).let {

                                // The ATTR text may be null when no attributes were inserted, and
                                // it is passed to the JSON helper as it is.
                                JsonUtils.getAttributeValueMapFromJson(it)
                            },
                            cursor.getInt(requestIndex)
                        )
                    )
                } while (cursor.moveToNext())
            }

            // The cursor is closed before the callback runs, once every row has been copied into
            // the list.
            cursor.close()

            withContext(Dispatchers.Main) {

                callback.invoke(requests)
            }
        }
    }
}

/*
 * Runs the module's inbox bridge calls against the test server, seeded before each test with three
 * messages for one contact: m1 unread with content and a title, m2 read with no metadata, and m3
 * unread with a title, each a day older than the last. Answers come back through two Callbacks
 * that both append to received, so a single ordered list shows each result and whether it failed.
 * page() clears that list, fetches and returns the one map delivered. Tests that wait on server
 * changes call it inside await, so every poll is a fresh fetch.
 */
package com.melsalia

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReadableMap
import com.pritevan.api.internal.InternalInboxMessageApi
import com.pritevan.api.CordialInboxMessageApi
import com.pritevan.feature.inboxmessage.InboxFeedMessage
import com.pritevan.feature.inboxmessage.getinboxmessages.model.InboxFilterParams
import com.pritevan.network.request.PageRequest
import com.pritevan.storage.preferences.PreferenceKeys
import com.pritevan.storage.preferences.Preferences
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class InboxCallsTest : ModuleHarness() {

    private val received = mutableListOf<Any?>()
    private val onSuccess = Callback { received.add(it.single()) }
    /**
     * Failures are stored as text with a "failed: " prefix, so one list can be compared against
     * expected successes and errors in order.
     */
    private val onFailure = Callback { received.add("failed: " + it.single()) }

    @Before
    fun seedInbox() {
        module.setContact("a@example.com")
        server.seedInbox(
            "a@example.com", JSONArray(
                """[{"mcID": "m1", "sentAt": "2026-12-03T09:00:00.000Z", "content": "<h1>Sale</h1>",
                     "metadata": {"crdl_inbox_title": "Sale"}},
                    {"mcID": "m2", "isRead": true, "sentAt": "2026-12-02T09:00:00.000Z"},
                    {"mcID": "m3", "sentAt": "2026-12-01T09:00:00.000Z", "metadata": {"crdl_inbox_title": "Hi"}}]"""
            )
        )
    }

    private fun page(request: String, filter: String = "{}"): ReadableMap {
        received.clear()
        module.fetchInboxMessages(map(request), map(filter), onSuccess, onFailure)
        // The answer arrives asynchronously; the cast below fails if the first thing received is
        // an error string.
        await("page") { received.isNotEmpty() }
        return received.single() as ReadableMap
    }

    private fun ids(page: ReadableMap) = page.getArray("content")!!.toArrayList().map { (it as Map<*, *>)["mcID"] }

    @Test
    fun pageMap() {
        val page = page("""{"page": 1, "size": 2}""")
        // Three messages in pages of two give current 1, last 2 (three over two, rounded up), size
        // 2 and total 3.
        assertEquals(listOf(1, 2, 2, 3), listOf("current", "last", "size", "total").map { page.getInt(it) })
        val first = page.getArray("content")!!.getMap(0)
        assertEquals("m1", first.getString("mcID"))
        // sentAt reaches JavaScript as whole seconds since the epoch, parsed from m1's seeded
        // timestamp string.
        assertEquals(1796288400, first.getInt("sentAt"))
        assertFalse(first.getBoolean("isRead"))
        // metadata travels as a JSON string, not a nested map, so it is parsed back to read the
        // title; m2 has none and gets no key.
        assertEquals("Sale", org.json.JSONObject(first.getString("metadata")!!).getString("crdl_inbox_title"))
        assertFalse(page.getArray("content")!!.getMap(1).hasKey("metadata"))
    }

    @Test
    fun readAndDateFilters() {
        assertEquals(listOf("m2"), ids(page("""{"page": 1, "size": 10}""", """{"isRead": "yes"}""")))
        assertEquals(listOf("m1", "m3"), ids(page("""{"page": 1, "size": 10}""", """{"isRead": "no"}""")))
        // An unrecognised value such as "maybe" applies no read filter, so all three come back,
        // newest first.
        assertEquals(listOf("m1", "m2", "m3"), ids(page("""{"page": 1, "size": 10}""", """{"isRead": "maybe"}""")))
        // fromDate is 30 hours and toDate 6 hours before m1's sentAt, so only m2 (24 hours before
        // m1) falls inside, while m3 (48 hours before) does not.
        val dates = """{"fromDate": 1796180400, "toDate": 1796266800}"""
        assertEquals(listOf("m2"), ids(page("""{"page": 1, "size": 10}""", dates)))
    }

    @Test
    fun contentAndUnknownMessage() {
        module.fetchInboxMessageContent("m1", onSuccess, onFailure)
        module.fetchInboxMessageContent("zz", onSuccess, onFailure)
        await("content") { received.size == 2 }
        // The error names the unknown mcID.
        assertEquals(listOf("<h1>Sale</h1>", "failed: Inbox message not found: zz"), received)
    }

    @Test
    fun markReadThenUnreadOnServerAndInCache() {
        val cache = InternalInboxMessageApi()
        fun cachedRow(): InboxFeedMessage? {
            var rows: List<InboxFeedMessage>? = null
            cache.getCachedInboxFeed { rows = it }
            await("cache") { rows != null }
            return rows!!.firstOrNull { it.mcID == "m1" }
        }
        // Fetches page one through the SDK's own API and writes it into the cache on a new thread;
        // any error lands in received.
        CordialInboxMessageApi().fetchInboxMessages(PageRequest(1, 10), InboxFilterParams(), { page ->
            Thread { cache.cacheInboxFeed(page) }.start()
        }, { error -> received.add(error) })
        await("cached feed") { cachedRow() != null }

        // Marking returns nothing to wait on, so the test polls until both the server's read
        // filter and the cached row reflect it.
        module.markInboxMessagesRead(array("""["m1"]"""))
        await("read") { ids(page("""{"page": 1, "size": 10}""", """{"isRead": "yes"}""")).contains("m1") }
        await("cached read") { cachedRow()!!.isRead }

        module.markInboxMessagesUnread(array("""["m1"]"""))
        await("unread") { !ids(page("""{"page": 1, "size": 10}""", """{"isRead": "yes"}""")).contains("m1") }
        await("cached unread") { !cachedRow()!!.isRead }
    }

    @Test
    fun deleteAndReadEvent() {
        module.deleteInboxMessage("m2")
        await("delete") { ids(page("""{"page": 1, "size": 10}""")) == listOf("m1", "m3") }

        module.sendInboxMessageReadEvent("m1")
        // The read event stays queued until flushEvents sends it, after which the server holds
        // exactly one event for the contact.
        module.flushEvents()
        await("read event") { count("events") == 1 }
        val event = contact()!!.getJSONArray("events").getJSONObject(0)
        assertEquals("crdl_app_inbox_message_read", event.getString("event"))
        assertEquals("m1", event.getString("mcID"))
    }

    @Test
    fun unreadCountReachesJavaScript() {
        val preferences = Preferences(RuntimeEnvironment.getApplication())
        // m1 and m3 are unread, so the fetched count is 2; it must reach JavaScript as one event
        // and also be stored in preferences.
        InternalInboxMessageApi().fetchUnreadInboxMessagesCount(preferences)
        await("count event") { events.isNotEmpty() }
        assertEquals(listOf("subscribeToNewInboxOnUnreadCountChanged" to 2), events)
        assertEquals(2, preferences.getInt(PreferenceKeys.INBOX_MESSAGES_UNREAD_COUNT))
        assertTrue(received.isEmpty())
    }
}

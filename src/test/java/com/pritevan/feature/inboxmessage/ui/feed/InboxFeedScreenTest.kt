/*
 * Drives the inbox feed screen that displayInboxFeed starts, under Robolectric and against the
 * test server: toolbar options, opening from the cache, refreshing, paging, read events, the
 * unread count, deep links, errors and teardown mid-fetch. The last two tests check the card
 * adapter and the scroll-load helper on their own. Helpers seed messages, open the screen from the
 * intent the module fires, and read back the laid-out cards, the cache and the stored unread
 * count. swipe starts a refresh through the layout's listener and drag sends raw touch events.
 * Fetches, cache reads and image loads finish later, so most checks poll with await.
 */
package com.pritevan.feature.inboxmessage.ui.feed

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.melsalia.ModuleHarness
import com.melsalia.example.MelsaLiaExample
import com.pritevan.api.CordialApi
import com.pritevan.api.CordialApiConfiguration
import com.pritevan.api.internal.InternalInboxMessageApi
import com.pritevan.cordialsdk.R
import com.pritevan.feature.inboxmessage.InboxFeedMessage
import com.pritevan.feature.inboxmessage.InboxMessagePreviewData
import com.pritevan.storage.preferences.PreferenceKeys
import com.pritevan.storage.preferences.Preferences
import com.pritevan.util.ui.FooterAdapter
import com.pritevan.util.ui.RVScrollListener
import com.pritevan.util.ui.RVScrollLoadHelper
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.net.URL
import kotlin.concurrent.thread

/**
 * Fixes the screen at 360 by 640 dp, so how many cards fit, and which stay out of view, does not
 * depend on a default device.
 */
@Config(qualifiers = "w360dp-h640dp")
class InboxFeedScreenTest : ModuleHarness() {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Read fresh on each use; -1 while no count has been stored, so a wait on unread >= 0 means a
     * count now exists.
     */
    private val unread get() = Preferences(app).getInt(PreferenceKeys.INBOX_MESSAGES_UNREAD_COUNT, -1)
    private val countEvents get() = events.filter { it.first == "subscribeToNewInboxOnUnreadCountChanged" }

    @Before
    fun login() = module.setContact("a@example.com")

    /** Message [n], sent at minute [n] (a higher n is newer); [meta] null leaves out its metadata. */
    private fun msg(n: Int, read: Boolean = true, meta: String? = """"crdl_inbox_title": "T$n", "crdl_inbox_image": "/images/$n.png"""") =
        JSONObject("""{"mcID": "m$n", "isRead": $read, "sentAt": "2026-12-03T09:${"%02d".format(n)}:00.000Z"
            ${if (meta == null) "" else """, "metadata": {$meta}"""}}""")

    private fun seed(vararg messages: JSONObject) = server.seedInbox("a@example.com", JSONArray(messages.toList()))

    /** The screen as displayInboxFeed starts it. */
    private fun open(options: String = "{}"): InboxFeedActivity {
        // Under Robolectric the started activity is only recorded, so the test checks its target
        // class and then builds the activity from that same intent, options included.
        module.displayInboxFeed(map(options))
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(InboxFeedActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(InboxFeedActivity::class.java, intent).setup().get()
    }

    private val InboxFeedActivity.list get() = findViewById<RecyclerView>(R.id.rv_inbox_messages)
    /**
     * Counts adapter items, including a loading footer, and not only the views laid out.
     */
    private val InboxFeedActivity.rows get() = list.adapter!!.itemCount

    /** The card rows laid out now, by title. */
    private fun InboxFeedActivity.cards() = (0 until list.childCount).map { list.getChildAt(it) }
        .mapNotNull { v -> v.findViewById<TextView>(R.id.tv_inbox_message_title)?.let { it.text.toString() to v } }.toMap()

    private fun InboxFeedActivity.shown() = cards().keys.toList()

    /** Pulls down to refresh, as the swipe does. */
    private fun InboxFeedActivity.swipe() {
        // Calls the listener SwipeRefreshLayout keeps in its private mListener field, reached as
        // the list's grandparent, so a refresh starts without simulating the pull.
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (field.get(list.parent.parent) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** Drags the list up by [dy] pixels with a finger, then lets go. */
    private fun InboxFeedActivity.drag(dy: Float) {
        val t = SystemClock.uptimeMillis()
        // A positive dy moves the finger up and scrolls toward later rows: drag(300f) goes from y
        // 400 through 380 to 100.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 400f, MotionEvent.ACTION_MOVE to 380f,
            MotionEvent.ACTION_MOVE to 400f - dy, MotionEvent.ACTION_CANCEL to 400f - dy)) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0))
        }
    }

    private fun cached(): List<InboxFeedMessage> {
        var rows: List<InboxFeedMessage>? = null
        // The cache answers through a callback, so the result is awaited before use.
        InternalInboxMessageApi().getCachedInboxFeed { rows = it }
        await("cache read") { rows != null }
        return rows!!
    }

    @Test
    fun displayInboxFeedOpensWithToolbarAndUpArrowCloses() {
        val screen = open("""{"title": "Offers", "actionBar": {"backgroundColor": "#FF112233", "titleColor": "#FF445566"}}""")
        val toolbar = screen.findViewById<Toolbar>(R.id.toolbar)
        assertEquals("Offers", toolbar.title)
        assertEquals(0xFF112233.toInt(), (toolbar.background as ColorDrawable).color)
        val views = (0 until toolbar.childCount).map { toolbar.getChildAt(it) }
        assertEquals(0xFF445566.toInt(), views.filterIsInstance<TextView>().single().currentTextColor)
        // The up arrow is the toolbar's only ImageButton, and clicking it finishes the screen.
        views.filterIsInstance<ImageButton>().single().performClick()
        assertTrue(screen.isFinishing)

        assertEquals("Inbox", open().findViewById<Toolbar>(R.id.toolbar).title)
    }

    @Test
    fun opensWithTheCachedFeedWithoutFetching() {
        seed(msg(1), msg(2))
        val first = open()
        // The first screen fetches only when swiped; the wait also makes sure the cache holds both
        // rows before that screen closes.
        first.swipe()
        await("cached") { first.rows == 2 && cached().size == 2 }
        first.finish()
        // The server then changes m2's title and adds m3, so a second screen that still shows T2
        // and T1 has opened from the cache without fetching.
        seed(msg(2, meta = """"crdl_inbox_title": "New""""), msg(3))

        val second = open()
        await("cached cards") { second.shown() == listOf("T2", "T1") }
        assertEquals(2, second.rows)
    }

    @Test
    fun opensWithEmptyOrDisabledText() {
        val empty = open().findViewById<TextView>(R.id.tv_empty_inbox)
        await("empty text") { empty.visibility == View.VISIBLE }
        assertEquals("Your inbox is empty", empty.text)

        // The configuration is a shared singleton, hence the finally that switches the inbox back
        // on for later tests.
        CordialApiConfiguration.getInstance().inboxMessageCenterEnabled = false
        try {
            val screen = open()
            await("disabled text") { screen.findViewById<TextView>(R.id.tv_empty_inbox).text == "The inbox is turned off" }
            assertEquals(View.GONE, screen.list.visibility)
        } finally {
            CordialApiConfiguration.getInstance().inboxMessageCenterEnabled = true
        }
    }

    @Test
    fun swipeFetchesCachesAndShowsPageOneAndStoresTheUnreadCount() {
        // Twelve messages of which only m1 and m2 are unread: page one holds the ten newest, m12
        // down to m3, so the stored count of 2 must come from the server and not from the rows
        // shown.
        seed(*Array(12) { msg(it + 1, read = it >= 2) })
        val screen = open()
        screen.swipe()
        await("page one") { screen.rows == 10 && cached().size == 10 }
        assertEquals(listOf("T12", "T11"), screen.shown().take(2))
        // Card images are downloaded and saved to a local file whose path the cached preview
        // keeps; the test reads that file's first two bytes.
        val image = File(cached().first { it.mcID == "m12" }.previewData!!.imagePath!!)
        assertEquals(listOf(0xFF, 0xD8), image.readBytes().take(2).map { it.toInt() and 0xFF })
        await("count") { unread == 2 && countEvents.map { it.second } == listOf(2) }
    }

    @Test
    fun scrollingNearTheEndLoadsTheNextPageWithAFooterThenStopsAtTheLast() {
        // Fifteen messages make a page of ten and a page of five.
        seed(*Array(15) { msg(it + 1) })
        val screen = open()
        screen.swipe()
        await("page one") { screen.rows == 10 }
        screen.drag(3000f)
        // A long drag reaches the end, so a footer row is appended at item 10 while page two
        // loads.
        assertEquals(11, screen.rows)
        assertEquals(FooterAdapter.TYPE_FOOTER, screen.list.adapter!!.getItemViewType(10))
        await("page two") { screen.rows == 15 }
        screen.drag(3000f)
        // On the last page a further drag adds no footer.
        assertEquals(15, screen.rows)
    }

    @Test
    fun unreadCardsInViewSendOneReadEventEachAndLowerTheCountOnce() {
        // Eight messages with only m7 read, so the count starts at 7.
        seed(*Array(8) { msg(it + 1, read = it == 6) })
        val screen = open()
        screen.swipe()
        await("cards") { screen.rows == 8 && screen.shown().isNotEmpty() && unread >= 0 }
        // Cards in view before and after scrolling down are collected; scrolling back up and down
        // again shows the same cards a second time, which must send no second event.
        val seen = screen.shown().toMutableSet()
        screen.drag(300f)
        seen += screen.shown()
        screen.drag(-300f)
        screen.drag(300f)
        // Turns titles back into mcIDs (T5 into m5) and leaves out the read T7.
        val expected = (seen - "T7").map { "m" + it.drop(1) }.toSet()
        // m7 is read; m1 stays out of view, so the floor at zero cannot hide a second decrement.
        assertTrue("T7" in seen && "T1" !in seen)
        fun sent() = contact()!!.getJSONArray("events").let { e -> (0 until e.length()).map { e.getJSONObject(it) } }
        // Read events wait in a queue, so each poll flushes it before reading the server.
        await("read events") { CordialApi().flushEvents(); contact() != null && sent().map { it.getString("mcID") }.toSet() == expected }
        // Equal sizes mean no mcID was sent twice.
        assertEquals(expected.size, sent().size)
        assertTrue(sent().all { it.getString("event") == "crdl_app_inbox_message_read" })
        // Starting from 7, each unread card seen lowers the count once; five events would leave 2.
        await("count lowered once a card") { unread == 7 - expected.size }
    }

    @Test
    fun tappingACardOpensItsDeepLinkAndClosesTheScreenOrToastsWithoutOne() {
        seed(msg(1), msg(2, meta = """"crdl_inbox_title": "T2", "crdl_inbox_deep_link": "https://shop.example/sale""""))
        val screen = open()
        screen.swipe()
        await("cards") { screen.shown() == listOf("T2", "T1") }
        // A card without a deep link only shows a toast, and the screen stays open.
        screen.cards()["T1"]!!.performClick()
        assertEquals("No deep link associated with this card", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)

        screen.cards()["T2"]!!.performClick()
        // A card with one starts an ACTION_VIEW intent for its URL and closes the screen.
        val view = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://shop.example/sale", view.dataString)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun cardsWithoutPreviewAreHiddenAndASecondSwipeDoesNotDuplicateThem() {
        // m1 has no metadata and m2 only a deep link, so neither has a title and only m3 becomes a
        // card.
        seed(msg(1, meta = null), msg(2, meta = """"crdl_inbox_deep_link": "https://shop.example""""), msg(3))
        val screen = open()
        screen.swipe()
        screen.swipe()
        // Two count events show that both refreshes finished.
        await("both refreshes") { countEvents.size == 2 && screen.shown() == listOf("T3") }
        MelsaLiaExample.settle()
        // After settling there is still one row, so the second refresh did not append a copy.
        assertEquals(1, screen.rows)
        assertEquals(listOf("T3"), screen.shown())
    }

    @Test
    fun serverErrorShowsItsMessage() {
        // Points the message hub at a path the test server has no route for; the toast carries the
        // server's error text, with the contact key percent-encoded in the path.
        CordialApiConfiguration.getInstance().messageHubUrl = server.url() + "/down"
        val screen = open()
        screen.swipe()
        await("toast") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Error: No such route: /down/inbox/a%40example.com/messages", ShadowToast.getTextOfLatestToast())
        assertEquals(0, screen.rows)
    }

    @Test
    fun leavingWhileAFetchIsInFlightOrFailingDoesNotCrash() {
        val crashes = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Exceptions uncaught on any thread are collected instead of ending the run; finally puts
        // the previous handler back.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            // An empty inbox answers with the empty text, a missing route with an error toast.
            for (hub in listOf(server.url(), server.url() + "/down")) {
                CordialApiConfiguration.getInstance().messageHubUrl = hub
                module.displayInboxFeed(map("{}"))
                val screen = Robolectric.buildActivity(InboxFeedActivity::class.java, shadowOf(app).nextStartedActivity).setup()
                screen.get().swipe()
                // The screen is torn down right after the swipe while its fetch is still pending,
                // and settle leaves time for the callback to arrive after destroy.
                screen.pause().stop().destroy()
                MelsaLiaExample.settle(1500)
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        assertEquals(listOf<Throwable>(), crashes)
    }

    @Test
    fun aCardRecycledOrReboundWhileItsImageLoadsShowsOnlyItsOwnImage() {
        // Each image server holds its answer until released.
        val slow = List(2) { ServerSocket(0, 8, InetAddress.getLoopbackAddress()) }
        val urls = slow.map { "http://127.0.0.1:${it.localPort}/image.png" }
        val png = URL(server.url() + "/images/1.png").readBytes()
        // Serves every connection on the socket until it is closed: it reads request lines up to
        // the blank one, then writes a 200 with the image bytes. Until release, connections wait
        // unanswered.
        fun release(socket: ServerSocket) = thread(isDaemon = true) {
            while (!socket.isClosed) socket.accept().use {
                val request = it.getInputStream().bufferedReader()
                while (request.readLine().isNotEmpty()) continue
                it.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: ${png.size}\r\n\r\n".toByteArray() + png)
            }
        }
        fun card(n: Int, image: String? = null) =
            InboxFeedMessage("m$n", true, "", InboxMessagePreviewData("T$n", null, null, image, null))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = InboxMessageAdapter(mutableListOf(card(1), card(2, urls[0]), card(3)), null) {}
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            // With no item animator, removed views are not held for an animation and go straight
            // back to the pool for reuse.
            itemAnimator = null
            this.adapter = adapter
        }
        activity.setContentView(list)
        // The bitmap shown on the laid-out card with that title, or null when it shows none.
        fun image(title: String) = (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.tv_inbox_message_title).text == title }
            .findViewById<ImageView>(R.id.iv_inbox_message_image).drawable.let { (it as BitmapDrawable?)?.bitmap }
        // True once the SDK has logged a failed download of that URL; the waits stop on either
        // outcome, so a failure does not end in a timeout.
        fun ended(url: String) = ShadowLog.getLogsForTag("CordialSdkLog").any { it.msg.startsWith("Error downloading image: $url") }
        MelsaLiaExample.settle(100)

        // Row 2's view goes to the pool while its image loads, and comes back for row 4.
        adapter.deleteItem(1)
        MelsaLiaExample.settle(100)
        adapter.updateItems(mutableListOf(card(4)), false)
        MelsaLiaExample.settle(100)
        release(slow[0])
        await("first image") { image("T4") != null || ended(urls[0]) }
        MelsaLiaExample.settle(100)
        // T4 has no image, so the bitmap that was loading for row 2 must not appear on the view
        // reused for it.
        assertNull(image("T4"))

        // Row 5's view moves up a place and is then bound to row 8.
        adapter.updateItems(mutableListOf(card(5, urls[1])), false)
        MelsaLiaExample.settle(100)
        adapter.deleteItem(0)
        MelsaLiaExample.settle(100)
        adapter.updateItems(mutableListOf(card(6), card(7), card(8)), true)
        MelsaLiaExample.settle(100)
        release(slow[1])
        await("second image") { image("T8") != null || ended(urls[1]) }
        MelsaLiaExample.settle(100)
        // Likewise, T8 must not show the image that was loading for row 5.
        assertNull(image("T8"))
        slow.forEach { it.close() }
    }

    @Test
    fun eachListKeepsItsOwnScrollPlaceForLoadingMore() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val closeToEnd = mutableListOf<RecyclerView>()
        val helper = RVScrollLoadHelper(object : RVScrollLoadHelper.RVCloseToEndListener {
            override fun onRecyclerViewScrollCloseToEnd(recyclerView: RecyclerView) {
                closeToEnd += recyclerView
            }
        }, 2)
        fun rows(count: Int) = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = count
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(View(parent.context).apply { minimumHeight = 100 }) {}
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            }
        }
        // Each list is 300 px tall with 100 px rows, so about three rows show.
        val long = rows(100)
        val short = rows(10)
        activity.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(long, ViewGroup.LayoutParams.MATCH_PARENT, 300)
            addView(short, ViewGroup.LayoutParams.MATCH_PARENT, 300)
        })
        helper.addRecyclerViews(long, short)
        // At row 80 the long list is far from its last row, 99, while the short list at row 9
        // shows its own end.
        long.scrollToPosition(80)
        short.scrollToPosition(9)
        MelsaLiaExample.settle(100)
        val listener = RVScrollListener(helper)
        // Reporting idle for both lists in turn must flag only the short one, so the helper keeps
        // each list's scroll place apart.
        listener.onScrollStateChanged(long, RecyclerView.SCROLL_STATE_IDLE)
        listener.onScrollStateChanged(short, RecyclerView.SCROLL_STATE_IDLE)
        assertEquals(listOf(short), closeToEnd)
    }
}

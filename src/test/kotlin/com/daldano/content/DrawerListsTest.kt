/*
 * Tests the drawer's list screens: alpha links, the news ticker and message alerts. They cover
 * search, paging on scroll, pull refresh, empty and stale results, and each row's link, share or
 * detail. Screens are reached by tapping a drawer row from home. `Host.added` and `Host.withTable`
 * give a block extra or replaced server rows, and counts inside a block include the three rows
 * each table is seeded with.
 */
package com.daldano.content

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.daldano.Host
import com.daldano.R
import com.daldano.home.Screens
import com.daldano.model.homeModel.alphaLinkModel.AlphaLinkModel
import com.daldano.model.homeModel.messageModel.MessageAlertModel
import com.daldano.model.homeModel.newsModel.NewsListModel
import com.daldano.view.activities.drawer.AlphaLinksActivity
import com.daldano.view.activities.drawer.messageAlert.MessageAlertActivity
import com.daldano.view.activities.drawer.messageAlert.MessageAlertDetailActivity
import com.daldano.view.activities.drawer.newsTicker.NewsTickerActivity
import com.daldano.view.activities.drawer.newsTicker.NewsTickerDetailActivity
import com.daldano.view.activities.home.HomeActivity
import com.daldano.view.adapter.drawerAdapters.AlphaLinksAdapter
import com.daldano.view.adapter.drawerAdapters.MessageAlertAdapter
import com.daldano.view.adapter.drawerAdapters.NewsTickerAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DrawerListsTest {
    @Before fun setUp() { Host.start() }
    @After fun tearDown() = Host.reset()

    /** A user's fling down the list, which asks for the next page. */
    private fun scrollDown(list: RecyclerView) {
        list.scrollToPosition(0)
        shadowOf(Looper.getMainLooper()).idle()
        list.scrollBy(0, 100000)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun shown(text: TextView, what: String): String {
        // Waits for the view to show before reading it, since empty text is shown only after a
        // reply.
        Host.waitUntil(what) { text.visibility == View.VISIBLE }
        return text.text.toString()
    }

    @Test fun alphaLinksAreSearchedPagedAndOpenTheirLink() {
        // 20 added links plus the 3 seeded give 20 rows on the first page and 23 after one scroll.
        // The last row is the 20th added link.
        Host.added("alpha_links", Rows.named(20, "Chapter link", "link" to "https://links.example.org")) {
            val alpha = Rows.fromHome(Host.home(), R.id.mDrawerRecyclerview, 3, AlphaLinksActivity::class.java)
            val list = alpha.findViewById<RecyclerView>(R.id.mRecyclerview)
            Rows.listed(list, 20)
            scrollDown(list)
            assertEquals("Chapter link 20", Rows.listed(list, 23).last())
            // The tap yields a chooser whose inner intent carries row 1's link. That link comes
            // from a seeded row, not an added one.
            val open = Screens.tap(alpha, Host.row(list, 1).findViewById(R.id.mCardViewClick))!!
            assertEquals("https://conference.example.org", open.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.dataString)

            Host.type(alpha, R.id.mSearchEdit, "Resources")
            assertEquals(listOf("Member Resources"), Rows.listed(list, 1))
            Host.type(alpha, R.id.mSearchEdit, "no such link")
            assertEquals("No alpha links found", shown(alpha.findViewById(R.id.noDataFoundText), "empty text"))

            // 21 matches, then one is taken off the server: the next page comes back empty and the
            // 20 rows shown stay.
            Host.added("alpha_links", Rows.named(1, "Chapter link")) {
                Host.type(alpha, R.id.mSearchEdit, "Chapter link")
                Rows.listed(list, 20)
            }
            scrollDown(list)
            Host.waitUntil("empty page") { alpha.findViewById<View>(R.id.mProgressBar).visibility == View.GONE }
            // An empty page must keep the 20 rows shown and must not show the empty text.
            assertEquals(20, list.adapter!!.itemCount)
            assertEquals(View.GONE, alpha.findViewById<View>(R.id.noDataFoundText).visibility)
        }
    }

    @Test fun aLateReplyToAnEarlierSearchLeavesTheNewerMatches() {
        val alpha = Rows.fromHome(Host.home(), R.id.mDrawerRecyclerview, 3, AlphaLinksActivity::class.java)
        val list = alpha.findViewById<RecyclerView>(R.id.mRecyclerview)
        Rows.listed(list, 3)
        // Only the first request to this path is slowed, and `hits` counts requests.
        Host.slowFirst("/public/api/getAlphaLinks", 600) { hits ->
            Host.type(alpha, R.id.mSearchEdit, "Conference")
            Host.waitUntil("first search") { hits.get() == 1 }
            Host.type(alpha, R.id.mSearchEdit, "Resources")
            assertEquals(listOf("Member Resources"), Rows.listed(list, 1))
            // The sleep lets the slowed "Conference" reply arrive after the "Resources" one. The
            // list must still show only the newer search's match.
            Thread.sleep(1500)
            Host.advance(10)
            assertEquals(listOf("Member Resources"), Rows.listed(list, 1))
        }
    }

    @Test fun newsAreSearchedPagedAndOpenTheirDetailAndShare() {
        // 45 added news plus 3 seeded: pages of 20, 40 and then 48.
        Host.added("news", Rows.named(45, "Bulletin", "date" to "2021-06-01", "image" to "n.jpg")) {
            val news = Rows.fromHome(Host.home(), R.id.mDrawerRecyclerview, 4, NewsTickerActivity::class.java)
            val list = news.findViewById<RecyclerView>(R.id.mRecyclerview)
            Rows.listed(list, 20)
            scrollDown(list)
            Rows.listed(list, 40)
            scrollDown(list)
            Rows.listed(list, 48)

            // A search's second page extends its first.
            Host.type(news, R.id.mSearchEdit, "Bulletin")
            Rows.listed(list, 20)
            scrollDown(list)
            // The trailing space makes this match "Bulletin 1" only, not "Bulletin 10" to
            // "Bulletin 19", so the second page came after the first without replacing it.
            assertTrue(Rows.listed(list, 40)[0].startsWith("Bulletin 1 "))

            Host.type(news, R.id.mSearchEdit, "award")
            assertTrue(Rows.listed(list, 1)[0].startsWith("Chapter wins community award"))
            val share = Screens.tap(news, Host.row(list, 0).findViewById(R.id.mShareLay))!!
            // Sharing sends the news item's PDF path, ending in its id, 2.
            assertTrue(share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("/public/news-pdf/2"))
            Host.row(list, 0).findViewById<View>(R.id.mDetailLay).performClick()
            val detail = Host.next(news, NewsTickerDetailActivity::class.java)
            val name = detail.findViewById<TextView>(R.id.mNameText)
            Host.waitUntil("news detail") { name.text.isNotEmpty() }
            assertEquals("Chapter wins community award", name.text.toString())
            assertTrue(detail.findViewById<TextView>(R.id.mDateText).text.isNotEmpty())
            assertEquals("<p>Thanks to every volunteer who helped.</p>", Screens.shown(detail.findViewById(R.id.mWebView)))

            Host.type(news, R.id.mSearchEdit, "no such news")
            assertEquals("No news found", shown(news.findViewById(R.id.noDataFoundText), "empty text"))
        }
    }

    @Test fun messageAlertsArePagedRefreshedAndOpenTheirDetail() {
        val home = Host.home()
        // 40 added alerts plus the 3 seeded make 43 in all.
        val more = Rows.named(40, "Notice", "details" to "<p>n</p>", "created_at" to "2021-07-01 09:00:00")
        val alerts = Host.added("messages", more) {
            val alerts = Rows.fromHome(home, R.id.mDrawerRecyclerview, 1, MessageAlertActivity::class.java)
            val list = alerts.findViewById<RecyclerView>(R.id.mRecyclerview)
            Rows.listed(list, 20)
            // Two flicks before the reply ask for one page.
            list.scrollToPosition(0)
            shadowOf(Looper.getMainLooper()).idle()
            // Two small scrolls before any reply. After the wait, the count must still be 40, so
            // only one page was requested.
            list.scrollBy(0, 100)
            list.scrollBy(0, 100)
            Rows.listed(list, 40)
            Thread.sleep(500)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(40, list.adapter!!.itemCount)
            scrollDown(list)
            Rows.listed(list, 43)
            // The block returns the activity, so the steps after it run once the 40 added rows are
            // gone.
            alerts
        }
        val list = alerts.findViewById<RecyclerView>(R.id.mRecyclerview)
        Host.pull(alerts.findViewById(R.id.mSwipeRefreshLayout))
        // After the pull, only the seeded 3 remain.
        assertTrue(Rows.listed(list, 3)[0].startsWith("Dues reminder"))
        Host.row(list, 2).findViewById<View>(R.id.mMainLay).performClick()
        val detail = Host.next(alerts, MessageAlertDetailActivity::class.java)
        assertEquals("Welcome new members", detail.findViewById<TextView>(R.id.mMsgAlert).text.toString())
        assertEquals("<p>Please welcome our newest members.</p>", Screens.shown(detail.findViewById(R.id.mWebView)))

        // With the message table empty, the screen must show its empty text, which is returned for
        // the assert.
        val empty = Host.withTable("messages", emptyList()) {
            shown(Rows.fromHome(home, R.id.mDrawerRecyclerview, 1, MessageAlertActivity::class.java)
                .findViewById(R.id.noDataFoundText), "empty text")
        }
        assertEquals("No messages found", empty)
    }

    @Test fun aMessagePushOpensTheDetailByIdAndBackGoesHome() {
        Host.login()
        // A pushed "Message" with id 2. `Host.tapOf()` gives the intent a tap on it would launch.
        Host.push("Message", "2")
        val detail = Robolectric.buildActivity(MessageAlertDetailActivity::class.java, Host.tapOf()).setup().get()
        val name = detail.findViewById<TextView>(R.id.mMsgAlert)
        Host.waitUntil("message detail") { name.text.isNotEmpty() }
        assertEquals("Officer meeting", name.text.toString())
        // The back button of a screen opened from a push leads to home.
        Host.click(detail, R.id.mBackImg)
        Host.next(detail, HomeActivity::class.java)
    }

    @Test fun listsKeepTheirRowsWhenGivenTheirOwnListAgain() {
        // Each drawer adapter is handed its own one-row list back and must keep the row.
        Host.keepsOwnList(arrayListOf(AlphaLinkModel()), { activity, list -> AlphaLinksAdapter(activity, list) }) { updateArraylist(it) }
        Host.keepsOwnList(arrayListOf(MessageAlertModel()), { activity, list -> MessageAlertAdapter(activity, list) }) { updateArraylist(it) }
        Host.keepsOwnList(arrayListOf(NewsListModel()), { activity, list -> NewsTickerAdapter(activity, list) }) { updateArraylist(it) }
    }
}

/*
 * Tests the guest message list and its detail screen. The list is reached through the guest home's
 * message icon. The first test pads the guest_messages table so the list must page, then refreshes
 * and opens a row. The second test empties the table, and the third hands an adapter its own list
 * back through Host.keepsOwnList.
 */
package com.daldano.guest

import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.daldano.Host
import com.daldano.R
import com.daldano.model.homeModel.messageModel.MessageAlertModel
import com.daldano.view.activities.guest.GuestHomeActivity
import com.daldano.view.activities.guest.message.GuestMessageActivity
import com.daldano.view.activities.guest.message.GuestMessageDetailActivity
import com.daldano.view.adapter.guestAdapter.messageAdapter.GuestMessageAdapter
import com.google.gson.JsonObject
import com.nostra13.universalimageloader.core.ImageLoader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GuestMessageTest {
    @Before fun setUp() { Host.start() }
    @After fun tearDown() = Host.reset()

    /**
     * Builds a record in the table's shape: a numbered title, an HTML body, and an empty image and
     * roles.
     */
    private fun message(id: Int) = JsonObject().apply {
        addProperty("id", id)
        addProperty("name", "Notice $id")
        addProperty("details", "<p>Notice number $id</p>")
        addProperty("image", "")
        addProperty("roles", "")
        addProperty("created_at", "2021-03-01 10:00:00")
    }

    /**
     * Reaches the list the way a guest would, through the home icon, and returns the list screen
     * that was started.
     */
    private fun openFromGuestHome(): GuestMessageActivity {
        val home = Host.open(GuestHomeActivity::class.java)
        Host.click(home, R.id.mMessageImg)
        return Host.next(home, GuestMessageActivity::class.java)
    }

    @Test fun messagesPageAndRefreshAndARowOpensItsDetail() {
        // Copies the seeded rows under the store's lock; they are placed first in the padded
        // table, so the first row stays a seeded message.
        val seeded = synchronized(Host.backend.store) { ArrayList(Host.backend.store.table("guest_messages")) }
        // Adding 43 messages makes more than two pages of 20, so the second page can fill the list
        // to 40.
        Host.withTable("guest_messages", seeded + (101..143).map { message(it) }) {
            val screen = openFromGuestHome()
            val list = screen.findViewById<RecyclerView>(R.id.mRecyclerview)
            Host.waitUntil("first page") { list.adapter!!.itemCount == 20 }
            // A layout pass gives the list its on-screen size before the scrolls.
            GuestSteps.rows(list)
            // Two flicks before the reply ask for one page.
            list.scrollBy(0, 100)
            list.scrollBy(0, 100)
            Host.waitUntil("second page") { list.adapter!!.itemCount == 40 }
            // Sleeps, then runs pending work, so a duplicate page request would have landed by
            // now; the count must still be 40.
            Thread.sleep(500)
            Host.advance(0)
            assertEquals(40, list.adapter!!.itemCount)
            // A pull to refresh must drop the list back to just the first page.
            Host.pull(screen.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout))
            Host.waitUntil("refreshed first page") { list.adapter!!.itemCount == 20 }

            val row = GuestSteps.rows(list)[0]
            // Row 0 is the first seeded message, so its title comes from the seeded data, not from
            // the padding.
            assertEquals("Open house", row.findViewById<TextView>(R.id.mText).text.toString())
            row.findViewById<View>(R.id.mMainLay).performClick()
            val detail = Host.next(screen, GuestMessageDetailActivity::class.java)
            assertEquals("Open house", detail.findViewById<TextView>(R.id.mMsgAlert).text.toString())
            assertTrue(detail.findViewById<TextView>(R.id.mDateText).text.contains("2021"))
            // The detail screen puts the body HTML in its web view and loads the message image
            // from the upload path.
            assertTrue(shadowOf(detail.findViewById<WebView>(R.id.mWebView)).lastLoadDataWithBaseURL.data
                .contains("Visitors are welcome"))
            assertTrue(ImageLoader.getInstance().getLoadingUriForView(detail.findViewById<ImageView>(R.id.mMessageImage))
                .startsWith("https://guest-portal.example/public/uploads/guest-message/guest_message_1.jpg"))
        }
    }

    @Test fun noMessagesShowsTheEmptyText() = Host.withTable("guest_messages", emptyList()) {
        val screen = openFromGuestHome()
        val empty = screen.findViewById<TextView>(R.id.noDataFoundText)
        Host.waitUntil("empty text") { empty.visibility == View.VISIBLE }
        assertEquals(screen.getString(R.string.no_message_found), empty.text.toString())
    }

    @Test fun theListKeepsItsRowsWhenGivenItsOwnListAgain() {
        // The adapter is built around a list, then given that same list through updateArraylist,
        // and its rows must survive.
        Host.keepsOwnList(arrayListOf(MessageAlertModel()), { activity, list -> GuestMessageAdapter(activity, list) }) { updateArraylist(it) }
    }
}

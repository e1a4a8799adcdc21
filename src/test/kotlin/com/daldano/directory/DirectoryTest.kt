/*
 * Checks the member directory: listing and search, paging as the list scrolls, recovery from an
 * unreadable reply, the member detail's contact rows and the chat button. Each test opens the
 * directory as a logged-in user through Host. The detail is reached by waiting for the three
 * seeded members and tapping the row whose name matches.
 */
package com.daldano.directory

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.daldano.Host
import com.daldano.R
import com.daldano.model.homeModel.directoryModel.DirectoryModel
import com.daldano.view.activities.home.chat.oneToOne.OneToOneChatActivity
import com.daldano.view.activities.home.directories.DirectoryActivity
import com.daldano.view.activities.home.directories.DirectoryDetailActivity
import com.daldano.view.adapter.homeAdapters.DirectoryAdapter
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DirectoryTest {
    @Before fun setUp() { Host.start() }
    @After fun tearDown() = Host.reset()

    private fun directory() = Host.openLoggedIn(DirectoryActivity::class.java)

    private fun list(directory: DirectoryActivity): RecyclerView = directory.findViewById(R.id.mRecyclerview)

    /**
     * Reads the names from each row's mName text, in adapter order.
     */
    private fun names(directory: DirectoryActivity) = Host.names(list(directory), R.id.mName)

    /** Opens the detail of the member named [name], as a tap on the row does. */
    private fun detail(name: String): DirectoryDetailActivity {
        val directory = directory()
        // Waits for all three seeded members so the tap can find its row.
        Host.waitUntil("members") { names(directory).size == 3 }
        // Clicks the row's mDirectoryLay, which is the row's tap target.
        Host.rowNamed(list(directory), R.id.mName, name).findViewById<View>(R.id.mDirectoryLay).performClick()
        return Host.next(directory, DirectoryDetailActivity::class.java)
    }

    @Test fun membersAreListedAndSearchedAsOneTypes() {
        val directory = directory()
        Host.waitUntil("members") { names(directory) == listOf("Ava Marlowe", "Ben Okoro", "Carla Nunez") }
        assertTrue(Host.texts(list(directory)).contains("Lakeside, Michigan"))
        // Lower-case input matches the capitalized name, so search ignores case.
        Host.type(directory, R.id.mSearchEdit, "carla")
        Host.waitUntil("search") { names(directory) == listOf("Carla Nunez") }
        Host.type(directory, R.id.mSearchEdit, "nobody")
        val empty = directory.findViewById<TextView>(R.id.noDataFoundText)
        Host.waitUntil("no match") { empty.visibility == View.VISIBLE }
        assertEquals(directory.getString(R.string.no_directory_link_found), empty.text)
        // When nothing matches, the list is hidden, not just emptied.
        assertEquals(View.GONE, list(directory).visibility)
        Host.type(directory, R.id.mSearchEdit, "")
        // Clearing the search shows the list again with all three members.
        Host.waitUntil("everyone again") { list(directory).visibility == View.VISIBLE && names(directory).size == 3 }
    }

    @Test fun aListWhoseReplyIsUnreadableIsAskedForOnceAndAPullLoadsItLater() {
        // garbled returns the block's result, so the screen opened during the unreadable reply is
        // still used after the reply ends.
        val directory = Host.garbled("/public/api/getDirectories") { hits ->
            directory().also {
                Host.waitUntil("the list request") { hits.get() > 0 }
                // Runs about one second in 20 ms steps, running the main looper each time, so any
                // retry would have been sent before hits is checked.
                repeat(50) { Host.advance(0); Thread.sleep(20) }
                // There is a single request, and the unreadable reply is reported with a toast.
                assertEquals(1, hits.get())
                assertEquals(it.getString(R.string.oops_something_went_Wrong), ShadowToast.getTextOfLatestToast())
            }
        }
        // Outside the block the backend answers normally, so a pull on the refresh layout loads
        // the members.
        Host.pull(directory.findViewById(R.id.mSwipeRefreshLayout))
        Host.waitUntil("members") { names(directory).size == 3 }
    }

    @Test fun membersPageAsTheUserScrollsDown() {
        // Twenty added members plus the three seeded ones make 23, which fills one page of 20 and
        // a second of three.
        Host.added("directories", (1..20).map { i -> JsonObject().apply {
            addProperty("id", 100 + i); addProperty("name", "Member $i"); addProperty("location", "Town"); addProperty("is_exist", 100 + i)
        } }) {
            val directory = directory()
            Host.waitUntil("first page") { list(directory).adapter!!.itemCount == 20 }
            // Three small scrolls with pauses between them, as in a drag.
            repeat(3) { list(directory).scrollBy(0, 200); Thread.sleep(50) }
            Host.waitUntil("second page") { list(directory).adapter!!.itemCount == 23 }
            // Replies to any extra page requests would land now.
            Thread.sleep(300); Host.advance(10)
            // The count is still 23, so the repeated scrolls added no duplicate page.
            assertEquals(23, list(directory).adapter!!.itemCount)
        }
    }

    @Test fun matchesStayWhenTheirNextPageComesBackEmpty() {
        // All 21 added names match "member" and no seeded name does, so the first page of matches
        // holds 20 and the second would hold one.
        val extra = (1..21).map { i -> JsonObject().apply {
            addProperty("id", 100 + i); addProperty("name", "Member $i"); addProperty("location", "Town"); addProperty("is_exist", 100 + i)
        } }
        Host.added("directories", extra) {
            val directory = directory()
            Host.waitUntil("first page") { list(directory).adapter!!.itemCount == 20 }
            Host.type(directory, R.id.mSearchEdit, "member")
            Host.waitUntil("matches") { names(directory).firstOrNull() == "Member 1" }
            // The last match is gone by the time the user scrolls down to it.
            synchronized(Host.backend.store) { Host.backend.store.table("directories").remove(extra.last()) }
            list(directory).scrollBy(0, 200)
            val more = directory.findViewById<View>(R.id.mProgressBar)
            // The progress bar is hidden once the page request has finished.
            Host.waitUntil("the empty page") { more.visibility == View.GONE }
            // An empty later page keeps the list shown with its 20 matches.
            assertEquals(listOf(View.VISIBLE, 20), listOf(list(directory).visibility, list(directory).adapter!!.itemCount))
        }
    }

    @Test fun detailShowsTheMemberAndItsRowsActOnlyWhenSet() {
        val detail = detail("Ben Okoro")
        val texts = Host.texts(detail)
        assertTrue(texts.toString(), texts.containsAll(listOf("Ben Okoro", "Lakeside, Michigan", "Software developer.",
            "Phone", "5550100102", "Email", "ben.okoro@example.com", "Software Developer", "Bluebird Apps")))
        // The detail list holds nine rows for this member.
        assertEquals(9, detail.findViewById<RecyclerView>(R.id.rvDirectoryDetails).adapter!!.itemCount)

        Host.click(detail, R.id.mPhoneLay)
        // nextStartedActivity takes the intent off the queue, so each later click is checked
        // against a fresh queue.
        val dial = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals(Uri.parse("tel:5550100102"), dial.data)
        Host.click(detail, R.id.mEmailLay)
        val mail = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals(Uri.parse("mailto:ben.okoro@example.com"), mail.data)
        // Ben has no website, so its row does nothing.
        Host.click(detail, R.id.mWebsiteLay)
        // A member with no website starts nothing, so the queue stays empty.
        assertNull(shadowOf(detail).nextStartedActivity)
    }

    @Test fun chatOpensTheOneToOneChatButNotOnOnesOwnEntry() {
        val ben = detail("Ben Okoro")
        assertEquals(View.VISIBLE, ben.findViewById<View>(R.id.mChatImg).visibility)
        Host.click(ben, R.id.mChatImg)
        val chat = shadowOf(ben).nextStartedActivity
        assertEquals(OneToOneChatActivity::class.java.name, chat.component?.className)
        // The chat is opened with type "chat", the member's id as a string and the member's name.
        assertEquals(listOf("chat", "2", "Ben Okoro"), listOf("type", "target_id", "target_name").map { chat.getStringExtra(it) })

        val own = detail("Ava Marlowe")
        // The logged-in user's own entry hides the chat button.
        assertEquals(View.GONE, own.findViewById<View>(R.id.mChatImg).visibility)
        // A website without a scheme opens with http:// in front.
        Host.click(own, R.id.mWebsiteLay)
        val site = shadowOf(own).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, site.action)
        assertEquals(Uri.parse("http://ava.example.com"), site.data)
    }

    @Test fun theListKeepsItsRowsWhenGivenItsOwnListAgain() {
        // Builds the adapter from a one-item list and hands it the same list again through
        // updateArraylist.
        Host.keepsOwnList(arrayListOf(DirectoryModel()), { activity, list -> DirectoryAdapter(activity, list) }) { updateArraylist(it) }
    }
}

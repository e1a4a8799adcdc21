/*
 * Tests the one-to-one chat from member 3's side. Member 2's device is a `Peer` socket that sends
 * messages and sees the stored echoes. Covers the inbox's last message, unread dot, pull refresh
 * and paging, and a chat opened from the inbox, a profile, a directory entry or a push
 * notification. Rows that a test adds to `store` are removed by id in `finally`, and sockets are
 * closed there, so later tests see the seeded data.
 */
package com.daldano.chat

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.daldano.Host
import com.daldano.R
import com.daldano.controller.notification.MyFirebaseMessagingService
import com.daldano.controller.singleton.Singleton
import com.daldano.model.chatModel.ChatModel
import com.daldano.view.activities.home.HomeActivity
import com.daldano.view.activities.home.chat.oneToOne.OneToOneChatActivity
import com.daldano.view.activities.home.chat.oneToOne.RecentChatActivity
import com.daldano.view.activities.home.directories.DirectoryActivity
import com.daldano.view.activities.home.directories.DirectoryDetailActivity
import com.daldano.view.activities.home.profile.OtherUserProfileActivity
import com.daldano.view.adapter.homeAdapters.chatAdapter.oneToOneChatAdapter.OneToOneChatAdapter
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import com.nostra13.universalimageloader.core.ImageLoader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Carla (member 3) chats with Ben (member 2), whose device is a raw socket. */
@RunWith(RobolectricTestRunner::class)
class OneToOneChatTest {
    @Before fun setUp() = Chat.start()
    @After fun tearDown() = Host.reset()

    private val store get() = Host.backend.store

    private fun benTellsCarla(ben: Peer, text: String) {
        // Sent as member 2 to receiver 3. The wait ends when the peer sees the echo of its own
        // text, which shows the server stored it.
        ben.say(2, "Ben Okoro", text, receiver = 3)
        Host.waitUntil("Ben's message stored") { ben.saw(text) }
    }

    /** Ben's message to Carla from a device that then goes away. */
    private fun benTellsCarla(text: String) {
        // For a message sent before the screen under test opens: a short-lived peer, closed even
        // if the wait fails.
        val ben = Peer()
        try { benTellsCarla(ben, text) } finally { ben.closeBlocking() }
    }

    /**
     * Takes the newest stored row with that text and deep-copies it under the lock, so later
     * asserts read a snapshot the backend can't change.
     */
    private fun stored(text: String) = synchronized(store) { store.chat.last { it.get("message").asString == text }.deepCopy() }

    private fun inbox(): RecentChatActivity {
        // Member 3 logs in and opens the inbox from home.
        val home = Chat.home(Host.CARLA, "member456")
        Host.click(home, R.id.mInboxImg)
        return Host.next(home, RecentChatActivity::class.java)
    }

    /** How many members Carla has one-to-one messages with. */
    private fun carlasConversations() = synchronized(store) {
        // Counts distinct chat partners of member 3. Replies (reply_id ≠ 0) and group posts
        // (receiver 0) are dropped, and `from + to - 3` gives the other side: (2, 3) → 2, (3,
        // 9001) → 9001.
        store.chat.filter { it.get("reply_id").asInt == 0 }.map { it.get("sender_id").asInt to it.get("receiver_id").asInt }
            .filter { (from, to) -> to != 0 && 3 in listOf(from, to) }.map { (from, to) -> from + to - 3 }.toSet().size
    }

    @Test fun inboxShowsLastMessagesAndReadStateReloadsLiveOnPullAndPagesOnScroll() {
        val ben = Peer()
        val fillers = ArrayList<Int>()
        try {
            val first = Chat.unique("Ben to Carla")
            benTellsCarla(ben, first)
            val inbox = inbox()
            val list = Chat.list(inbox)
            Chat.shows(inbox, first)
            val row = Chat.rowWith(list, first)
            assertTrue(Host.texts(row).contains("Ben Okoro"))
            // The first message arrives unread, so its row shows the dot.
            assertEquals(View.VISIBLE, row.findViewById<View>(R.id.mUnreadDot).visibility)
            val second = Chat.unique("Ben again")
            benTellsCarla(ben, second)
            Chat.shows(inbox, second)
            // The second message from the same member replaces the first in the same inbox row.
            assertFalse(Host.rows(list).any { it.contains(first) })
            // A message the socket didn't bring shows after a pull.
            val third = Chat.unique("Ben while away")
            // Written straight into the store, so no socket frame announces it, and only the pull
            // below can bring it in.
            synchronized(store) { store.addChat(JsonObject().apply { addProperty("sender_id", 2); addProperty("receiver_id", 3); addProperty("message", third) }) }
            Host.pull(inbox.findViewById(R.id.mRefreshLayout))
            Chat.shows(inbox, third)
            // Twenty more conversations: the first page holds 20, scrolling to its end brings the rest.
            synchronized(store) {
                // Twenty new partners, 9001 through 9020. Their ids are kept so `finally` can
                // remove exactly these rows.
                for (peer in 9001..9020) fillers.add(store.addChat(JsonObject().apply {
                    addProperty("sender_id", 3); addProperty("receiver_id", peer); addProperty("message", "filler $peer")
                }).get("id").asInt)
            }
            // Counted before the pull, so it includes the fillers and any other partner member 3
            // already has.
            val all = carlasConversations()
            Host.pull(inbox.findViewById(R.id.mRefreshLayout))
            Host.waitUntil("the first page") { list.adapter?.itemCount == 20 }
            // The test expects the twenty filler conversations to fill the first page and push the
            // older conversation to a later one.
            assertFalse(Host.rows(list).any { it.contains(third) })
            // Fetching row 0 first makes the list lay out before the scroll.
            Host.row(list, 0)
            list.scrollBy(0, 100000)
            Host.waitUntil("the next page") { list.adapter?.itemCount == all }
            assertTrue(Host.rows(list).any { it.contains(third) })
        } finally {
            ben.closeBlocking()
            // The filler rows are removed even on failure, so other tests' inbox counts don't
            // grow.
            synchronized(store) { store.chat.removeAll { it.get("id").asInt in fillers } }
        }
    }

    @Test fun chatFromTheInboxShowsEarlierMessagesMarksThemReadAndBackMarksTheRowRead() {
        val earlier = Chat.unique("earlier from Ben")
        benTellsCarla(earlier)
        val inbox = inbox()
        Chat.shows(inbox, earlier)
        val row = { Chat.rowWith(Chat.list(inbox), earlier).findViewById<View>(R.id.mUnreadDot) }
        assertEquals(View.VISIBLE, row().visibility)
        Host.tap(Chat.rowWith(Chat.list(inbox), earlier).findViewById(R.id.mMainLay))
        // The inbox starts the chat for a result, with request code 3. Robolectric doesn't start
        // it, so the activity is built from that intent.
        val started = shadowOf(inbox).nextStartedActivityForResult
        assertEquals(3, started.requestCode)
        val chat = Robolectric.buildActivity(OneToOneChatActivity::class.java, started.intent).setup().get()
        Chat.shows(chat, earlier)
        assertEquals("Ben Okoro", chat.findViewById<TextView>(R.id.mToolbarText).text.toString())
        // Opening the chat must mark every message from 2 to 3 as read, with is_read stored as
        // "1".
        Host.waitUntil("Ben's messages marked read") {
            synchronized(store) { store.chat.none { it.get("sender_id").asInt == 2 && it.get("receiver_id").asInt == 3 && it.get("is_read").asString != "1" } }
        }
        chat.onBackPressed()
        // The chat's result is handed back to the inbox by hand. The unread dot must then hide.
        shadowOf(inbox).receiveResult(started.intent, shadowOf(chat).resultCode, shadowOf(chat).resultIntent)
        assertEquals(View.GONE, row().visibility)
    }

    @Test fun chatFromAProfileSendsTextAndImagesThatShowLiveForBothMembers() {
        Chat.home(Host.CARLA, "member456")
        val profile = Host.open(OtherUserProfileActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), OtherUserProfileActivity::class.java).putExtra("id", "2").putExtra("type", "chat"))
        Host.waitUntil("Ben's profile") { profile.findViewById<TextView>(R.id.mNameText).text == "Ben Okoro" }
        Host.click(profile, R.id.mChatImg)
        val chat = Host.next(profile, OneToOneChatActivity::class.java)
        // The peer connects only after the chat screen is open, so every message it sees here is
        // live.
        val ben = Peer()
        try {
            Host.waitUntil("the history") { !chat.findViewById<SwipeRefreshLayout>(R.id.mRefreshLayout).isRefreshing }
            val text = Chat.unique("Carla to Ben")
            Chat.send(chat, text)
            Chat.shows(chat, text)
            // Carla's own avatar is asked of the profile images' host.
            assertTrue(ImageLoader.getInstance().getLoadingUriForView(Chat.rowWith(Chat.list(chat), text)
                .findViewById<ImageView>(R.id.mUserImage))?.startsWith("https://chat-server.example/public/uploads/user/profile_image/") == true)
            Host.waitUntil("Ben gets it") { ben.saw(text) }
            assertEquals(listOf(3, 2), listOf("sender_id", "receiver_id").map { stored(text).get(it).asInt })
            val answer = Chat.unique("Ben answers")
            // Ava's message to Carla comes first; it belongs to another chat.
            val other = Chat.unique("Ava to Carla")
            // A message from member 1 to 3 is sent first. It must not enter this chat with member
            // 2.
            ben.say(1, "Ava Marlowe", other, receiver = 3)
            benTellsCarla(ben, answer)
            Chat.shows(chat, answer)
            assertFalse(Host.rows(Chat.list(chat)).any { it.contains(other) })
            // An answer that arrives while the chat is open is marked read.
            Host.waitUntil("Ben's answer marked read") { stored(answer).get("is_read").asString == "1" }
            val caption = Chat.unique("photo for Ben")
            Chat.sendPhoto(chat, chat.findViewById(R.id.mAttachment), caption, camera = true)
            Chat.shows(chat, caption)
            Host.waitUntil("Ben gets the photo") { ben.saw(caption) }
            val name = stored(caption).get("attachment").asString
            assertTrue(name, store.uploads.containsKey(name))
            assertEquals(name, Chat.attachments(Chat.list(chat)).last())
        } finally {
            ben.closeBlocking()
        }
    }

    /**
     * Member 999 is unknown to the server. The progress dialog must close, and the generic error
     * toast must show.
     */
    @Test fun aProfileTheServerRefusesTakesDownTheProgressDialog() {
        Host.login(Host.CARLA, "member456")
        Host.open(OtherUserProfileActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), OtherUserProfileActivity::class.java).putExtra("id", "999").putExtra("type", "chat"))
        Host.waitUntil("the progress dialog gone") { !ShadowDialog.getLatestDialog().isShowing }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.oops_something_went_Wrong), ShadowToast.getTextOfLatestToast())
    }

    @Test fun chatOpensFromADirectoryEntryAndFromAPushWhoseBackGoesHome() {
        val text = Chat.unique("Ben to Carla")
        benTellsCarla(text)
        Chat.home(Host.CARLA, "member456")
        val directory = Host.open(DirectoryActivity::class.java)
        Host.waitUntil("the directory") { Host.rows(Chat.list(directory)).any { it.contains("Ben Okoro") } }
        Host.tap(Chat.rowWith(Chat.list(directory), "Ben Okoro").findViewById(R.id.mDirectoryLay))
        val entry = Host.next(directory, DirectoryDetailActivity::class.java)
        Host.click(entry, R.id.mChatImg)
        Chat.shows(Host.next(entry, OneToOneChatActivity::class.java), text)

        val info = "{\"title\":\"Ben Okoro\",\"body\":\"$text\",\"target_type\":\"Chat\",\"target_id\":\"2\",\"target_name\":\"Ben Okoro\"}"
        // The messaging service is built and fed a push whose JSON targets a Chat with member 2.
        // Idling the main looper then lets the notification be posted.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("x").addData("messageInfo", info).build())
        shadowOf(Looper.getMainLooper()).idle()
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The last notification's content intent stands for the user's tap. Its saved intent is
        // what launches the chat.
        val tapped = shadowOf(shadowOf(manager).allNotifications.last().contentIntent).savedIntent
        val chat = Robolectric.buildActivity(OneToOneChatActivity::class.java, tapped).setup().get()
        Chat.shows(chat, text)
        // The socket is kept here because going back must put a new one in place.
        val socket = Singleton.webSocketClass
        chat.onBackPressed()
        // A chat opened from a push goes back to home, not to an earlier screen.
        assertEquals(HomeActivity::class.java.name, shadowOf(chat).nextStartedActivity.component?.className)
        assertNotSame(socket, Singleton.webSocketClass)
        // The reconnect ends when the replacement socket reports open.
        Host.waitUntil("the socket reconnected") { Singleton.webSocketClass?.isOpen == true }
        // The app leaves the replaced socket open, and this chat its listener, for the tests after.
        socket?.closeBlocking()
    }

    @Test fun theChatKeepsItsRowsWhenGivenItsOwnListAgain() {
        // The adapter is handed its own one-message list back and must keep that row.
        Host.keepsOwnList(arrayListOf(ChatModel(message = "kept")), { activity, list -> OneToOneChatAdapter(activity, list, null) }) { updateArraylist(it, null) }
    }
}

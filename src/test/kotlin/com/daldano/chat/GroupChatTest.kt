/*
 * Drives the group chat screens end to end under Robolectric: the wall's posts, live posting over
 * a peer socket, photo uploads, the gallery tab, replies, a poster's profile and an empty or
 * failing wall. Most tests start from `wall()`, which logs in, taps the home tile and waits for
 * rows. Tests read and sometimes rewrite `store`, the backend's chat table, under its lock. Any
 * peer socket is closed in a `finally`, and a table that is cleared is restored the same way, so
 * the tests that follow see the seeded data.
 */
package com.daldano.chat

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.daldano.Host
import com.daldano.R
import com.daldano.model.chatModel.GroupChatModel
import com.daldano.view.activities.home.chat.groupChat.ChatRepliesActivity
import com.daldano.view.activities.home.chat.groupChat.GroupChatActivity
import com.daldano.view.activities.home.chat.oneToOne.OneToOneChatActivity
import com.daldano.view.activities.home.profile.OtherUserProfileActivity
import com.daldano.view.adapter.homeAdapters.chatAdapter.groupChatAdapter.GroupChatAdapter
import com.daldano.view.adapter.homeAdapters.chatAdapter.groupChatAdapter.RepliesChatAdapter
import com.daldano.view.dialogs.chat.AttachmentDialog
import com.daldano.view.fragments.groupChat.GalleryFragment
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class GroupChatTest {
    /**
     * Each test starts from `Chat.start()` and ends with `Host.reset()`, so no logged-in state or
     * backend data carries from one test to the next.
     */
    @Before fun setUp() = Chat.start()
    @After fun tearDown() = Host.reset()

    /**
     * A getter rather than a stored value, so each read follows the backend that is current after
     * a reset.
     */
    private val store get() = Host.backend.store

    /** Ben opens the group chat from the home's tile and waits for the wall. */
    private fun wall(): GroupChatActivity {
        // Member 2 logs in and taps the card of the row that reads "Group Chat". The activity that
        // tap starts is then held until its wall has rows.
        val home = Chat.home(Host.BEN, "member123")
        Host.tap(Chat.rowWith(Chat.list(home), "Group Chat").findViewById(R.id.mCardViewClick))
        return loaded(Host.next(home, GroupChatActivity::class.java))
    }

    private fun loaded(chat: GroupChatActivity): GroupChatActivity {
        // A missing adapter counts as 0 rows, so the wait only ends once the history has loaded.
        // An empty wall never ends it, which is why the empty-wall test waits on the refresh
        // spinner instead.
        Host.waitUntil("the wall") { (Chat.list(chat).adapter?.itemCount ?: 0) > 0 }
        return chat
    }

    @Test fun wallShowsThePostsWithTheirTextImageReplyCountAndTime() {
        val posts = Chat.list(wall())
        val welcome = Chat.rowWith(posts, "Welcome to the group chat!")
        assertTrue(Host.texts(welcome).toString(), Host.texts(welcome).containsAll(listOf("Ava Marlowe", "1 reply")))
        // The time must read as a two-digit day and month, the year 2021 and a 12-hour clock with
        // AM or PM.
        assertTrue(Host.texts(welcome).any { Regex("""\d\d/\d\d/2021 \d\d:\d\d [AP]M""").matches(it) })
        // A text-only post hides the image block. The photo post below shows it, and its count
        // reads "0 reply".
        assertEquals(View.GONE, welcome.findViewById<View>(R.id.mChatImageLay).visibility)
        val photo = Chat.rowWith(posts, "Photos from the clean-up")
        assertTrue(Host.texts(photo).containsAll(listOf("Carla Nunez", "0 reply")))
        assertEquals(View.VISIBLE, photo.findViewById<View>(R.id.mChatImageLay).visibility)
    }

    @Test fun postedTextShowsForTheSenderAndForAnotherMemberButEmptyTextIsNotSent() {
        val chat = wall()
        val other = Peer()
        try {
            val before = store.chat.size
            // The empty send comes first. The size check below (`before + 1`) proves it stored
            // nothing, since only the real post was added.
            Chat.send(chat, "")
            val text = Chat.unique("wall post")
            Chat.send(chat, text)
            Chat.shows(chat, text)
            Host.waitUntil("the other member's socket gets the post") { other.saw(text) }
            assertEquals(before + 1, store.chat.size)
            val stored = Chat.lastStored()
            // A wall post is stored as sent by member 2, with receiver 0 and reply_id 0, the
            // values that mark it as a top-level group post.
            assertEquals(listOf(text, "2", "0", "0"), listOf("message", "sender_id", "receiver_id", "reply_id").map { stored.get(it).asString })
            val theirs = Chat.unique("Ava's post")
            // A post from member 1 over the peer socket must appear live on the already open wall,
            // under its sender's name.
            other.say(1, "Ava Marlowe", theirs)
            Chat.shows(chat, theirs)
            assertTrue(Host.texts(Chat.rowWith(Chat.list(chat), theirs)).contains("Ava Marlowe"))
        } finally {
            other.closeBlocking()
        }
    }

    @Test fun photoWithCaptionIsUploadedAndPostedUnderTheUploadsName() {
        val chat = wall()
        val caption = Chat.unique("photo caption")
        Chat.sendPhoto(chat, chat.findViewById(R.id.mAttachment), caption, camera = true)
        Chat.shows(chat, caption)
        val stored = Chat.lastStored()
        val name = stored.get("attachment").asString
        val upload = store.uploads[name] ?: throw AssertionError("no upload named $name")
        // The uploaded file must begin with the JPEG start marker, so the camera image arrives as
        // a real JPEG.
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), upload.bytes.take(2))
        assertEquals("attachment", stored.get("type").asString)
        val row = Chat.rowWith(Chat.list(chat), caption)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.mChatImageLay).visibility)
        // The newest attachment in the list is this upload, which ties the shown image to the
        // stored file.
        assertEquals(name, Chat.attachments(Chat.list(chat)).last())
    }

    @Test fun galleryShowsThePostedImagesAndATapOpensTheFullView() {
        val chat = wall()
        // Tab index 1 is the gallery. Its grid is found through the `GalleryFragment` that the
        // fragment manager holds.
        chat.findViewById<TabLayout>(R.id.mTabLayout).getTabAt(1)!!.select()
        val grid = Chat.list(chat.supportFragmentManager.fragments.first { it is GalleryFragment }.requireView())
        // Expected count: group posts (receiver 0) whose type is attachment, read under the
        // store's lock.
        val images = synchronized(store) { store.chat.count { it.get("receiver_id").asInt == 0 && it.get("type").asString == "attachment" } }
        Host.waitUntil("the gallery") { grid.adapter?.itemCount == images }
        // The images' host doesn't load: the tile shows the placeholder, still there to tap.
        Host.waitUntil("the tile's placeholder") { Host.row(grid, 0).findViewById<View>(R.id.imageView).visibility == View.VISIBLE }
        Host.tap(Host.row(grid, 0).findViewById(R.id.imageView))
        // Tapping a tile must show a dialog that holds the full-size image view.
        val full = ShadowDialog.getLatestDialog()
        assertTrue(full.isShowing)
        assertTrue(full.findViewById<View>(R.id.mImageview) != null)
    }

    @Test fun aPostsRepliesShowAndNewTextAndImageRepliesRaiseItsCount() {
        val other = Peer()
        val post = Chat.unique("post to reply to")
        val earlier = Chat.unique("earlier reply")
        try {
            // The post and its earlier reply are created through the peer before the wall opens,
            // so they come from the loaded history, not the live socket.
            other.say(1, "Ava Marlowe", post)
            Host.waitUntil("the post") { other.saw(post) }
            // The post's server id is read from the frame echoed back to the peer, then used as
            // the reply target.
            val postId = other.frames.first { it.get("message").asString == post }.get("id").asInt
            other.say(1, "Ava Marlowe", earlier, reply = postId)
            Host.waitUntil("the earlier reply") { other.saw(earlier) }
        } finally {
            other.closeBlocking()
        }
        val chat = wall()
        // Tapping the post's main layout opens its replies screen.
        Host.tap(Chat.rowWith(Chat.list(chat), post).findViewById(R.id.mMainLay))
        val replies = Host.next(chat, ChatRepliesActivity::class.java)
        Chat.shows(replies, earlier)
        val text = Chat.unique("text reply")
        Chat.send(replies, text)
        Chat.shows(replies, text)
        val caption = Chat.unique("photo reply")
        Chat.sendPhoto(replies, replies.findViewById(R.id.mAttachment), caption, camera = false)
        Chat.shows(replies, caption)
        val rows = Host.rows(Chat.list(replies))
        // Expected: the post first, then the earlier, text and photo replies in that order.
        assertEquals(rows.toString(), 4, rows.size)
        listOf(post, earlier, text, caption).forEachIndexed { i, it -> assertTrue(rows.toString(), rows[i].contains(it)) }
        val again = loaded(Host.open(GroupChatActivity::class.java))
        // A freshly opened wall must count the three replies: the earlier one plus the two just
        // sent.
        assertTrue(Host.texts(Chat.rowWith(Chat.list(again), post)).contains("3 replies"))
    }

    @Test fun aPostsPictureOpensTheMembersProfileWhoseRowsActOnTheirValues() {
        val chat = wall()
        Host.tap(Chat.rowWith(Chat.list(chat), "Welcome to the group chat!").findViewById(R.id.mUserImage))
        val profile = Host.next(chat, OtherUserProfileActivity::class.java)
        Host.waitUntil("the profile") { profile.findViewById<TextView>(R.id.mNameText).text == "Ava Marlowe" }
        assertTrue(Host.texts(profile).containsAll(listOf("Chapter officer and events lead.", "LT-501", "DC-1001")))
        assertEquals(listOf("Phone 5550100101", "Email ava.marlowe@example.com", "Date of birth 1986-03-14",
            "Website https://ava.example.com", "City Riverton", "State Ohio", "Job Title Project Manager",
            "Placement of Employment Northwind Civil Works", "University/College attend Riverton State College"),
            Host.rows(Chat.list(profile.window.decorView, R.id.rvOtherUserProfile)))
        // Clicks the view with the given id and returns the intent the profile started.
        fun act(id: Int): Intent {
            Host.click(profile, id)
            return shadowOf(profile).nextStartedActivity
        }
        // Phone dials, email opens a mailto send, and the website opens for viewing, each with the
        // member's own value as the URI.
        assertEquals(Intent.ACTION_DIAL to Uri.parse("tel:5550100101"), act(R.id.mPhoneLay).let { it.action to it.data })
        assertEquals(Intent.ACTION_SENDTO to Uri.parse("mailto:ava.marlowe@example.com"), act(R.id.mEmailLay).let { it.action to it.data })
        assertEquals(Intent.ACTION_VIEW to Uri.parse("https://ava.example.com"), act(R.id.mWebsiteLay).let { it.action to it.data })
        val open = act(R.id.mChatImg)
        assertEquals(OneToOneChatActivity::class.java.name, open.component?.className)
        // The chat button opens the one-to-one chat with member 1 as a "chat" target, by string
        // extras.
        assertEquals(listOf("chat", "1", "Ava Marlowe"), listOf("type", "target_id", "target_name").map { open.getStringExtra(it) })
    }

    @Test fun anEmptyOrFailedWallLetsTheMemberPost() {
        Chat.home(Host.BEN, "member123")
        // The activity is opened directly and the wait is on the refresh spinner, because an empty
        // or failed wall never gets rows for `loaded()` to see.
        fun postsOnce() {
            val chat = Host.open(GroupChatActivity::class.java)
            Host.waitUntil("the wall's answer") { !chat.findViewById<SwipeRefreshLayout>(R.id.mRefreshLayout).isRefreshing }
            val text = Chat.unique("first post")
            Chat.send(chat, text)
            Chat.shows(chat, text)
        }
        // The chat table is emptied for the first run and put back in `finally`, even when the run
        // fails.
        val saved = synchronized(store) { ArrayList(store.chat).also { store.chat.clear() } }
        try {
            postsOnce()
        } finally {
            synchronized(store) { store.chat.clear(); store.chat.addAll(saved) }
        }
        // The same posting run follows while the chat endpoint answers garbled data.
        Host.garbled("/public/api/user/chat") { postsOnce() }
    }

    /**
     * Builds a fresh list on each read. The second post has no sender image, which the placeholder
     * test depends on.
     */
    private val posts get() = arrayListOf(GroupChatModel(senderImage = "a.jpg", createdAt = "2021-03-01 10:00:00"),
        GroupChatModel(senderImage = null, createdAt = "2021-03-01 10:00:00"))

    @Test fun wallAndRepliesKeepTheirRowsWhenGivenTheirOwnListAgain() {
        // Both adapters are handed their own list back through `updateArraylist` and must keep
        // their rows.
        Host.keepsOwnList(posts, { activity, list -> GroupChatAdapter(activity, list, null) }) { updateArraylist(it, null) }
        Host.keepsOwnList(posts, { activity, list -> RepliesChatAdapter(activity, list, AttachmentDialog(activity)) }) { updateArraylist(it, null) }
    }

    @Test fun aPostWithoutAPictureGetsThePlaceholderInARecycledRow() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val wall = GroupChatAdapter(activity, posts, null)
        val holder = wall.createViewHolder(FrameLayout(activity), 0)
        // Binding the post with a picture and then the one without it to the same holder mimics a
        // recycled row, which must still show a placeholder drawable.
        wall.bindViewHolder(holder, 0)
        wall.bindViewHolder(holder, 1)
        assertEquals(View.VISIBLE, holder.mUserImage.visibility)
        assertNotNull(holder.mUserImage.drawable)
    }
}

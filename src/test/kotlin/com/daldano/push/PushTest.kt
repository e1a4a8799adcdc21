/*
 * Checks the push-message service. For each handled type, Host.push must post one notification
 * carrying the pushed title and body. Its tap intent must open the matching screen with the
 * expected extras, set at most one of two preference markers, and sometimes send a local
 * broadcast. listen counts those broadcasts into the broadcasts field, and the table-driven test
 * resets that count for each case. Other tests check that two pushes keep separate targets, that
 * an unknown type or an empty message posts nothing, and that a guest-message tap loads the
 * message and its back button leads to the guest home.
 */
package com.daldano.push

import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.daldano.Host
import com.daldano.R
import com.daldano.controller.notification.MyFirebaseMessagingService
import com.daldano.controller.sharedPreferences.PrefData
import com.daldano.view.activities.drawer.messageAlert.MessageAlertDetailActivity
import com.daldano.view.activities.guest.GuestHomeActivity
import com.daldano.view.activities.guest.message.GuestMessageDetailActivity
import com.daldano.view.activities.home.HomeActivity
import com.daldano.view.activities.home.chat.groupChat.ChatRepliesActivity
import com.daldano.view.activities.home.chat.oneToOne.OneToOneChatActivity
import com.daldano.view.activities.home.documents.DocumentCustomChromeActivity
import com.daldano.view.activities.home.events.EventDetailActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {
    @Before fun setUp() { Host.start() }
    @After fun tearDown() = Host.reset()

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Incremented by the receiver from listen and set back to 0 for each case, so a case sees only
     * its own broadcast. It stays 0 in tests that never call listen.
     */
    private var broadcasts = 0

    /**
     * Counts only local broadcasts with this one action. Broadcasts with any other action are not
     * seen here.
     */
    private fun listen() = LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) { broadcasts++ }
    }, IntentFilter("com.nuomicronlambda"))

    /**
     * One row of the table. marker is the preference key expected true (null: neither). broadcast
     * says whether exactly one broadcast is expected. named says whether target_name must carry
     * the sender. byId says whether target_id must carry the pushed id. For example, "Birthday
     * Message" opens HomeActivity with no target_id but one broadcast.
     */
    private class Case(val type: String, val screen: Class<*>, val marker: String?, val broadcast: Boolean,
                       val named: Boolean = false, val byId: Boolean = true)

    @Test fun eachHandledTypePostsANotificationThatOpensItsScreen() {
        listen()
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val markers = listOf("key_is_message", "key_is_notification")
        val cases = listOf(
            Case("Message", MessageAlertDetailActivity::class.java, "key_is_message", true),
            Case("Schedule Messages", MessageAlertDetailActivity::class.java, "key_is_message", true),
            Case("Guest_Message", GuestMessageDetailActivity::class.java, "key_is_message", true),
            Case("Event", EventDetailActivity::class.java, null, false),
            Case("Document", DocumentCustomChromeActivity::class.java, null, false),
            Case("Chat", OneToOneChatActivity::class.java, "key_is_notification", true, named = true),
            Case("Reply", ChatRepliesActivity::class.java, null, false, named = true),
            Case("Birthday Message", HomeActivity::class.java, null, true, byId = false))
        // Preferences, posted notifications and the counter are cleared before each push, so
        // single() finds only this case's notification and no marker leaks from an earlier case.
        for ((i, case) in cases.withIndex()) {
            PrefData.clearWholePreference(app)
            manager.cancelAll()
            broadcasts = 0
            // Ids run from 40 upwards by index, so "Message" pushes "40" and "Birthday Message"
            // (index 7) pushes "47".
            Host.push(case.type, "${40 + i}", "Nia Sender", "Title $i", "Body $i")
            val posted = Host.notifications().single()
            assertEquals(case.type, "Title $i", posted.extras.getString(Notification.EXTRA_TITLE))
            assertEquals(case.type, "Body $i", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
            val tap = Host.tapOf(posted)
            assertEquals(case.type, case.screen.name, tap.component?.className)
            assertEquals(case.type, "notificationService", tap.getStringExtra("type"))
            // When byId is false, the tap must carry no target_id at all, not an empty one.
            assertEquals(case.type, if (case.byId) "${40 + i}" else null, tap.getStringExtra("target_id"))
            assertEquals(case.type, if (case.named) "Nia Sender" else null, tap.getStringExtra("target_name"))
            // Both markers are checked for every case: the case's marker must be true and the
            // other false. For "Event" (marker null), both must be false.
            for (marker in markers) {
                assertEquals(case.type + " " + marker, marker == case.marker, PrefData.getBooleanPrefs(app, marker, false))
            }
            assertEquals(case.type, if (case.broadcast) 1 else 0, broadcasts)
        }
    }

    /**
     * After a second push of the same type, the first notification's tap must still point at item
     * 41. So the second post must not rewrite the first one's target.
     */
    @Test fun twoPushesOfATypeEachOpenTheirOwnItem() {
        Host.push("Event", "41")
        val first = Host.notifications().last()
        Host.push("Event", "42")
        assertEquals("41", Host.tapOf(first).getStringExtra("target_id"))
        // Picks the other notification by identity rather than by position in the list.
        assertEquals("42", Host.tapOf(Host.notifications().first { it !== first }).getStringExtra("target_id"))
    }

    @Test fun aTypeWithNoBranchOrAPushWithoutMessageInfoPostsNothing() {
        listen()
        // A message built with no data, handed straight to a service instance, must post nothing,
        // just as the type "News" must.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("x").build())
        Host.push("News", "3")
        assertTrue(Host.notifications().isEmpty())
        assertEquals(0, broadcasts)
        assertFalse(PrefData.getBooleanPrefs(app, "key_is_message", false))
    }

    /**
     * The detail screen is opened with the tap intent itself, so it has to fetch message 2 by
     * target_id and show its name, "About the chapter".
     */
    @Test fun aGuestMessagePushOpensTheMessageByIdAndBackGoesToTheGuestHome() {
        Host.push("Guest_Message", "2", title = "New message")
        val detail = Host.open(GuestMessageDetailActivity::class.java, Host.tapOf(Host.notifications().single()))
        val name = detail.findViewById<TextView>(R.id.mMsgAlert)
        Host.waitUntil("message 2") { name.text.toString() == "About the chapter" }
        Host.click(detail, R.id.mBackImg)
        // The back view must start the guest home and finish the detail screen.
        assertEquals(GuestHomeActivity::class.java.name, shadowOf(detail).nextStartedActivity?.component?.className)
        assertTrue(detail.isFinishing)
    }
}

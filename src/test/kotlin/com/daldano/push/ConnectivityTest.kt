/*
 * Checks how screens behave when they are opened with no network. Each screen shows a dialog and
 * loads nothing while offline. Once the network is back, a click on the dialog's OK view must make
 * that screen fetch its own data. The online helper sets the network info that ConnectivityManager
 * reports, so each case turns it off before opening a screen and on again before clicking OK.
 * Host.start and Host.reset bracket every test.
 */
package com.daldano.push

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.daldano.Host
import com.daldano.R
import com.daldano.view.activities.guest.message.GuestMessageDetailActivity
import com.daldano.view.activities.home.chat.groupChat.GroupChatActivity
import com.daldano.view.activities.home.chat.oneToOne.OneToOneChatActivity
import com.daldano.view.activities.home.chat.oneToOne.RecentChatActivity
import com.daldano.view.activities.home.payment.PaymentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class ConnectivityTest {
    @Before fun setUp() { Host.start() }
    @After fun tearDown() = Host.reset()

    /** The device's network, as the system reports it to ConnectivityManager. */
    private fun online(connected: Boolean) {
        // Sets the active network to a Wi-Fi one whose state and detailed state agree, so the app
        // sees the same answer whichever of the two it reads.
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val state = if (connected) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED
        val detail = if (connected) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, true, state))
    }

    @Test fun anOfflineCallShowsTheDialogAndItsOkMakesTheSavedCallOnceOnline() {
        online(false)
        // Opens the detail screen the way a notification tap does: type "notificationService" plus
        // a target_id, as PushTest asserts of the tap intents.
        val intent = Intent(RuntimeEnvironment.getApplication(), GuestMessageDetailActivity::class.java)
            .putExtra("type", "notificationService").putExtra("target_id", "1")
        val detail = Host.open(GuestMessageDetailActivity::class.java, intent)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val ok = dialog.findViewById<TextView>(R.id.mOkClick)
        val name = detail.findViewById<TextView>(R.id.mMsgAlert)
        // Half a second on, the message name must still be empty, because no data reached the
        // screen while offline.
        Host.advance(500)
        assertEquals("", name.text.toString())

        // The network comes back before OK is clicked, so the click alone must bring message 1's
        // name, "Open house", and close the dialog.
        online(true)
        ok.performClick()
        Host.waitUntil("message 1") { name.text.toString() == "Open house" }
        assertFalse(dialog.isShowing)
    }

    @Test fun screensWhoseServiceSharesTheDialogRetryTheirOwnListOnOk() {
        Host.login(Host.BEN, "member123")
        val chat = Intent(RuntimeEnvironment.getApplication(), OneToOneChatActivity::class.java)
            .putExtra("type", "chat").putExtra("target_id", "1").putExtra("target_name", "Ava Marlowe")
        // Lambdas, so that each screen is opened only after that iteration has set the network
        // offline and shows its own dialog.
        val screens = listOf<() -> Activity>({ Host.open(RecentChatActivity::class.java) }, { Host.open(GroupChatActivity::class.java) },
            { Host.open(OneToOneChatActivity::class.java, chat) }, { Host.open(PaymentActivity::class.java) })
        for (open in screens) {
            online(false)
            val screen = open()
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog.isShowing)
            val list = screen.findViewById<RecyclerView>(R.id.mRecyclerview)
            Host.advance(500)
            // A list with no adapter yet counts as zero rows, here and in the wait below.
            assertEquals(0, list.adapter?.itemCount ?: 0)
            online(true)
            dialog.findViewById<TextView>(R.id.mOkClick).performClick()
            Host.waitUntil("${screen.javaClass.simpleName}'s list") { (list.adapter?.itemCount ?: 0) > 0 }
        }
    }
}

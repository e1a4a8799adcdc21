package com.daldano.home

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.daldano.Host
import com.daldano.R
import com.daldano.controller.notification.MyFirebaseMessagingService
import com.daldano.controller.sharedPreferences.PrefData
import com.daldano.view.activities.commonWebViewActivity.CommonViewActivity
import com.daldano.view.activities.drawer.AlphaLinksActivity
import com.daldano.view.activities.drawer.MuSocialMediaActivity
import com.daldano.view.activities.drawer.messageAlert.MessageAlertActivity
import com.daldano.view.activities.drawer.newsTicker.NewsTickerActivity
import com.daldano.view.activities.drawer.setting.SettingActivity
import com.daldano.view.activities.home.HomeActivity
import com.daldano.view.activities.home.chat.groupChat.GroupChatActivity
import com.daldano.view.activities.home.chat.oneToOne.RecentChatActivity
import com.daldano.view.activities.home.directories.DirectoryActivity
import com.daldano.view.activities.home.documents.DocumentActivity
import com.daldano.view.activities.home.events.EventsActivity
import com.daldano.view.activities.home.payment.PaymentActivity
import com.daldano.view.activities.home.scan.ScannerActivity
import com.daldano.view.activities.home.vipPartners.VipPartnerActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Screen helpers shared by the home and content tests. */
object Screens {
    /** The home of a member logged in through the login screen. */
    fun home(email: String = Host.AVA, password: String = "officer123"): HomeActivity =
        Host.next(Host.login(email, password), HomeActivity::class.java)

    /** The laid-out row at [position] of a list, scrolled into view. */
    fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        return list.findViewHolderForAdapterPosition(position)?.itemView
            ?: throw AssertionError("no row $position of ${list.adapter?.itemCount}")
    }

    /** The texts of every row of a list. */
    fun rows(list: RecyclerView): List<String> =
        (0 until (list.adapter?.itemCount ?: 0)).map { Host.texts(row(list, it)).joinToString(" ") }

    /** Taps [view] and returns the intent of what it started, if anything. */
    fun tap(from: Activity, view: View): Intent? {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(from).nextStartedActivity
    }

    /** What a web view was last given to show: its HTML, or else its address. */
    fun shown(view: WebView): String? =
        shadowOf(view).lastLoadDataWithBaseURL?.data ?: shadowOf(view).lastLoadedUrl

    /** A push as Firebase delivers it to the app's service. */
    fun push(type: String, id: String = "", name: String = "") {
        val info = "{\"title\":\"t\",\"body\":\"b\",\"target_type\":\"$type\",\"target_id\":\"$id\",\"target_name\":\"$name\"}"
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("x").addData("messageInfo", info).build())
        shadowOf(Looper.getMainLooper()).idle()
    }
}

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @Before fun setUp() { Host.start() }
    @After fun tearDown() = Host.reset()

    private fun targets(home: HomeActivity, list: RecyclerView, click: (View) -> View): List<String?> =
        (0 until list.adapter!!.itemCount).map { Screens.tap(home, click(Screens.row(list, it)))?.component?.className }

    @Test fun tilesAndDrawerRowsFollowThePermissionsAndOpenTheirScreens() {
        val home = Screens.home()
        val tiles = home.findViewById<RecyclerView>(R.id.mRecyclerview)
        val drawer = home.findViewById<RecyclerView>(R.id.mDrawerRecyclerview)
        assertEquals(listOf("Directory", "Group Chat", "Events", "Documents", "Payments", "Voting", "Scan", "VIP Partners"),
            Screens.rows(tiles))
        assertEquals(listOf(DirectoryActivity::class.java, GroupChatActivity::class.java, EventsActivity::class.java,
            DocumentActivity::class.java, PaymentActivity::class.java, CommonViewActivity::class.java,
            ScannerActivity::class.java, VipPartnerActivity::class.java).map { it.name },
            targets(home, tiles) { it.findViewById(R.id.mCardViewClick) })
        assertEquals(listOf("About Us", "Message Alerts", "Social Media", "Alpha Links", "News Ticker", "The Torch", "Settings", "Helpline"),
            Screens.rows(drawer))
        assertEquals(listOf(CommonViewActivity::class.java, MessageAlertActivity::class.java, MuSocialMediaActivity::class.java,
            AlphaLinksActivity::class.java, NewsTickerActivity::class.java, CommonViewActivity::class.java,
            SettingActivity::class.java, CommonViewActivity::class.java).map { it.name },
            targets(home, drawer) { it.findViewById(R.id.mDrawerLay) })
    }

    @Test fun aMemberSeesOnlyWhatTheirRoleGrants() {
        val home = Screens.home(Host.BEN, "member123")
        assertEquals(listOf("Directory", "Group Chat", "Events"), Screens.rows(home.findViewById(R.id.mRecyclerview)))
        assertEquals(listOf("About Us", "Settings"), Screens.rows(home.findViewById(R.id.mDrawerRecyclerview)))
    }

    @Test fun configurationPagesShowTheChapterAndOwnerHtml() {
        val home = Screens.home()
        Host.waitUntil("configuration") {
            PrefData.getConfigurationModel(home, "key_configuration_model") != null &&
                PrefData.getOwnerConfigurationModel(home, "key_owner_configuration_model") != null
        }
        val config = Host.backend.store.configuration
        val tiles = home.findViewById<RecyclerView>(R.id.mRecyclerview)
        val drawer = home.findViewById<RecyclerView>(R.id.mDrawerRecyclerview)
        fun page(start: () -> View, from: Activity = home): String? {
            start().performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val page = Host.next(from, CommonViewActivity::class.java)
            return Screens.shown(page.findViewById(R.id.mWebView))
        }
        assertEquals(config.get("voting").asString, page({ Screens.row(tiles, 5).findViewById(R.id.mCardViewClick) }))
        assertEquals(config.get("about").asString, page({ Screens.row(drawer, 0).findViewById(R.id.mDrawerLay) }))
        assertEquals(config.get("torch").asString, page({ Screens.row(drawer, 5).findViewById(R.id.mDrawerLay) }))
        assertEquals(Host.backend.store.ownerConfiguration.get("helpline").asString,
            page({ Screens.row(drawer, 7).findViewById(R.id.mDrawerLay) }))
        Screens.row(drawer, 6).findViewById<View>(R.id.mDrawerLay).performClick()
        val settings = Host.next(home, SettingActivity::class.java)
        assertEquals(config.get("privacy_policy").asString, page({ settings.findViewById(R.id.mPrivacyLay) }, settings))
        assertEquals(config.get("tnc").asString, page({ settings.findViewById(R.id.mTncLay) }, settings))
    }

    @Test fun theBirthdayPushOpensTheHomeWithTheBirthdayDialog() {
        val login = Host.login()
        Screens.push("Birthday Message")
        val notification = shadowOf(login.getSystemService(android.app.NotificationManager::class.java)).allNotifications.last()
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(HomeActivity::class.java.name, intent.component?.className)
        Robolectric.buildActivity(HomeActivity::class.java, intent).setup()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(Host.texts(dialog.window!!.decorView).contains("Ava Marlowe"))
    }

    @Test fun pushesMarkTheHomeAndOpeningTheInboxOrAlertsClearsTheMarks() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(Host.login()).nextStartedActivity).setup()
        val home = controller.get()
        val chatBadge = home.findViewById<View>(R.id.mChatBadge)
        val messageBadge = home.findViewById<View>(R.id.mMessageBadge)
        assertEquals(listOf(View.GONE, View.GONE), listOf(chatBadge.visibility, messageBadge.visibility))
        Screens.push("Message", "1")
        Screens.push("Chat", "2", "Ben Okoro")
        assertTrue(PrefData.getBooleanPrefs(home, "key_is_message", false))
        assertTrue(PrefData.getBooleanPrefs(home, "key_is_notification", false))
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(chatBadge.visibility, messageBadge.visibility))

        Host.click(home, R.id.mMessageImg)
        Host.next(home, MessageAlertActivity::class.java)
        Host.click(home, R.id.mInboxImg)
        Host.next(home, RecentChatActivity::class.java)
        controller.pause().resume()
        assertEquals(listOf(View.GONE, View.GONE), listOf(chatBadge.visibility, messageBadge.visibility))
    }
}

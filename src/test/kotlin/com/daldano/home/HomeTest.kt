/*
 * Tests the member home screen, using two shared helpers. Screens.tap and Screens.shown report
 * what a tap started and what a web view was given. With them, targets maps each tile or drawer
 * row to the activity it requests without opening it. The tests check which rows each role sees
 * and that configuration pages show the stored HTML. They also check that a birthday push opens
 * the home with its dialog and that push badges go away after the inbox or alerts are opened.
 */
package com.daldano.home

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.daldano.Host
import com.daldano.R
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
    /** Taps [view] and returns the intent of what it started, if anything. */
    fun tap(from: Activity, view: View): Intent? {
        // Reading nextStartedActivity takes the intent off the shadow's queue, so a later tap
        // doesn't see this one again; it gives null when nothing was started.
        Host.tap(view)
        return shadowOf(from).nextStartedActivity
    }

    /** What a web view was last given to show: its HTML, or else its address. */
    fun shown(view: WebView): String? =
        shadowOf(view).lastLoadDataWithBaseURL?.data ?: shadowOf(view).lastLoadedUrl
}

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @Before fun setUp() { Host.start() }
    @After fun tearDown() = Host.reset()

    /**
     * Taps each row from 0 to the adapter count, using click to pick the clickable view inside it.
     * It collects the started activity's class name, or null where nothing started.
     */
    private fun targets(home: HomeActivity, list: RecyclerView, click: (View) -> View): List<String?> =
        (0 until list.adapter!!.itemCount).map { Screens.tap(home, click(Host.row(list, it)))?.component?.className }

    @Test fun tilesAndDrawerRowsFollowThePermissionsAndOpenTheirScreens() {
        val home = Host.home()
        val tiles = home.findViewById<RecyclerView>(R.id.mRecyclerview)
        val drawer = home.findViewById<RecyclerView>(R.id.mDrawerRecyclerview)
        assertEquals(listOf("Directory", "Group Chat", "Events", "Documents", "Payments", "Voting", "Scan", "VIP Partners"),
            Host.rows(tiles))
        // Voting, like the drawer's About Us, The Torch and Helpline rows, opens the shared web
        // view screen instead of its own activity.
        assertEquals(listOf(DirectoryActivity::class.java, GroupChatActivity::class.java, EventsActivity::class.java,
            DocumentActivity::class.java, PaymentActivity::class.java, CommonViewActivity::class.java,
            ScannerActivity::class.java, VipPartnerActivity::class.java).map { it.name },
            targets(home, tiles) { it.findViewById(R.id.mCardViewClick) })
        assertEquals(listOf("About Us", "Message Alerts", "Social Media", "Alpha Links", "News Ticker", "The Torch", "Settings", "Helpline"),
            Host.rows(drawer))
        assertEquals(listOf(CommonViewActivity::class.java, MessageAlertActivity::class.java, MuSocialMediaActivity::class.java,
            AlphaLinksActivity::class.java, NewsTickerActivity::class.java, CommonViewActivity::class.java,
            SettingActivity::class.java, CommonViewActivity::class.java).map { it.name },
            targets(home, drawer) { it.findViewById(R.id.mDrawerLay) })
    }

    @Test fun aMemberSeesOnlyWhatTheirRoleGrants() {
        // Logging in as this member must give a shorter tile and drawer list than the no-argument
        // Host.home() above.
        val home = Host.home(Host.BEN, "member123")
        assertEquals(listOf("Directory", "Group Chat", "Events"), Host.rows(home.findViewById(R.id.mRecyclerview)))
        assertEquals(listOf("About Us", "Settings"), Host.rows(home.findViewById(R.id.mDrawerRecyclerview)))
    }

    @Test fun configurationPagesShowTheChapterAndOwnerHtml() {
        val home = Host.home()
        // Waits until both configuration models are saved in preferences, then compares the pages
        // with the backend's copies.
        Host.waitUntil("configuration") {
            PrefData.getConfigurationModel(home, "key_configuration_model") != null &&
                PrefData.getOwnerConfigurationModel(home, "key_owner_configuration_model") != null
        }
        val config = Host.backend.store.configuration
        val tiles = home.findViewById<RecyclerView>(R.id.mRecyclerview)
        val drawer = home.findViewById<RecyclerView>(R.id.mDrawerRecyclerview)
        // start is a function, so the row is looked up when it is tapped. The web view screen is
        // then taken from the from activity, and what its web view shows is returned.
        fun page(start: () -> View, from: Activity = home): String? {
            Host.tap(start())
            val page = Host.next(from, CommonViewActivity::class.java)
            return Screens.shown(page.findViewById(R.id.mWebView))
        }
        // Indexes follow the order asserted in the first test: tile 5 is Voting, and drawer rows
        // 0, 5 and 7 are About Us, The Torch and Helpline. Helpline reads the owner configuration;
        // the rest read the chapter one.
        assertEquals(config.get("voting").asString, page({ Host.row(tiles, 5).findViewById(R.id.mCardViewClick) }))
        assertEquals(config.get("about").asString, page({ Host.row(drawer, 0).findViewById(R.id.mDrawerLay) }))
        assertEquals(config.get("torch").asString, page({ Host.row(drawer, 5).findViewById(R.id.mDrawerLay) }))
        assertEquals(Host.backend.store.ownerConfiguration.get("helpline").asString,
            page({ Host.row(drawer, 7).findViewById(R.id.mDrawerLay) }))
        // Row 6 is Settings. Its privacy and terms rows start the web view from the settings
        // screen, so that screen is passed as from.
        Host.row(drawer, 6).findViewById<View>(R.id.mDrawerLay).performClick()
        val settings = Host.next(home, SettingActivity::class.java)
        assertEquals(config.get("privacy_policy").asString, page({ settings.findViewById(R.id.mPrivacyLay) }, settings))
        assertEquals(config.get("tnc").asString, page({ settings.findViewById(R.id.mTncLay) }, settings))
    }

    @Test fun theBirthdayPushOpensTheHomeWithTheBirthdayDialog() {
        Host.login()
        Host.push("Birthday Message")
        // The push's intent must target the home screen; the home is then built from that intent,
        // so the dialog is what the home shows when started that way.
        val intent = Host.tapOf()
        assertEquals(HomeActivity::class.java.name, intent.component?.className)
        Robolectric.buildActivity(HomeActivity::class.java, intent).setup()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(Host.texts(dialog.window!!.decorView).contains("Ava Marlowe"))
    }

    @Test fun pushesMarkTheHomeAndOpeningTheInboxOrAlertsClearsTheMarks() {
        // The home is built from the intent that logging in requested.
        val controller = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(Host.login()).nextStartedActivity).setup()
        val home = controller.get()
        val chatBadge = home.findViewById<View>(R.id.mChatBadge)
        val messageBadge = home.findViewById<View>(R.id.mMessageBadge)
        assertEquals(listOf(View.GONE, View.GONE), listOf(chatBadge.visibility, messageBadge.visibility))
        Host.push("Message", "1")
        Host.push("Chat", "2", "Ben Okoro")
        // Each push sets its preference flag, and both badges show on the running screen without a
        // pause or resume.
        assertTrue(PrefData.getBooleanPrefs(home, "key_is_message", false))
        assertTrue(PrefData.getBooleanPrefs(home, "key_is_notification", false))
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(chatBadge.visibility, messageBadge.visibility))

        Host.click(home, R.id.mMessageImg)
        Host.next(home, MessageAlertActivity::class.java)
        Host.click(home, R.id.mInboxImg)
        Host.next(home, RecentChatActivity::class.java)
        // The badges are checked only after a pause and resume, the cycle the home goes through
        // when returning from those screens.
        controller.pause().resume()
        assertEquals(listOf(View.GONE, View.GONE), listOf(chatBadge.visibility, messageBadge.visibility))
    }
}

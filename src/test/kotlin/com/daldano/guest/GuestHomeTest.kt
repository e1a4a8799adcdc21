/*
 * Checks the guest entry flow: registering the device from the choice screen, a refused
 * registration, the guest home's tiles and empty state, and leaving guest mode. The tests drive
 * screens through Host and read the "key_is_guest" preference through PrefData to see whether
 * guest mode is on. For tiles that lead to other areas, the tests check the intent requested
 * through GuestSteps.started and don't open the screen.
 */
package com.daldano.guest

import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.daldano.Host
import com.daldano.R
import com.daldano.controller.sharedPreferences.PrefData
import com.daldano.view.activities.commonWebViewActivity.CommonViewActivity
import com.daldano.view.activities.guest.GuestActivity
import com.daldano.view.activities.guest.GuestHomeActivity
import com.daldano.view.activities.guest.contactUs.ContactUsActivity
import com.daldano.view.activities.home.vipPartners.VipPartnerActivity
import com.daldano.view.activities.userDetail.LoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GuestHomeTest {
    @Before fun setUp() { Host.start() }
    @After fun tearDown() = Host.reset()

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Defaults to false, so a missing key counts as not a guest.
     */
    private fun guestFlag() = PrefData.getBooleanPrefs(app, "key_is_guest", false)

    @Test fun exploreAsGuestRegistersTheDeviceAndOpensTheGuestHome() {
        val store = Host.backend.store
        // Guests already stored are counted first so that drop(before) isolates this tap's record;
        // single() fails if the tap added none or more than one.
        val before = synchronized(store) { store.guests.size }
        val choice = Host.open(GuestActivity::class.java)
        Host.click(choice, R.id.mExploreAsGuest)
        // Waits until the choice screen has asked to start something, which happens only after the
        // registration reply.
        Host.waitUntil("guest home") { shadowOf(choice).peekNextStartedActivity() != null }
        val guest = synchronized(store) { store.guests.drop(before).single() }
        assertEquals("android", guest.get("device_type").asString)
        assertEquals("robolectric", guest.get("device_id").asString)
        Host.next(choice, GuestHomeActivity::class.java)
        assertTrue(guestFlag())
    }

    @Test fun aRefusedRegistrationShowsItsMessageAndStays() {
        // A device that reports no id is refused by the server.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "")
        val choice = Host.open(GuestActivity::class.java)
        Host.click(choice, R.id.mExploreAsGuest)
        Host.waitUntil("refusal") { ShadowToast.getTextOfLatestToast() == "Server error." }
        // A refusal must leave the choice screen without starting any activity.
        assertNull(shadowOf(choice).nextStartedActivity)
    }

    @Test fun guestHomeShowsTheServerFeaturesAndFixedTilesThatOpenTheirScreens() {
        val home = Host.open(GuestHomeActivity::class.java)
        val list = home.findViewById<RecyclerView>(R.id.mRecyclerview)
        // Waiting for all five rows covers both the fixed tiles and those from the server reply.
        Host.waitUntil("features") { list.adapter!!.itemCount == 5 }
        // rows() forces a layout pass so each row has a bound view before its text is read.
        val tiles = GuestSteps.rows(list)
        assertEquals(listOf("Vip Partners", "Contact Us", "Our History", "Scholarships", "Join Us"),
            tiles.map { it.findViewById<TextView>(R.id.mText).text.toString() })

        tiles[0].findViewById<View>(R.id.mCardViewClick).performClick()
        assertEquals(VipPartnerActivity::class.java.name, GuestSteps.started(home).component?.className)
        tiles[1].findViewById<View>(R.id.mCardViewClick).performClick()
        assertEquals(ContactUsActivity::class.java.name, GuestSteps.started(home).component?.className)
        // The third tile opens the shared web view screen, passing the feature's address and the
        // "guestFeature" type as extras.
        tiles[2].findViewById<View>(R.id.mCardViewClick).performClick()
        val page = GuestSteps.started(home)
        assertEquals(CommonViewActivity::class.java.name, page.component?.className)
        assertEquals("https://chapter.example.org/history", page.getStringExtra("url"))
        assertEquals("guestFeature", page.getStringExtra("webViewType"))
    }

    /**
     * Runs the block with the guest_features table given an empty list.
     */
    @Test fun anEmptyFeatureListShowsItsText() = Host.withTable("guest_features", emptyList()) {
        val home = Host.open(GuestHomeActivity::class.java)
        val empty = home.findViewById<TextView>(R.id.noDataFoundText)
        Host.waitUntil("empty text") { empty.visibility == View.VISIBLE }
        // With no features, the list itself is hidden, not just left empty.
        assertEquals(View.GONE, home.findViewById<View>(R.id.mRecyclerview).visibility)
    }

    @Test fun leavingGuestModeClearsTheStateForLoginOrTheFirstChoice() {
        val home = Host.open(GuestHomeActivity::class.java)
        // Plants a leftover token so the test can show that leaving guest mode wipes it.
        PrefData.setStringPrefs(app, "key_bearer_token", "left-over")
        assertTrue(guestFlag())
        // Login/register must start the login screen, clear both the guest flag and the token, and
        // finish the guest home.
        Host.click(home, R.id.mLoginRegisterLay)
        assertEquals(LoginActivity::class.java.name, GuestSteps.started(home).component?.className)
        assertFalse(guestFlag())
        assertEquals("", PrefData.getStringPrefs(app, "key_bearer_token", ""))
        assertTrue(home.isFinishing)

        // Opening the guest home again sets the flag again; the back button must then clear it and
        // return to the first choice screen.
        val again = Host.open(GuestHomeActivity::class.java)
        assertTrue(guestFlag())
        Host.click(again, R.id.mBackImg)
        assertEquals(GuestActivity::class.java.name, GuestSteps.started(again).component?.className)
        assertFalse(guestFlag())
    }
}

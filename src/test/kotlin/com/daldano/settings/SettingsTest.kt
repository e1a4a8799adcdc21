/*
 * Checks the settings screen for a signed-in member. The tests cover the name it shows and the
 * rows that open the profile, password, privacy and terms screens. They also cover the
 * notification toggle, whose click must flip is_notify both in the backend store and in the member
 * saved to preferences.
 */
package com.daldano.settings

import android.webkit.WebView
import android.widget.TextView
import com.daldano.Host
import com.daldano.R
import com.daldano.account.Steps.keepingMember
import com.daldano.account.Steps.openSettings
import com.daldano.controller.sharedPreferences.PrefData
import com.daldano.view.activities.commonWebViewActivity.CommonViewActivity
import com.daldano.view.activities.drawer.setting.UpdatePasswordActivity
import com.daldano.view.activities.home.profile.ProfileActivity
import com.daldano.view.widgets.SwitchButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @Before fun setUp() { Host.start() }
    @After fun tearDown() = Host.reset()

    @Test fun settingsShowsTheMemberAndItsRowsOpenTheirScreensAndPages() {
        val settings = openSettings(Host.BEN, "member123")
        assertEquals("Ben Okoro", settings.findViewById<TextView>(R.id.mNameText).text.toString())
        Host.click(settings, R.id.mProfileLay)
        Host.next(settings, ProfileActivity::class.java)
        Host.click(settings, R.id.mUpdatePwdLay)
        Host.next(settings, UpdatePasswordActivity::class.java)

        // The home fetched the configuration these pages show.
        Host.waitUntil("configuration") { PrefData.getConfigurationModel(settings, "key_configuration_model") != null }
        val configuration = synchronized(Host.backend.store) { Host.backend.store.configuration.deepCopy() }
        // Each row is paired with the configuration key whose text its page must load. The HTML
        // passed to loadDataWithBaseURL must equal the store's value.
        for ((row, key) in listOf(R.id.mPrivacyLay to "privacy_policy", R.id.mTncLay to "tnc")) {
            Host.click(settings, row)
            val page = Host.next(settings, CommonViewActivity::class.java)
            val shown = shadowOf(page.findViewById<WebView>(R.id.mWebView)).lastLoadDataWithBaseURL?.data
            assertEquals(configuration.get(key).asString, shown)
        }
    }

    @Test fun notificationToggleFlipsTheMembersFlagAndStoresTheRefreshedMember() = keepingMember(Host.CARLA) {
        val settings = openSettings(Host.CARLA, "member456")
        val toggle = settings.findViewById<SwitchButton>(R.id.mNotificationToggle)
        // Carla starts with notifications off. The notify route turns "0" into "1", so one click
        // must turn them on.
        assertFalse(toggle.isChecked)
        toggle.performClick()
        // Waits for the member saved from the response, then checks that the store holds the same
        // flag.
        Host.waitUntil("refreshed member") {
            PrefData.getUserDetailModel(settings, "key_user_detail_model")?.isNotify == "1"
        }
        assertEquals("1", synchronized(Host.backend.store) { Host.backend.store.memberByEmail(Host.CARLA)!!.get("is_notify").asString })
    }
}

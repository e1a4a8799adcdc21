/*
 * Covers the settings actions that change a member's access: updating the password with its field
 * checks, the offline case, and logout. The tests that change data run inside keepingMember, so
 * the seeded member's row is restored and later tests can still log in with the seeded password.
 */
package com.daldano.account

import android.content.DialogInterface
import android.net.ConnectivityManager
import android.widget.EditText
import com.daldano.Host
import com.daldano.R
import com.daldano.account.Steps.keepingMember
import com.daldano.account.Steps.openSettings
import com.daldano.account.Steps.waitDialog
import com.daldano.controller.retrofit.retrofitClientUtils.ApiUtils
import com.daldano.controller.sharedPreferences.PrefData
import com.daldano.view.activities.drawer.setting.UpdatePasswordActivity
import com.daldano.view.activities.userDetail.LoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PasswordAndLogoutTest {
    @Before fun setUp() { Host.start() }
    @After fun tearDown() = Host.reset()

    /**
     * Order matches the values passed to change: current, new, confirm.
     */
    private val fields = intArrayOf(R.id.mCurrentPwdEdit, R.id.mNewPwdEdit, R.id.mConfirmPwdEdit)

    private fun change(screen: UpdatePasswordActivity, vararg values: String) {
        // Clears each field's error before typing so the assertion reads this tap's error; values
        // needs at least three entries.
        fields.forEachIndexed { i, id -> screen.findViewById<EditText>(id).error = null; Host.type(screen, id, values[i]) }
        Thread.sleep(Host.SCLICK_GAP)
        Host.click(screen, R.id.mDoneLay)
    }

    @Test fun changePasswordChecksFieldsAndTheNewPasswordLogsIn() = keepingMember(Host.CARLA) {
        val settings = openSettings(Host.CARLA, "member456")
        Host.click(settings, R.id.mUpdatePwdLay)
        val screen = Host.next(settings, UpdatePasswordActivity::class.java)
        // Each case fills one more field, so the expected error moves forward; the last differs
        // only in the confirm text, giving the mismatch error.
        for ((values, field, message) in listOf(
            Triple(arrayOf("", "", ""), R.id.mCurrentPwdEdit, R.string.error_old_password),
            Triple(arrayOf("member456", "", ""), R.id.mNewPwdEdit, R.string.error_new_password),
            Triple(arrayOf("member456", "fresh789", ""), R.id.mConfirmPwdEdit, R.string.error_confirm_password),
            Triple(arrayOf("member456", "fresh789", "fresh780"), R.id.mConfirmPwdEdit, R.string.error_match_password))) {
            change(screen, *values)
            assertEquals(screen.getString(message), screen.findViewById<EditText>(field).error?.toString())
        }
        change(screen, "member456", "fresh789", "fresh789")
        waitDialog(screen.getString(R.string.password_reset_successfully))
        // A successful change empties all three fields.
        fields.forEach { assertEquals("", screen.findViewById<EditText>(it).text.toString()) }

        val login = Host.open(LoginActivity::class.java)
        Host.type(login, R.id.mEmailEdit, Host.CARLA)
        Host.type(login, R.id.mPwdEdit, "member456")
        Thread.sleep(Host.SCLICK_GAP)
        Host.click(login, R.id.mLoginLay)
        // The old password is now refused with the same dialog as any wrong password.
        waitDialog(login.getString(R.string.invalid_email))
        Host.login(Host.CARLA, "fresh789")
    }

    @Test fun offlineDoneShowsOnlyTheInternetDialog() {
        val screen = Host.open(UpdatePasswordActivity::class.java)
        // Removing the active network leaves the device offline.
        shadowOf(screen.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        change(screen, "member456", "fresh789", "fresh789")
        // The only dialog showing must be the latest one, so no validation or result dialog joined
        // it.
        assertEquals(listOf(ShadowDialog.getLatestDialog()), ShadowDialog.getShownDialogs().filter { it.isShowing })
    }

    @Test fun logoutAsksThenClearsTheStateOpensLoginAndRefusesTheOldToken() = keepingMember(Host.BEN) {
        val settings = openSettings(Host.BEN, "member123")
        val token = PrefData.getStringPrefs(settings, "key_bearer_token", "")
        Host.click(settings, R.id.mLogoutClick)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Do you really want to logout?", shadowOf(dialog).message.toString())
        // Confirming the alert carries out the logout.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The class check sits inside the wait because nextStartedActivity consumes the intent it
        // returns.
        Host.waitUntil("login screen") { shadowOf(settings).nextStartedActivity?.also {
            assertEquals(LoginActivity::class.java.name, it.component?.className) } != null }
        assertNull(PrefData.getUserDetailModel(settings, "key_user_detail_model"))
        assertEquals("", PrefData.getStringPrefs(settings, "key_bearer_token", ""))
        assertTrue(PrefData.getBooleanPrefs(settings, "key_is_logout", false))
        assertTrue(settings.isFinishing)
        // Calls the home API directly with the old token; a false status shows the backend no
        // longer accepts it.
        val reply = ApiUtils.getApiService().getHomeApi("Bearer $token").execute().body()
        assertEquals(false, reply?.status)
    }
}

/*
 * Drives the forgot-password screen under Robolectric against the backend replacement, which each
 * test starts and resets afterwards. Bad emails must set the field error and an unknown one must
 * bring the password_error dialog. A registered one must bring the reset-link dialog, add a
 * passwordResets entry and return to LoginActivity.
 */
package com.daldano.account

import android.view.View
import android.widget.EditText
import com.daldano.Host
import com.daldano.R
import com.daldano.account.Steps.waitDialog
import com.daldano.view.activities.userDetail.ForgotPasswordActivity
import com.daldano.view.activities.userDetail.LoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ForgotPasswordTest {
    @Before fun setUp() { Host.start() }
    @After fun tearDown() = Host.reset()

    private fun send(screen: ForgotPasswordActivity, email: String) {
        // Cleared first so the check after a send sees only the error this tap set, not one left
        // from the previous attempt.
        screen.findViewById<EditText>(R.id.mEmailEdit).error = null
        Host.type(screen, R.id.mEmailEdit, email)
        Thread.sleep(Host.SCLICK_GAP)
        Host.click(screen, R.id.mDoneLay)
    }

    @Test fun emailIsCheckedAndAnUnknownOneIsRefused() {
        val login = Host.open(LoginActivity::class.java)
        Host.click(login, R.id.mForgotPasswordText)
        val screen = Host.next(login, ForgotPasswordActivity::class.java)
        val email = screen.findViewById<EditText>(R.id.mEmailEdit)
        // Empty and domain-less addresses must both fail the local check with error_email.
        for (typed in listOf("", "carla.nunez@")) {
            send(screen, typed)
            assertEquals(screen.getString(R.string.error_email), email.error?.toString())
        }
        // Well formed but unregistered, so it passes the field check and the refusal comes from
        // the backend.
        send(screen, "nobody@example.com")
        waitDialog(screen.getString(R.string.password_error))
    }

    @Test fun aRegisteredEmailGetsTheResetLinkAndBackToLogin() {
        val screen = Host.open(ForgotPasswordActivity::class.java)
        send(screen, Host.CARLA)
        waitDialog(screen.getString(R.string.password_rest_link))
        // The store is read under its own lock, as every test here does.
        assertTrue(synchronized(Host.backend.store) { Host.CARLA in Host.backend.store.passwordResets })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mOkClick).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }
}

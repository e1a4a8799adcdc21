/*
 * Exercises LoginActivity against the backend replacement in three cases. Field checks and a wrong
 * password must be refused. A login reply the app can't parse must be sent once and shown as a
 * failure. A good login must store the token and member, open home and make a later splash go
 * straight to home.
 */
package com.daldano.account

import androidx.recyclerview.widget.RecyclerView
import com.daldano.Host
import com.daldano.R
import com.daldano.account.Steps.waitDialog
import com.daldano.controller.sharedPreferences.PrefData
import com.daldano.view.activities.home.HomeActivity
import com.daldano.view.activities.splash.SplashActivity
import com.daldano.view.activities.userDetail.LoginActivity
import android.widget.EditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @Before fun setUp() { Host.start() }
    @After fun tearDown() = Host.reset()

    private fun tapLogin(login: LoginActivity, email: String, password: String) {
        Host.type(login, R.id.mEmailEdit, email)
        Host.type(login, R.id.mPwdEdit, password)
        Thread.sleep(Host.SCLICK_GAP)
        Host.click(login, R.id.mLoginLay)
    }

    @Test fun eachEmptyOrBadFieldShowsItsMessageAndAWrongPasswordIsRefused() {
        val login = Host.open(LoginActivity::class.java)
        val email = login.findViewById<EditText>(R.id.mEmailEdit)
        val password = login.findViewById<EditText>(R.id.mPwdEdit)
        // Each triple is the typed text, the field expected to complain and its message; the last
        // one has a valid email, so the empty password is what fails.
        for ((typed, field, message) in listOf(
            Triple("", email, R.string.error_email),
            Triple("ava.marlowe@", email, R.string.error_email),
            Triple(Host.AVA, password, R.string.error_password))) {
            field.error = null
            tapLogin(login, typed, "")
            assertEquals(login.getString(message), field.error?.toString())
        }
        tapLogin(login, Host.AVA, "not-her-password")
        waitDialog(login.getString(R.string.invalid_email))
        // No bearer token saved means the refused login left no session behind.
        assertEquals("", PrefData.getStringPrefs(login, "key_bearer_token", ""))
    }

    @Test fun aLoginWhoseReplyIsUnreadableIsSentOnceAndShownAsAFailure() {
        val login = Host.open(LoginActivity::class.java)
        // While inside the block, replies on this path are garbled and hits counts the requests
        // made to it.
        Host.garbled("/public/api/login") { hits ->
            tapLogin(login, Host.BEN, "member123")
            Host.waitUntil("the login request") { hits.get() > 0 }
            // About a second of advancing and sleeping gives any resend time to happen, so a count
            // of one shows the app did not retry.
            repeat(50) { Host.advance(0); Thread.sleep(20) }
            assertEquals(1, hits.get())
            assertEquals(login.getString(R.string.oops_something_went_Wrong), ShadowToast.getTextOfLatestToast())
        }
        // Outside the block the same credentials succeed, so the failure left the screen usable.
        tapLogin(login, Host.BEN, "member123")
        Host.waitUntil("home") { shadowOf(login).peekNextStartedActivity() != null }
    }

    @Test fun rightPasswordStoresTheMemberOpensHomeAndARelaunchGoesStraightHome() {
        val login = Host.login(Host.BEN, "member123")
        // The advert strip shows the owner host's adverts.
        val adverts = synchronized(Host.backend.store) { Host.backend.store.table("adverts").size }
        val strip = login.findViewById<RecyclerView>(R.id.mRecyclerview)
        Host.waitUntil("adverts") { strip.adapter?.itemCount == adverts }
        // Guards the wait above, which would pass trivially if the adverts table were empty.
        assertEquals(true, adverts > 0)

        val token = PrefData.getStringPrefs(login, "key_bearer_token", "")
        // The saved token must map to member id 2 in the store.
        assertEquals(2, synchronized(Host.backend.store) { Host.backend.store.tokens[token] })
        assertEquals("Ben Okoro", PrefData.getUserDetailModel(login, "key_user_detail_model")?.name)
        Host.next(login, HomeActivity::class.java)

        // A fresh splash, with the token now saved, must start HomeActivity rather than login once
        // its 2600 ms have been advanced.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        Host.advance(2600)
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity?.component?.className)
    }
}

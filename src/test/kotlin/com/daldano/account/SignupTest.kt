/*
 * Checks the signup screen reached from login. It tests the order in which the five fields are
 * validated and a request the backend stores that leads back to login. It then tests that a second
 * request, for an email already registered, is refused.
 */
package com.daldano.account

import android.widget.EditText
import com.daldano.Host
import com.daldano.R
import com.daldano.account.Steps.waitDialog
import com.daldano.view.activities.userDetail.LoginActivity
import com.daldano.view.activities.userDetail.SignupActivity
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
class SignupTest {
    @Before fun setUp() { Host.start() }
    @After fun tearDown() = Host.reset()

    /**
     * This is the order request fills them in, so each call needs five values.
     */
    private val fields = intArrayOf(R.id.mUsernameEdit, R.id.mEmailEdit, R.id.mPwdEdit, R.id.mConfirmPwdEdit, R.id.mAlphaIDEdit)

    private fun openSignup(): SignupActivity {
        val login = Host.open(LoginActivity::class.java)
        Host.click(login, R.id.mSignUpLay)
        return Host.next(login, SignupActivity::class.java)
    }

    private fun request(signup: SignupActivity, vararg values: String) {
        fields.forEachIndexed { i, id -> Host.type(signup, id, values[i]) }
        Thread.sleep(Host.SCLICK_GAP)
        Host.click(signup, R.id.mRequestLay)
    }

    @Test fun fieldsAreCheckedInOrder() {
        val signup = openSignup()
        // Each case fills one more field, so the error shown names the first field still
        // unsatisfied: name, email (empty, then malformed), password, confirm, matching passwords,
        // alpha ID.
        for ((values, field, message) in listOf(
            Triple(arrayOf("", "", "", "", ""), R.id.mUsernameEdit, R.string.error_first_name),
            Triple(arrayOf("Eve", "", "", "", ""), R.id.mEmailEdit, R.string.error_email),
            Triple(arrayOf("Eve", "eve@", "", "", ""), R.id.mEmailEdit, R.string.error_email),
            Triple(arrayOf("Eve", "eve@example.com", "", "", ""), R.id.mPwdEdit, R.string.error_password),
            Triple(arrayOf("Eve", "eve@example.com", "pw1", "", ""), R.id.mConfirmPwdEdit, R.string.error_confirm_password),
            Triple(arrayOf("Eve", "eve@example.com", "pw1", "pw2", ""), R.id.mConfirmPwdEdit, R.string.error_match_password),
            Triple(arrayOf("Eve", "eve@example.com", "pw1", "pw1", ""), R.id.mAlphaIDEdit, R.string.error_alpha_id))) {
            // All five errors are cleared so only the field this tap flags carries one.
            fields.forEach { signup.findViewById<EditText>(it).error = null }
            request(signup, *values)
            assertEquals(signup.getString(message), signup.findViewById<EditText>(field).error?.toString())
        }
    }

    @Test fun aGoodRequestIsStoredAndLeadsToLoginAndATakenEmailIsRefused() {
        val signup = openSignup()
        // nanoTime makes the address new, so the request can't hit the already-existed refusal.
        val email = "eve.${System.nanoTime()}@example.com"
        request(signup, "Eve Stone", email, "secret1", "secret1", "A-3001")
        waitDialog("Your account request has been submitted successfully.")
        // The last registration is the one this request just sent.
        val stored = synchronized(Host.backend.store) { Host.backend.store.registrations.last() }
        assertEquals(email, stored.get("email").asString)
        assertEquals("A-3001", stored.get("alpha_id").asString)
        // OK on the success dialog must start LoginActivity and finish the signup screen.
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.mOkClick).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(signup).nextStartedActivity.component?.className)
        assertTrue(signup.isFinishing)

        val again = openSignup()
        // The seeded AVA email already belongs to a member, so this request must be refused.
        request(again, "Ava Again", Host.AVA, "secret1", "secret1", "A-3002")
        waitDialog(again.getString(R.string.email_already_existed))
    }
}

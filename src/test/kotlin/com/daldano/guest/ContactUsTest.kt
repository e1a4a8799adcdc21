/*
 * Exercises the contact form under Robolectric against the Host backend. One test submits step by
 * step and checks that validation stops at the first bad field; the other sends a full form and
 * checks the stored record, the thanks dialog and the cleared fields. Both read the backend's
 * contact store under its lock.
 */
package com.daldano.guest

import android.widget.EditText
import com.daldano.Host
import com.daldano.R
import com.daldano.view.activities.guest.contactUs.ContactUsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class ContactUsTest {
    @Before fun setUp() { Host.start() }
    @After fun tearDown() = Host.reset()

    /**
     * Counts stored contacts under the store's lock, the same lock the later lookup takes.
     */
    private fun contacts() = synchronized(Host.backend.store) { Host.backend.store.contacts.size }

    @Test fun eachFieldIsCheckedInOrderWithItsMessage() {
        val screen = Host.open(ContactUsActivity::class.java)
        val before = contacts()
        // Taps submit and expects exactly this message on this field, then clears the error so the
        // next step's check starts from none.
        fun submitShows(field: Int, message: Int) {
            Host.click(screen, R.id.mSubmit)
            assertEquals(screen.getString(message), screen.findViewById<EditText>(field).error?.toString())
            screen.findViewById<EditText>(field).error = null
        }
        submitShows(R.id.mEditName, R.string.error_name)
        Host.type(screen, R.id.mEditName, "Gail Guest")
        submitShows(R.id.mEditEmail, R.string.error_email)
        // A value without an at sign must still get the email message, so that check is more than
        // non-empty.
        Host.type(screen, R.id.mEditEmail, "gail.example.com")
        submitShows(R.id.mEditEmail, R.string.error_email)
        Host.type(screen, R.id.mEditEmail, "gail@example.com")
        submitShows(R.id.mEditContactNo, R.string.error_contact_no)
        Host.type(screen, R.id.mEditContactNo, "5550101")
        submitShows(R.id.mEditMsg, R.string.error_name)
        // Errors from earlier steps were cleared, so this checks that the final submit set no new
        // error on the now valid fields.
        for (id in listOf(R.id.mEditName, R.id.mEditEmail, R.id.mEditContactNo)) {
            assertNull(screen.findViewById<EditText>(id).error)
        }
        // Runs half a second of scheduled work so any send started by mistake would reach the
        // store before the count is compared.
        Host.advance(500)
        assertEquals(before, contacts())
    }

    @Test fun aGoodFormIsSentStoredThankedAndCleared() {
        val screen = Host.open(ContactUsActivity::class.java)
        // The nanosecond stamp makes the name unique, so the single() lookup below finds only this
        // test's record among any others.
        val name = "Gail Guest " + System.nanoTime()
        Host.type(screen, R.id.mEditName, name)
        Host.type(screen, R.id.mEditEmail, "gail@example.com")
        Host.type(screen, R.id.mEditContactNo, "5550101")
        Host.type(screen, R.id.mEditMsg, "When is the open house?")
        Host.click(screen, R.id.mSubmit)
        // Waits for the thanks dialog before the store is read.
        Host.waitUntil("thanks") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals("Thanks, for contacting us", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        val sent = synchronized(Host.backend.store) { Host.backend.store.contacts.single { it.get("name").asString == name } }
        assertEquals("contact/store", sent.get("source").asString)
        assertEquals("gail@example.com", sent.get("email").asString)
        assertEquals("5550101", sent.get("phone").asString)
        assertEquals("When is the open house?", sent.get("message").asString)
        // After a good send, every field, the message included, must be empty.
        for (id in listOf(R.id.mEditName, R.id.mEditEmail, R.id.mEditContactNo, R.id.mEditMsg)) {
            assertEquals("", screen.findViewById<EditText>(id).text.toString())
        }
    }
}

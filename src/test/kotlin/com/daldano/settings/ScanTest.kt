/*
 * Checks the home screen's scan flow. scan taps the Scan tile and expects an activity started for
 * result with request code 400. It then builds ScannerActivity from that intent, feeds it a code
 * and hands the scanner's result back to home. One test scans id 3 and expects Carla's card and
 * exactly one new attended record, then restores the store's attended list and attendees map. The
 * other scans an unknown id and expects the server's error text.
 */
package com.daldano.settings

import android.Manifest
import androidx.recyclerview.widget.RecyclerView
import com.daldano.Host
import com.daldano.R
import com.daldano.account.Steps.dialogText
import com.daldano.account.Steps.tapRow
import com.daldano.account.Steps.waitDialog
import com.daldano.view.activities.home.HomeActivity
import com.daldano.view.activities.home.scan.ScannerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScanTest {
    @Before fun setUp() { Host.start() }
    @After fun tearDown() = Host.reset()

    /** Home's scan tile, the scanner reading [code] (the camera's part), and its result back home. */
    private fun scan(code: String): HomeActivity {
        val home = Host.home()
        shadowOf(home.application).grantPermissions(Manifest.permission.CAMERA)
        tapRow(home.findViewById<RecyclerView>(R.id.mRecyclerview), "Scan")
        val started = shadowOf(home).nextStartedActivityForResult
        assertEquals(400, started.requestCode)
        // Robolectric does not start the scanner itself, so it is built from the intent home
        // started and taken through setup by hand.
        val scanner = Robolectric.buildActivity(ScannerActivity::class.java, started.intent).setup().get()
        scanner.onScanResult(code)
        assertTrue(scanner.isFinishing)
        // Returns to home the result code and intent the scanner set before finishing.
        shadowOf(home).receiveResult(started.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        return home
    }

    @Test fun scanningAMembersCodeChecksThemInAndShowsTheirCard() {
        val store = Host.backend.store
        // Snapshots of the store taken before the scan. The attendees lists are copied one by one
        // because the attended route adds to those lists in place.
        val attended = synchronized(store) { store.attended.size }
        val attendees = synchronized(store) { store.attendees.mapValues { ArrayList(it.value) } }
        try {
            scan("3")
            waitDialog("Carla Nunez", R.id.mNameText)
            assertEquals(Host.CARLA, dialogText(R.id.mEmailText))
            assertEquals("DC-1003", dialogText(R.id.mIdNoText))
            // Drops the records that existed before, so single() fails if the scan added none or
            // more than one.
            val record = synchronized(store) { store.attended.drop(attended).single() }
            assertEquals(3, record.get("user_id").asInt)
            // scanned_by is the member using home, whose id the test expects to be 1.
            assertEquals(1, record.get("scanned_by").asInt)
        } finally {
            synchronized(store) {
                // Runs in finally, so even a failed assert trims attended back to its old size and
                // puts back the copied attendees for later tests.
                while (store.attended.size > attended) store.attended.removeAt(store.attended.size - 1)
                store.attendees.clear()
                store.attendees.putAll(attendees)
            }
        }
    }

    @Test fun anUnknownIdShowsTheServersMessage() {
        // The attended route answers "The selected user id is invalid." when no member has id 999,
        // and home must show that text.
        scan("999")
        waitDialog("The selected user id is invalid.")
    }
}

package com.daldano.account

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.daldano.Host
import com.daldano.R
import com.daldano.view.activities.drawer.setting.SettingActivity
import org.junit.Assert.assertNotNull
import org.robolectric.shadows.ShadowDialog

/** Steps the account and settings tests share. */
object Steps {
    /** The text a showing app dialog has in [id] (AlertAppDialog's mText, ScanDialog's mNameText). */
    fun dialogText(id: Int = R.id.mText): String? =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(id)?.text?.toString()

    /**
     * Pass ScanDialog's mNameText as id for that dialog. mText serves the app's alert dialog.
     */
    fun waitDialog(text: String, id: Int = R.id.mText) =
        Host.waitUntil("dialog \"$text\"") { dialogText(id) == text }

    /** Scrolls [list] to the row that shows [label] and taps it, as a finger would. */
    fun tapRow(list: RecyclerView, label: String) {
        // Takes the first row whose texts include label. Fails with the label when none does.
        val row = (0 until list.adapter!!.itemCount).firstNotNullOfOrNull { i -> Host.row(list, i).takeIf { label in Host.texts(it) } }
        assertNotNull("no row \"$label\"", row)
        row!!.performClick()
    }

    /** Logs in, then home → drawer → Settings, as the member does. */
    fun openSettings(email: String, password: String): SettingActivity {
        val home = Host.home(email, password)
        tapRow(home.findViewById(R.id.mDrawerRecyclerview), home.getString(R.string.settings))
        return Host.next(home, SettingActivity::class.java)
    }

    /** Runs [block] and then puts the seeded member's row in the backend back as it was. */
    fun keepingMember(email: String, block: () -> Unit) {
        val store = Host.backend.store
        // The live row object is kept so it can be restored in place, and the store's references
        // to it stay valid.
        val row = synchronized(store) { store.memberByEmail(email)!! }
        val saved = synchronized(store) { row.deepCopy() }
        try {
            block()
        } finally {
            synchronized(store) {
                // Keys are copied to a list first, because removing while iterating keySet would
                // throw.
                row.keySet().toList().forEach { row.remove(it) }
                saved.entrySet().forEach { row.add(it.key, it.value) }
            }
        }
    }
}

package com.daldano.directory

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.daldano.Host
import com.daldano.R
import com.daldano.model.homeModel.documentModel.DocumentModel
import com.daldano.view.activities.home.documents.DocumentActivity
import com.daldano.view.activities.home.documents.DocumentCustomChromeActivity
import com.daldano.view.activities.home.documents.DocumentListActivity
import com.daldano.view.adapter.homeAdapters.DocumentAdapter
import com.daldano.view.adapter.homeAdapters.DocumentListAdapter
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DocumentsTest {
    @Before fun setUp() { Host.start() }
    @After fun tearDown() = Host.reset()

    private fun documents() = Host.openLoggedIn(DocumentActivity::class.java)

    private fun list(activity: Activity): RecyclerView = activity.findViewById(R.id.mRecyclerview)

    private fun names(activity: Activity) = Host.names(list(activity), R.id.mText)

    private fun tap(activity: Activity, name: String) =
        Host.rowNamed(list(activity), R.id.mText, name).findViewById<View>(R.id.mCardViewClick).performClick()

    /** The address the custom tab was asked to show. */
    private fun tab(screen: Activity): Intent? = shadowOf(screen).peekNextStartedActivity()

    @Test fun categoriesAreListedSearchedAndShownWithTheAdvertStrip() {
        val documents = documents()
        Host.waitUntil("categories") { names(documents) == listOf("Bylaws", "Meeting Minutes", "Forms") }
        val adverts = documents.findViewById<RecyclerView>(R.id.mAdRecyclerview)
        Host.waitUntil("adverts") { adverts.adapter!!.itemCount == 2 }
        Host.type(documents, R.id.mSearchEdit, "form")
        Host.waitUntil("search") { names(documents) == listOf("Forms") }
        Host.type(documents, R.id.mSearchEdit, "nothing")
        val empty = documents.findViewById<TextView>(R.id.noDataFoundText)
        Host.waitUntil("no match") { empty.visibility == View.VISIBLE }
        assertEquals(documents.getString(R.string.no_document_link_found), empty.text)
    }

    @Test fun categoriesPageAsTheUserScrollsDown() {
        Host.added("document_categories", (1..20).map { i -> JsonObject().apply {
            addProperty("id", 100 + i); addProperty("name", "Category $i")
        } }) {
            val documents = documents()
            Host.waitUntil("first page") { list(documents).adapter!!.itemCount == 20 }
            // A drag's scroll events come a frame or more apart; each starts a request thread
            // that reads the page number when it runs.
            repeat(3) { list(documents).scrollBy(0, 200); Thread.sleep(50) }
            Host.waitUntil("second page") { list(documents).adapter!!.itemCount == 23 }
            // Replies to any extra page requests would land now.
            Thread.sleep(300); Host.advance(10)
            assertEquals(23, list(documents).adapter!!.itemCount)
        }
    }

    @Test fun categoryListsItsDocumentsSearchedAndADocumentOpensInACustomTab() {
        val documents = documents()
        Host.waitUntil("categories") { names(documents).size == 3 }
        tap(documents, "Meeting Minutes")
        val category = Host.next(documents, DocumentListActivity::class.java)
        assertEquals("Meeting Minutes", category.findViewById<TextView>(R.id.mToolbarText).text)
        Host.waitUntil("documents") { names(category) == listOf("Minutes January", "Minutes February") }
        Host.type(category, R.id.mSearchEdit, "feb")
        Host.waitUntil("search") { names(category) == listOf("Minutes February") }

        tap(category, "Minutes February")
        val screen = Host.next(category, DocumentCustomChromeActivity::class.java)
        val view = tab(screen)!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(Uri.parse("https://docs.google.com/gview?embedded=true&url=" +
            "https://uploads-host.example/public/uploads/document/minutes_february.docx"), view.data)
    }

    @Test fun documentPushOpensThatDocument() {
        Host.login()
        Host.push("Document", "1", title = "New document", body = "Bylaws")
        val screen = Host.open(DocumentCustomChromeActivity::class.java, Host.tapOf())
        Host.waitUntil("document tab") { tab(screen)?.action == Intent.ACTION_VIEW }
        assertEquals(Uri.parse("https://docs.google.com/gview?embedded=true&url=" +
            "https://uploads-host.example/public/uploads/document/chapter_bylaws.pdf"), tab(screen)!!.data)
    }

    @Test fun categoriesAndDocumentsKeepTheirRowsWhenGivenTheirOwnListAgain() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val categories = arrayListOf(DocumentModel())
        val documents = arrayListOf(DocumentModel())
        val counts = listOf(DocumentAdapter(activity, categories).apply { updateArraylist(categories) }.itemCount,
            DocumentListAdapter(activity, documents).apply { updateArraylist(documents) }.itemCount)
        assertEquals(listOf(1, 1, 1, 1), counts + listOf(categories.size, documents.size))
    }
}

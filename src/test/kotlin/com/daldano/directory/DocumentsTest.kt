/*
 * Covers document categories and their documents: listing and search, paging by 20 as the list is
 * dragged, and a pull that fills an empty category. It also checks that documents open in a custom
 * tab or a web view, from a tap or from a push. Screens are opened logged in through Host. tap
 * finds a row by its mText and clicks its card. drag scrolls a list and checks that exactly one
 * page arrives, and tab reads the next started intent.
 */
package com.daldano.directory

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.daldano.Host
import com.daldano.R
import com.daldano.model.homeModel.documentModel.DocumentModel
import com.daldano.view.activities.home.documents.DocumentActivity
import com.daldano.view.activities.home.documents.DocumentCustomChromeActivity
import com.daldano.view.activities.home.documents.DocumentListActivity
import com.daldano.view.activities.home.documents.DocumentWebViewActivity
import com.daldano.view.adapter.homeAdapters.DocumentAdapter
import com.daldano.view.adapter.homeAdapters.DocumentListAdapter
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DocumentsTest {
    @Before fun setUp() { Host.start() }
    @After fun tearDown() = Host.reset()

    private fun documents() = Host.openLoggedIn(DocumentActivity::class.java)

    private fun list(activity: Activity): RecyclerView = activity.findViewById(R.id.mRecyclerview)

    /**
     * Reads the names from each row's mText, in adapter order.
     */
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

    /** A drag scrolls in several steps before the next page arrives; it brings one page. */
    private fun drag(list: RecyclerView, rows: Int) {
        Host.row(list, 0)
        // Each of the three scrolls can reach the end of the list, and each can ask for the next
        // page.
        repeat(3) { list.scrollBy(0, 200) }
        Host.waitUntil("$rows rows") { list.adapter!!.itemCount == rows }
        // Replies to any extra page requests would land now.
        Thread.sleep(300); Host.advance(10)
        // The count must not grow past one page after the extra replies have been let in.
        assertEquals(rows, list.adapter!!.itemCount)
    }

    @Test fun categoriesAndTheirMatchesPageAsTheUserScrollsDown() {
        // Forty added categories plus three seeded ones make 43; the first page holds 20, and one
        // drag brings the count to 40.
        Host.added("document_categories", (1..40).map { i -> JsonObject().apply {
            addProperty("id", 100 + i); addProperty("name", "Category $i")
        } }) {
            val documents = documents()
            Host.waitUntil("first page") { list(documents).adapter!!.itemCount == 20 }
            drag(list(documents), 40)
            // Matches page the same way, below the first page's.
            Host.type(documents, R.id.mSearchEdit, "category")
            Host.waitUntil("first matches") { list(documents).adapter!!.itemCount == 20 }
            drag(list(documents), 40)
        }
    }

    @Test fun anEmptyCategoryShowsItsDocumentsAfterAPullAndPagesByTwenty() {
        Host.login()
        // The category list is opened directly with its own intent; category 99 has no seeded
        // documents, so the screen starts empty.
        val category = Host.open(DocumentListActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            DocumentListActivity::class.java).putExtra("model", DocumentModel(id = 99, name = "New")))
        val empty = category.findViewById<TextView>(R.id.noDataFoundText)
        Host.waitUntil("no documents") { empty.visibility == View.VISIBLE }
        Host.added("documents", (1..45).map { i -> JsonObject().apply {
            addProperty("id", 100 + i); addProperty("name", "Document $i"); addProperty("file", "d$i.pdf")
            addProperty("type", "file"); addProperty("document_category_id", 99)
        } }) {
            // The 45 documents are added after the screen is shown, so only a pull can load them;
            // they fill two pages of 20 and leave five over.
            Host.pull(category.findViewById(R.id.mRefreshLayout))
            Host.waitUntil("first page") { list(category).adapter!!.itemCount == 20 }
            drag(list(category), 40)
        }
    }

    @Test fun categoryListsItsDocumentsSearchedAndADocumentOpensInACustomTab() {
        val documents = documents()
        Host.waitUntil("categories") { names(documents).size == 3 }
        tap(documents, "Meeting Minutes")
        val category = Host.next(documents, DocumentListActivity::class.java)
        // The toolbar shows the name of the tapped category, which comes with the tap.
        assertEquals("Meeting Minutes", category.findViewById<TextView>(R.id.mToolbarText).text)
        Host.waitUntil("documents") { names(category) == listOf("Minutes January", "Minutes February") }
        // "feb" matches one of the category's two documents.
        Host.type(category, R.id.mSearchEdit, "feb")
        Host.waitUntil("search") { names(category) == listOf("Minutes February") }

        tap(category, "Minutes February")
        // The custom tab screen starts a view intent instead of showing the file itself.
        val screen = Host.next(category, DocumentCustomChromeActivity::class.java)
        val view = tab(screen)!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        // The document's upload address is appended as the url parameter of a document viewer
        // address.
        assertEquals(Uri.parse("https://docs.google.com/gview?embedded=true&url=" +
            "https://uploads-host.example/public/uploads/document/minutes_february.docx"), view.data)
    }

    @Test fun documentPushOpensThatDocument() {
        Host.login()
        // Sends a push of type "Document" for id 1; Host.tapOf supplies the intent that a tap on
        // it opens the screen with.
        Host.push("Document", "1", title = "New document", body = "Bylaws")
        val screen = Host.open(DocumentCustomChromeActivity::class.java, Host.tapOf())
        // tab only peeks, leaving the intent queued, so it can be polled here and read again
        // below.
        Host.waitUntil("document tab") { tab(screen)?.action == Intent.ACTION_VIEW }
        // Document 1 is the seeded bylaws file.
        assertEquals(Uri.parse("https://docs.google.com/gview?embedded=true&url=" +
            "https://uploads-host.example/public/uploads/document/chapter_bylaws.pdf"), tab(screen)!!.data)
    }

    @Test fun categoriesAndDocumentsKeepTheirRowsWhenGivenTheirOwnListAgain() {
        Host.keepsOwnList(arrayListOf(DocumentModel()), { activity, list -> DocumentAdapter(activity, list) }) { updateArraylist(it) }
        // Both adapters take lists of DocumentModel.
        Host.keepsOwnList(arrayListOf(DocumentModel()), { activity, list -> DocumentListAdapter(activity, list) }) { updateArraylist(it) }
    }

    @Test fun documentOpenedFromANotificationInTheWebViewSharesItsOwnLink() {
        Host.login()
        // Opens the web view screen as from a notification, with type "notificationService" and
        // target_id naming document 1.
        val screen = Host.open(DocumentWebViewActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            DocumentWebViewActivity::class.java).putExtra("type", "notificationService").putExtra("target_id", "1"))
        // The shadow records the last URL the web view was asked to load, so a non-null value
        // means the document has started loading.
        Host.waitUntil("document") { shadowOf(screen.findViewById<WebView>(R.id.mWebView)).lastLoadedUrl != null }
        Host.click(screen, R.id.mShareImg)
        // Sharing starts a chooser, and the intent it wraps carries the link as text.
        val share = shadowOf(screen).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://files.example/public/uploads/document/chapter_bylaws.pdf", share.getStringExtra(Intent.EXTRA_TEXT))
    }
}

/*
 * Checks the donation links, VIP partner pager, advert strip and social links screens under
 * Robolectric. Each screen is opened the way a user reaches it from the officer's or guest's home,
 * and the test checks what it lists, how it pages and what a tap opens. Every test runs between
 * Host.start and Host.reset. Host.added, Host.withTable, Host.answered and Host.garbled change
 * what the backend returns only inside their block. Rows builds extra JSON rows and opens screens
 * from a home tile or drawer row by position; page and strip find views that a screen builds at
 * run time.
 */
package com.daldano.content

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.daldano.Host
import com.daldano.R
import com.daldano.account.Steps
import com.daldano.controller.retrofit.apiServicesClass.paymentServiceClass.PaymentServiceClass
import com.daldano.controller.retrofit.retrofitModel.advertisement.DataItem
import com.daldano.home.Screens
import com.daldano.model.homeModel.donationPaymentModel.PaymentModel
import com.daldano.view.activities.commonWebViewActivity.CommonViewActivity
import com.daldano.view.activities.drawer.MuSocialMediaActivity
import com.daldano.view.activities.guest.GuestActivity
import com.daldano.view.activities.guest.GuestHomeActivity
import com.daldano.view.activities.home.HomeActivity
import com.daldano.view.activities.home.documents.DocumentActivity
import com.daldano.view.activities.home.events.EventsActivity
import com.daldano.view.activities.home.payment.PaymentActivity
import com.daldano.view.activities.home.payment.StripePaymentActivity
import com.daldano.view.activities.home.vipPartners.VipPartnerActivity
import com.daldano.view.adapter.advertisementAdapter.AdvertisementAdapter
import com.daldano.view.adapter.homeAdapters.PaymentAdapter
import com.daldano.view.widgets.viewPager.AutoScrollViewPager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Test data the tests add to a backend table and take out again. */
object Rows {
    /**
     * Each row gets id 1000 plus its index and a name made of the prefix and index, then each
     * extra pair as a string property. For example, named(3, "Fund") gives ids 1001 to 1003 named
     * "Fund 1" to "Fund 3".
     */
    fun named(count: Int, prefix: String, vararg extra: Pair<String, String>) = (1..count).map { i ->
        JsonObject().apply {
            addProperty("id", 1000 + i)
            addProperty("name", "$prefix $i")
            extra.forEach { addProperty(it.first, it.second) }
        }
    }

    /** Opens the screen behind a home tile or drawer row (by position) of the officer's home. */
    fun <T : Activity> fromHome(home: HomeActivity, list: Int, position: Int, type: Class<T>): T {
        val row = Host.row(home.findViewById(list), position)
        // A tile is clicked on its card and a drawer row on its layout; any list id other than the
        // tile grid is treated as the drawer.
        row.findViewById<View>(if (list == R.id.mRecyclerview) R.id.mCardViewClick else R.id.mDrawerLay).performClick()
        return Host.next(home, type)
    }

    fun listed(list: RecyclerView, count: Int): List<String> {
        // Waits for an exact count, so a list with more or fewer rows than expected keeps the wait
        // going instead of returning a partial page.
        Host.waitUntil("$count rows") { list.adapter?.itemCount == count }
        return Host.rows(list)
    }
}

@RunWith(RobolectricTestRunner::class)
class PartnersAndAdvertsTest {
    @Before fun setUp() { Host.start() }
    @After fun tearDown() = Host.reset()

    @Test fun donationsListTheLinksWithTheAdvertStripAndOpenALink() {
        // Position 4 of the home grid opens the donation links screen; the seeded tables give it
        // two links and two adverts.
        val payments = Rows.fromHome(Host.home(), R.id.mRecyclerview, 4, PaymentActivity::class.java)
        val list = payments.findViewById<RecyclerView>(R.id.mRecyclerview)
        assertEquals(listOf("Scholarship Fund", "Community Projects"), Rows.listed(list, 2))
        // The result is unused: the call only waits for the advert strip to reach two rows.
        Rows.listed(payments.findViewById(R.id.mAdRecyclerview), 2)
        // Screens.tap reports the intent the tap starts, which must view the first link's own
        // address.
        val open = Screens.tap(payments, Host.row(list, 0).findViewById(R.id.mCardViewClick))!!
        assertEquals(Intent.ACTION_VIEW to "https://donate.example.org/scholarship", open.action to open.dataString)

        // The table is empty only inside the block, so the screen opened there gets no rows; its
        // text view is returned from the block and read after it.
        val empty = Host.withTable("donation_links", emptyList()) { Rows.fromHome(Host.home(), R.id.mRecyclerview, 4, PaymentActivity::class.java)
            .findViewById<TextView>(R.id.noDataFoundText).also { Host.waitUntil("empty text") { it.visibility == View.VISIBLE } } }
        assertEquals("No payments found", empty.text.toString())
        // 21 links: the first page holds 20, scrolling to its end brings the 21st.
        Host.added("donation_links", Rows.named(19, "Fund", "link" to "https://donate.example.org")) {
            // The 19 added links follow the two seeded ones, so the 21st and last row is the added
            // "Fund 19".
            val paged = Rows.fromHome(Host.home(), R.id.mRecyclerview, 4, PaymentActivity::class.java).findViewById<RecyclerView>(R.id.mRecyclerview)
            Rows.listed(paged, 20)
            Host.row(paged, 0)
            // Scrolls far past the last loaded row; the next check needs the one remaining link to
            // arrive as a further page.
            paged.scrollBy(0, 100000)
            assertEquals("Fund 19", Rows.listed(paged, 21).last())
        }
    }

    @Test fun aSuccessfulReplyWithoutAListShowsTheEmptyText() {
        val home = Host.home()
        // The reply succeeds at both levels but has no list inside data; each screen must treat it
        // like an empty list.
        val none = """{"code":200,"status":true,"data":{"data":null}}"""
        // Positions 4 and 7 open the donation and partner screens, and each is given the same
        // list-less reply in turn.
        for ((path, position, type) in listOf(Triple("/public/api/donation-links", 4, PaymentActivity::class.java),
                Triple("/api/partner/list", 7, VipPartnerActivity::class.java))) {
            Host.answered(path, none) {
                val screen = Rows.fromHome(home, R.id.mRecyclerview, position, type)
                Host.waitUntil("empty text on $path") { screen.findViewById<View>(R.id.noDataFoundText).visibility == View.VISIBLE }
            }
        }
        // Adverts without a list leave the strip empty, and the screen goes on.
        Host.answered("/api/adds", """{"code":200,"status":true,"data":null}""") { hits ->
            val documents = Rows.fromHome(home, R.id.mRecyclerview, 3, DocumentActivity::class.java)
            // The block gets a hit counter for the answered path; waiting for exactly one request
            // means the reply has been sent.
            Host.waitUntil("the adverts' reply") { hits.get() == 1 }
            // Gives the app time to handle the reply, since the counter rises when the request
            // arrives, not when the reply is handled.
            Thread.sleep(300)
            // The document categories still load their three seeded rows, so the list-less advert
            // reply did not stop the screen.
            Host.waitUntil("categories") { documents.findViewById<RecyclerView>(R.id.mRecyclerview).adapter?.itemCount == 3 }
            // No strip at all and a strip with no adapter both count as zero rows.
            assertEquals(0, strip(documents.window.decorView)?.adapter?.itemCount ?: 0)
        }
    }

    @Test fun aChargeThatFailsIsReportedToTheScreenOnce() {
        val stripe = Host.open(StripePaymentActivity::class.java)
        // The payment screen is registered as the listener before the charge is sent, while the
        // charge path answers with an unreadable body.
        Host.garbled("/public/api/charge-donation") { hits ->
            PaymentServiceClass(stripe).run { getDonationListener(stripe); getDonation("tok_visa", "1") }
            // Waits for a dialog showing the app's generic error text.
            Steps.waitDialog(stripe.getString(R.string.oops_something_went_Wrong))
            // Only one request reached the charge path, so the failure was not retried.
            assertEquals(1, hits.get())
        }
    }

    /** The pages the partner pager has laid out, by title. */
    private fun page(pager: ViewPager, title: String): View {
        // A ViewPager keeps only the pages near the current one as children, so this waits until
        // the page with this title is among them.
        Host.waitUntil("page $title") { (0 until pager.childCount).any { Host.texts(pager.getChildAt(it)).contains(title) } }
        // Pages are matched by their text, not by child index, because child order need not follow
        // page order.
        return (0 until pager.childCount).map { pager.getChildAt(it) }.first { Host.texts(it).contains(title) }
    }

    @Test fun vipPartnersPageWithTitleTextScrollingImagesAndACallButton() {
        // Adds nine partners titled "Partner 1" to "Partner 9", each with an HTML description, a
        // phone number and one image.
        val more = Rows.named(9, "Partner").onEach {
            it.addProperty("title", it.get("name").asString)
            it.addProperty("description", "<p>Offer</p>")
            it.addProperty("phone", "555")
            it.add("images", JsonArray().apply { add("p.jpg") })
        }
        Host.added("partners", more) {
            val vip = Rows.fromHome(Host.home(), R.id.mRecyclerview, 7, VipPartnerActivity::class.java)
            val pager = vip.findViewById<ViewPager>(R.id.mViewPager)
            // Two seeded and nine added partners make eleven, and the first page holds ten of
            // them.
            Host.waitUntil("first page of partners") { pager.adapter?.count == 10 }
            val first = page(pager, "Harbor Coffee House")
            // The first page belongs to a seeded partner, and its web view shows the description
            // HTML as given.
            assertEquals("<p>10% off for members.</p>", Screens.shown(first.findViewById(R.id.mWebView)))
            val images = first.findViewById<AutoScrollViewPager>(R.id.mImageViewPager)
            assertEquals(0, images.currentItem)
            Host.waitUntil("the image's placeholder") { images.getChildAt(0).findViewById<View>(R.id.mViewImg).visibility == View.VISIBLE }
            // Moving the clock on 5000 ms lets the image pager scroll itself one step, from image
            // 0 to image 1.
            Host.advance(5000)
            assertEquals(1, images.currentItem)
            // The call layout dials the seeded partner's own number, not the "555" given to the
            // added rows.
            val dial = Screens.tap(vip, first.findViewById(R.id.mCallLay))!!
            assertEquals(Intent.ACTION_DIAL to "tel:5550100201", dial.action to dial.dataString)

            // Moving to the tenth page, the last one loaded, makes the screen ask for the next
            // page, which brings the eleventh partner.
            pager.currentItem = 9
            Host.waitUntil("second page of partners") { pager.adapter?.count == 11 }
        }
    }

    @Test fun guestsReachTheVipPartnersFromTheirTile() {
        val guest = Host.open(GuestActivity::class.java)
        Host.click(guest, R.id.mExploreAsGuest)
        // Exploring as a guest starts the guest home; that start is awaited before Host.next
        // builds the screen.
        Host.waitUntil("guest home") { shadowOf(guest).peekNextStartedActivity() != null }
        val guestHome = Host.next(guest, GuestHomeActivity::class.java)
        val tiles = guestHome.findViewById<RecyclerView>(R.id.mRecyclerview)
        // More than two tiles means the grid has loaded; the partner tile is then found by its
        // label, not by position.
        Host.waitUntil("guest tiles") { (tiles.adapter?.itemCount ?: 0) > 2 }
        val tile = (0 until tiles.adapter!!.itemCount).map { Host.row(tiles, it) }.first { Host.texts(it).contains("Vip Partners") }
        tile.findViewById<View>(R.id.mCardViewClick).performClick()
        val vip = Host.next(guestHome, VipPartnerActivity::class.java)
        val pager = vip.findViewById<ViewPager>(R.id.mViewPager)
        // A guest sees only the two seeded partners.
        Host.waitUntil("partners") { pager.adapter?.count == 2 }
        // The second seeded partner's page must be laid out, as the pager does for the page next
        // to the current one.
        page(pager, "Summit Fitness")
    }

    /**
     * Searches the view tree depth first for a RecyclerView whose adapter is an
     * AdvertisementAdapter. It returns the first match in child order, or null when the tree has
     * none.
     */
    private fun strip(view: View): RecyclerView? = when {
        view is RecyclerView && view.adapter is AdvertisementAdapter -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { strip(view.getChildAt(it)) }
        else -> null
    }

    @Test fun theAdvertStripShowsTheOwnerAdvertsOnEveryScreenThatHasIt() {
        // The login screen carries its own strip, so it is checked together with the four screens
        // reached from home.
        val login = Host.login()
        val home = Host.next(login, HomeActivity::class.java)
        // Positions 2, 3 and 4 of the grid and row 2 of the drawer open the events, documents,
        // donations and social links screens.
        val screens = listOf(login,
            Rows.fromHome(home, R.id.mRecyclerview, 2, EventsActivity::class.java),
            Rows.fromHome(home, R.id.mRecyclerview, 3, DocumentActivity::class.java),
            Rows.fromHome(home, R.id.mRecyclerview, 4, PaymentActivity::class.java),
            Rows.fromHome(home, R.id.mDrawerRecyclerview, 2, MuSocialMediaActivity::class.java))
        // Each screen's strip is the list that holds the advert adapter (events' own lists share its id).
        val strips = screens.map { screen ->
            Host.waitUntil("adverts on ${screen.javaClass.simpleName}") { strip(screen.window.decorView)?.adapter?.itemCount == 2 }
            // Looked up again after the wait has shown the strip exists, which is why the non-null
            // assertion holds.
            strip(screen.window.decorView)!!
        }
        for (strip in strips) {
            // The adverts' host doesn't load: the advert shows the placeholder, still there to tap.
            Host.waitUntil("the advert's placeholder") { Host.row(strip, 1).findViewById<View>(R.id.mImageview).visibility == View.VISIBLE }
            // The second advert is tapped on the screen that owns the strip, taken from the
            // strip's context; every screen must open the same link.
            val open = Screens.tap(strip.context as Activity, Host.row(strip, 1).findViewById(R.id.mImageview))!!
            assertEquals("https://harbor-coffee.example.com", open.dataString)
        }
    }

    @Test fun socialLinksShowAGridWhoseTilesOpenTheirPage() {
        // Row 2 of the drawer opens the social links screen.
        val social = Rows.fromHome(Host.home(), R.id.mDrawerRecyclerview, 2, MuSocialMediaActivity::class.java)
        val grid = social.findViewById<RecyclerView>(R.id.mRecyclerview)
        assertEquals(listOf("Chapter Page", "Photo Stream"), Rows.listed(grid, 2))
        // The second tile opens its page in the shared web view screen.
        Host.row(grid, 1).findViewById<View>(R.id.mCardViewClick).performClick()
        val page = Host.next(social, CommonViewActivity::class.java)
        assertEquals("https://photos.example.com/daldano-chapter", Screens.shown(page.findViewById(R.id.mWebView)))
    }

    /**
     * The only partner row has no images key at all, so the pager must build its page without an
     * image list.
     */
    @Test fun aPartnerWithoutImagesStillGetsItsPage() = Host.withTable("partners", listOf(JsonObject().apply {
        addProperty("id", 1); addProperty("title", "Plain Partner"); addProperty("description", "<p>Offer</p>"); addProperty("phone", "555")
    })) {
        val vip = Rows.fromHome(Host.home(), R.id.mRecyclerview, 7, VipPartnerActivity::class.java)
        page(vip.findViewById(R.id.mViewPager), "Plain Partner")
        // Makes the expression-bodied test return Unit rather than the View that page returns,
        // since JUnit runs only test methods that return nothing.
        Unit
    }

    @Test fun advertsAndDonationsKeepTheirRowsWhenGivenTheirOwnListAgain() {
        // Each adapter is built from a one-item list and then handed that same list through
        // updateArraylist; Host.keepsOwnList does the check.
        Host.keepsOwnList(arrayListOf(DataItem()), { activity, list -> AdvertisementAdapter(activity, list) }) { updateArraylist(it) }
        Host.keepsOwnList(arrayListOf(PaymentModel()), { activity, list -> PaymentAdapter(activity, list) }) { updateArraylist(it) }
    }
}

/*
 * Tests the events screen: its upcoming and past tabs, paging, pull to refresh, the row actions,
 * the event detail with its attendees and Going button, and events opened from a push. Each tab is
 * found as a fragment of the events screen and read through its list and its no-data text, and
 * rows are scrolled into view before use. The seeded data gives three upcoming and two past
 * events. Tests add events built with event() inside Host.added or empty the table with
 * Host.withTable, and one test changes the attendee store and then puts it back.
 */
package com.daldano.events

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.provider.CalendarContract
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.daldano.Host
import com.daldano.R
import com.daldano.controller.constants.AppConstant
import com.daldano.controller.retrofit.retrofitModel.events.eventAttendiesList.AttendiesList
import com.daldano.view.activities.home.HomeActivity
import com.daldano.view.activities.home.events.AllAttendiesActivity
import com.daldano.view.activities.home.events.EventDetailActivity
import com.daldano.view.activities.home.events.EventsActivity
import com.daldano.view.adapter.eventsAdapters.AllAtendiesAdapter
import com.daldano.view.adapter.eventsAdapters.AttendeesUserAdapter
import com.daldano.view.fragments.events.PastFragment
import com.daldano.view.fragments.events.UpcomingFragment
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class EventsTest {
    @Before fun setUp() { Host.start() }
    @After fun tearDown() = Host.reset()

    /**
     * Reads the backend's store on each use; tests lock it with synchronized when they read or
     * change it.
     */
    private val store get() = Host.backend.store

    /**
     * Uses the officer account by default; the Going test passes the member's email and password
     * instead.
     */
    private fun events(email: String = Host.AVA, password: String = "officer123") =
        Host.openLoggedIn(EventsActivity::class.java, email, password)

    /**
     * Takes the first fragment of type T on the events screen; requireView throws if that fragment
     * has no view yet.
     */
    private inline fun <reified T : Fragment> tab(events: EventsActivity): View =
        events.supportFragmentManager.fragments.first { it is T }.requireView()

    private fun list(tab: View): RecyclerView = tab.findViewById(R.id.mRecyclerview)

    /**
     * A list without an adapter counts as having no rows.
     */
    private fun rows(tab: View) = list(tab).adapter?.itemCount ?: 0

    /** The row at [position], scrolled into view and laid out. */
    private fun row(tab: View, position: Int): View {
        // A RecyclerView only has holders for rows near the screen, so the row is scrolled to and
        // awaited before its view is read.
        list(tab).scrollToPosition(position)
        Host.waitUntil("row $position") { list(tab).findViewHolderForAdapterPosition(position) != null }
        return list(tab).findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun event(id: Int, date: String) = JsonObject().apply {
        addProperty("id", id); addProperty("name", "Extra $id"); addProperty("image", "x.jpg"); addProperty("date", date)
        // Each added event runs one hour, from 10:00 to 11:00, and its date decides which tab it
        // lands in.
        addProperty("from_time", "10:00:00"); addProperty("to_time", "11:00:00"); addProperty("description", "<p>x</p>")
    }

    /** Opens the detail of the upcoming row at [position], as a tap on the row does. */
    private fun detail(events: EventsActivity, position: Int): EventDetailActivity {
        val upcoming = tab<UpcomingFragment>(events)
        // Waits for the three seeded upcoming rows so that position refers to a seeded event.
        Host.waitUntil("upcoming events") { rows(upcoming) == 3 }
        // mClickable is the row's tap target.
        row(upcoming, position).findViewById<View>(R.id.mClickable).performClick()
        return Host.next(events, EventDetailActivity::class.java)
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test fun tabsListUpcomingAndPastEventsAndRefreshReplacesTheList() {
        val events = events()
        val upcoming = tab<UpcomingFragment>(events)
        val past = tab<PastFragment>(events)
        Host.waitUntil("both tabs") { rows(upcoming) == 3 && rows(past) == 2 }
        // The first four texts of the first row are the name, the date as "month day,year", the
        // time range in 12-hour form, and the going count.
        assertEquals(listOf("Spring Networking Evening", "April 18,2099", "06:00 PM-09:00 PM", "1 People Going"),
            Host.texts(row(upcoming, 0)).take(4))
        assertEquals("Winter Social", row(past, 0).findViewById<TextView>(R.id.mName).text)

        // The added event is dated before every seeded upcoming event, so after the refresh it
        // becomes row 0 of four.
        Host.added("events", listOf(event(90, "2099-01-01"))) {
            Host.pull(upcoming.findViewById(R.id.mSwipeRefreshLayout))
            Host.waitUntil("refreshed list") { rows(upcoming) == 4 }
            assertEquals("Extra 90", row(upcoming, 0).findViewById<TextView>(R.id.mName).text)
            // The refreshing indicator is off once the new list is shown.
            assertTrue(!upcoming.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).isRefreshing)
        }
    }

    /** Each tab's list and no-data text visibility, and its row count. */
    private fun shown(tab: View) = listOf(list(tab).visibility, tab.findViewById<View>(R.id.noDataFoundText).visibility, rows(tab))

    @Test fun emptyTabsShowTheirTextUntilARefreshFindsEvents() {
        // withTable returns the block's value, so both tab views are kept for use after the table
        // is restored.
        val tabs = Host.withTable("events", emptyList()) {
            val events = events()
            val upcoming = tab<UpcomingFragment>(events)
            val past = tab<PastFragment>(events)
            Host.waitUntil("empty texts") {
                upcoming.findViewById<View>(R.id.noDataFoundText).visibility == View.VISIBLE &&
                    past.findViewById<View>(R.id.noDataFoundText).visibility == View.VISIBLE
            }
            // Each tab has its own empty text.
            assertEquals(events.getString(R.string.no_upcoming), upcoming.findViewById<TextView>(R.id.noDataFoundText).text)
            assertEquals(events.getString(R.string.no_past), past.findViewById<TextView>(R.id.noDataFoundText).text)
            listOf(upcoming, past)
        }
        // The seeded events are back: a pull shows them in place of the text.
        tabs.forEach { Host.pull(it.findViewById(R.id.mSwipeRefreshLayout)) }
        // After the pulls, the tabs hold the seeded three and two rows again.
        Host.waitUntil("refreshed tabs") { tabs.map { rows(it) } == listOf(3, 2) }
        // For each tab in turn, the list is visible, the empty text is gone, and the row count is
        // as seeded.
        assertEquals(listOf(View.VISIBLE, View.GONE, 3, View.VISIBLE, View.GONE, 2), tabs.flatMap { shown(it) })
    }

    @Test fun anEmptyLaterPageKeepsTheEventsShown() {
        // Assigned inside the block and read after it, once the added events are gone.
        lateinit var tabs: List<View>
        // Adds twenty far-future and twenty past events, so each tab needs a second page beyond
        // its first 20.
        Host.added("events", (1..20).map { event(100 + it, "2098-01-%02d".format(it)) } +
            (1..20).map { event(200 + it, "2019-01-%02d".format(it)) }) {
            val events = events()
            tabs = listOf(tab<UpcomingFragment>(events), tab<PastFragment>(events))
            // Each tab's first page holds 20 rows.
            Host.waitUntil("first pages") { tabs.all { rows(it) == 20 } }
        }
        // The added events are gone, so each tab's second page comes back empty.
        tabs.forEach { list(it).scrollBy(0, 200) }
        // A hidden progress bar in each tab means its second page request has finished.
        Host.waitUntil("second pages") { tabs.all { it.findViewById<View>(R.id.mProgressBar).visibility == View.GONE } }
        assertEquals(listOf(View.VISIBLE, View.GONE, 20, View.VISIBLE, View.GONE, 20), tabs.flatMap { shown(it) })
    }

    @Test fun anAttendeeWithoutAPictureGetsThePlaceholderInARecycledRow() {
        // A bare activity is enough context, because the adapters are driven directly without a
        // list.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The first attendee has a picture and the second has none.
        val attendees = arrayListOf(AttendiesList(AttendiesList.User("With", "a.jpg")), AttendiesList(AttendiesList.User("Without")))
        for (adapter in listOf(AllAtendiesAdapter(activity).apply { notifyArraylist(attendees) },
                AttendeesUserAdapter(activity).apply { notifyArraylist(attendees) })) {
            // The unchecked cast lets both adapters be driven through the same final
            // createViewHolder and bindViewHolder calls.
            @Suppress("UNCHECKED_CAST") val rows = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
            // Creates a single holder, of view type 0, under a plain FrameLayout.
            val holder = rows.createViewHolder(FrameLayout(activity), 0)
            rows.bindViewHolder(holder, 0)
            // Binding the same holder to the picture-less row reuses it the way a recycled row is
            // reused, and its image must still have a drawable.
            rows.bindViewHolder(holder, 1)
            assertNotNull(holder.itemView.findViewById<ImageView>(R.id.ivProfile).drawable)
        }
    }

    @Test fun eachTabLoadsTheNextPageAsTheUserScrollsDown() {
        // Adds twenty far-future and twenty past events on top of the seeded ones.
        Host.added("events", (1..20).map { event(100 + it, "2098-01-%02d".format(it)) } +
            (1..20).map { event(200 + it, "2019-01-%02d".format(it)) }) {
            val events = events()
            val upcoming = tab<UpcomingFragment>(events)
            val past = tab<PastFragment>(events)
            Host.waitUntil("first pages") { rows(upcoming) == 20 && rows(past) == 20 }
            // A drag scrolls in several steps before the next page arrives.
            for (tab in listOf(upcoming, past)) repeat(3) { list(tab).scrollBy(0, 200) }
            // The upcoming tab reaches 20 plus 3 = 23 and the past tab 20 plus 2 = 22, so each
            // second page brings the rest.
            Host.waitUntil("second pages") { rows(upcoming) == 23 && rows(past) == 22 }
            // Replies to any extra page requests would land now.
            Thread.sleep(300); Host.advance(10)
            // After the pause the counts are unchanged, so no extra page was added.
            assertEquals(listOf(View.VISIBLE, View.VISIBLE, 23, 22),
                listOf(list(upcoming).visibility, list(past).visibility, rows(upcoming), rows(past)))
        }
    }

    @Test fun rowSharesItsLinkAndAnUpcomingOneAddsToTheCalendar() {
        val events = events()
        val upcoming = tab<UpcomingFragment>(events)
        val past = tab<PastFragment>(events)
        Host.waitUntil("both tabs") { rows(upcoming) == 3 && rows(past) == 2 }
        row(upcoming, 0).findViewById<View>(R.id.mShareLay).performClick()
        // Sharing starts a chooser, and the intent it wraps carries the event's PDF link as text.
        val share = shadowOf(events).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://api.events-app.example/public/event-pdf/1", share.getStringExtra(Intent.EXTRA_TEXT))
        row(past, 0).findViewById<View>(R.id.mShareLay).performClick()
        val pastShare = shadowOf(events).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://chapter-app.example/public/event-pdf/4", pastShare.getStringExtra(Intent.EXTRA_TEXT))

        // Adding to the calendar starts an insert into the calendar provider's events.
        row(upcoming, 0).findViewById<View>(R.id.calendarLay).performClick()
        val calendar = shadowOf(events).nextStartedActivity
        assertEquals(Intent.ACTION_INSERT, calendar.action)
        assertEquals(CalendarContract.Events.CONTENT_URI, calendar.data)
        assertEquals("Spring Networking Evening", calendar.getStringExtra(CalendarContract.Events.TITLE))
        // set fixes the year down to the minute but keeps the current seconds and milliseconds,
        // which is why the checks below allow one minute.
        val begin = Calendar.getInstance().apply { set(2099, Calendar.APRIL, 18, 18, 0) }.timeInMillis
        assertTrue(Math.abs(calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0) - begin) < 60_000)
        // The end time is three hours after the start, matching the row's 06:00 PM-09:00 PM slot.
        assertTrue(Math.abs(calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0) - begin - 3 * 3600_000L) < 60_000)
        row(past, 0).findViewById<View>(R.id.calendarLay).performClick()
        // A past event's calendar button starts nothing.
        assertNull(shadowOf(events).nextStartedActivity)
    }

    @Test fun detailShowsTheEventAndItsAttendeesAndViewAllListsThemAll() {
        val detail = detail(events(), 2)
        // The attendee count is awaited before the other detail texts are read.
        Host.waitUntil("attendees") { text(detail, R.id.noOfPeople) == "2 people going" }
        assertEquals("Founders Day Breakfast", text(detail, R.id.mTitle))
        assertEquals("September 12,2099", text(detail, R.id.mDate))
        assertEquals("08:00 AM-10:00 AM", text(detail, R.id.mTime))
        // trim drops the whitespace around the description's HTML once it is shown as text.
        assertEquals("Celebrating the chapter's founding.", text(detail, R.id.mDescriptionText).trim())
        val grid = detail.findViewById<RecyclerView>(R.id.mRecyclerview)
        // childCount counts only the laid-out rows, so this waits until both attendees are on
        // screen.
        Host.waitUntil("grid") { grid.childCount == 2 }
        assertEquals(listOf("Ava Marlowe", "Carla Nunez"), Host.texts(grid))
        // The image address points at a host that doesn't load, so the placeholder shows.
        Host.waitUntil("image") { detail.findViewById<View>(R.id.mEventImage).visibility == View.VISIBLE }
        assertEquals(View.GONE, detail.findViewById<View>(R.id.mProgressBarUserLay).visibility)

        // View all opens the full attendee list.
        Host.click(detail, R.id.mViewAll)
        val all = Host.next(detail, AllAttendiesActivity::class.java)
        val allList = all.findViewById<RecyclerView>(R.id.mRecyclerview)
        Host.waitUntil("all attendees") { allList.childCount == 2 }
        assertTrue(Host.texts(allList).containsAll(listOf("Ava Marlowe", "Carla Nunez")))
    }

    @Test fun goingAddsTheMemberReloadsAttendeesAndBackRaisesTheRowCount() {
        // Uses the member account, which does not yet attend the first upcoming event.
        val events = events(Host.BEN, "member123")
        val detail = detail(events, 0)
        try {
            val going = detail.findViewById<TextView>(R.id.mGoing)
            // Before the tap there is one attendee and the Going button is shown.
            Host.waitUntil("detail") { text(detail, R.id.noOfPeople) == "1 people going" && going.visibility == View.VISIBLE }
            Host.click(detail, R.id.mGoing)
            Host.waitUntil("attendees reloaded") { text(detail, R.id.noOfPeople) == "2 people going" }
            // Event 1's attendee ids in the store are now 1 and 2.
            assertEquals(listOf(1, 2), synchronized(store) { store.attendees[1]!!.toList() })
            assertTrue(Host.texts(detail.findViewById<View>(R.id.mRecyclerview)).contains("Ben Okoro"))
            // After the tap, the button's background is the color_99454545 colour.
            assertEquals(ContextCompat.getColor(detail, R.color.color_99454545), (going.background as ColorDrawable).color)

            // Attending already: Going sends nothing more.
            val shown = ShadowDialog.getShownDialogs().size
            // Counting the shown dialogs before and after shows that the second tap opened no new
            // dialog.
            Host.click(detail, R.id.mGoing)
            assertEquals(shown, ShadowDialog.getShownDialogs().size)

            // Going back sets the result that the events screen reads: RESULT_CODE plus the new
            // count "2".
            detail.onBackPressed()
            assertEquals(AppConstant.RESULT_CODE, shadowOf(detail).resultCode)
            assertEquals("2", shadowOf(detail).resultIntent.getStringExtra(AppConstant.COUNT))
            // The result is handed to the events screen with receiveResult.
            shadowOf(events).receiveResult(detail.intent, shadowOf(detail).resultCode, shadowOf(detail).resultIntent)
            // The first upcoming row updates its going count from that result.
            Host.waitUntil("row count") {
                row(tab<UpcomingFragment>(events), 0).findViewById<TextView>(R.id.mAttendees).text == "2 People Going"
            }
        } finally {
            // Puts event 1's attendees back to the single seeded id, even when an assertion above
            // failed.
            synchronized(store) { store.attendees[1] = mutableListOf(1) }
        }
    }

    @Test fun pastEventHasNoGoing() {
        val events = events()
        val past = tab<PastFragment>(events)
        Host.waitUntil("past events") { rows(past) == 2 }
        row(past, 0).findViewById<View>(R.id.mClickable).performClick()
        val detail = Host.next(events, EventDetailActivity::class.java)
        Host.waitUntil("detail") { text(detail, R.id.noOfPeople) == "2 people going" }
        // A past event's detail hides Going.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.mGoing).visibility)
    }

    @Test fun eventWithoutAnImageShowsItsDetail() {
        // The added event has no image key at all.
        Host.added("events", listOf(event(91, "2099-02-01").apply { remove("image") })) {
            Host.login()
            // Sends a push of type "Event" for id 91; Host.tapOf supplies the intent that a tap
            // opens the detail with.
            Host.push("Event", "91", title = "New event", body = "Extra")
            val detail = Host.open(EventDetailActivity::class.java, Host.tapOf())
            Host.waitUntil("detail") { text(detail, R.id.mTitle) == "Extra 91" }
            // The description HTML is shown as its plain text.
            assertEquals("x", text(detail, R.id.mDescriptionText).trim())
            // Without an image, the image view is still shown and the progress layout is hidden.
            assertEquals(listOf(View.VISIBLE, View.GONE), listOf(R.id.mEventImage, R.id.mProgressBarUserLay).map { detail.findViewById<View>(it).visibility })
        }
    }

    @Test fun eventPushOpensItsDetailAndBackGoesHome() {
        Host.login()
        Host.push("Event", "3", title = "New event", body = "Founders Day")
        val detail = Host.open(EventDetailActivity::class.java, Host.tapOf())
        Host.waitUntil("detail") { text(detail, R.id.mTitle) == "Founders Day Breakfast" }
        // Going back from a detail opened by a push starts the home screen and finishes the
        // detail.
        detail.onBackPressed()
        val home = shadowOf(detail).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, home.component?.className)
        assertTrue(detail.isFinishing)
    }
}

/*
 * Shows past events in a paged list with pull-to-refresh, and opens an event's detail screen when
 * a row is tapped. On the first view creation the fragment builds its views, registers itself as
 * the listener of EventServices and requests page 1. Each answer arrives in getEventListListener,
 * which appends or replaces rows and hides the refresh spinner and the footer progress bar.
 * Scrolling down asks for the next page, guarded by isLoading and isNextPageUrl. When the detail
 * screen returns a count, the tapped row's attendee count is updated in place.
 */
package com.daldano.view.fragments.events

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.daldano.R
import com.daldano.controller.constants.AppConstant
import com.daldano.controller.interfaces.homeListeners.eventListener.EventListListener
import com.daldano.controller.retrofit.apiServicesClass.eventsServiceClass.EventServices
import com.daldano.controller.retrofit.retrofitModel.events.event.EventList
import com.daldano.view.activities.home.events.EventDetailActivity
import com.daldano.view.activities.home.events.EventsActivity
import com.daldano.view.adapter.eventsAdapters.PastAdapter

class PastFragment : Fragment(), EventListListener {

    private var mRootView: View? = null
    private var mRecyclerview: RecyclerView? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    private var mPbLoadMore: ProgressBar? = null
    private var mLayCard: LinearLayout? = null
    private var arraylist: ArrayList<EventList>? = null
    private var noDataFoundText: TextView? = null
    private var pastAdapter: PastAdapter? = null
    private var eventServices: EventServices? = null

    private var isSwipe: Boolean = false
    private var isLoading = true
    private var isNextPageUrl: Boolean = false
    private var mItemPosition = -1
    private var limit = 20
    private var page = 1
    private var mVisibleItemCount: Int = 0
    private var mTotalItemCount: Int = 0
    private var mPastVisibleItems: Int = 0
    private var mEventModel: EventList? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The root view is kept in a field, so inflating, wiring and the first request happen once
        // per fragment instance; later calls return the same view.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_past_events, container, false)

            // The listener is registered before callApi so the first answer reaches this fragment;
            // any exception here is printed and the view is still returned.
            try {
                initViews()
                eventServices =
                    EventServices(activity as EventsActivity)
                eventServices!!.getEventListResponseListener(this)
                callApi()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return mRootView
    }

    private fun initViews() {

        arraylist = ArrayList()
        mRecyclerview = mRootView?.findViewById(R.id.mRecyclerview)
        mSwipeRefreshLayout = mRootView?.findViewById(R.id.mSwipeRefreshLayout)
        // The spinner is turned on at once because the first request follows immediately;
        // getEventListListener turns it off.
        mSwipeRefreshLayout?.isRefreshing = true
        setRefreshListener()
        mPbLoadMore = mRootView?.findViewById(R.id.mProgressBar)
        mLayCard = mRootView?.findViewById(R.id.mLayCard)
        noDataFoundText = mRootView?.findViewById(R.id.noDataFoundText)
        setAdapter()
    }

    private fun setRefreshListener() {
        mSwipeRefreshLayout?.setOnRefreshListener {
            // Resetting to page 1 and setting isSwipe makes the next non-empty answer replace the
            // shown rows instead of appending to them.
            page = 1
            isSwipe = true
            mSwipeRefreshLayout?.isRefreshing = true
            callApi()
        }
    }

    private fun callApi() {
        // Limit and page go out as strings, with 20 items per page by default.
        eventServices?.getEventList(AppConstant.ORDER_BY_PAST, limit.toString(), page.toString(), "")
    }

    private fun setAdapter() {
        val mLinearLayoutManager = LinearLayoutManager(requireActivity())
        pastAdapter = PastAdapter(requireActivity(),object : PastAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int) {
                mItemPosition = position
                // The tapped position and model are remembered so onActivityResult can write the
                // returned count back into the same row.
                mEventModel = arraylist!![position]
                val bundle = Bundle()
                bundle.putString("EventId",arraylist!![position].id.toString())
                bundle.putString("Event_type",AppConstant.ORDER_BY_PAST)

                val intent = Intent(context, EventDetailActivity::class.java).putExtras(bundle)
                startActivityForResult(intent, 0)
            }
        })
        mRecyclerview?.layoutManager = mLinearLayoutManager
        mRecyclerview?.adapter = pastAdapter

        mRecyclerview?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Request the next page while scrolling down
                if (dy > 0) {
                    // These three counts are stored, but the load decision below uses only the two
                    // flags.
                    mVisibleItemCount = (mRecyclerview?.layoutManager as LinearLayoutManager).childCount
                    mTotalItemCount = (mRecyclerview?.layoutManager as LinearLayoutManager).itemCount
                    mPastVisibleItems =
                        (mRecyclerview?.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    // isLoading is cleared before the call so further scroll events do not request
                    // the same page again; only a non-empty answer sets it back to true.
                    if (isLoading && !isNextPageUrl) {
                        isLoading = false
                        page++
                        mPbLoadMore?.visibility =View.VISIBLE
                        callApi()
                    }
                }
            }
        })
    }

    override fun getEventListListener(listModel: ArrayList<EventList>?, isNextPageUrl: Boolean) {
        this.isNextPageUrl = isNextPageUrl
        mSwipeRefreshLayout?.isRefreshing = false
        mPbLoadMore?.visibility = View.GONE
        // A null list throws here, since the size check uses a non-null assertion.
        if (listModel!!.size > 0) {
            isLoading = true
            // Events replace the no-data text an earlier empty answer showed.
            noDataFoundText?.visibility = View.GONE
            mRecyclerview?.visibility = View.VISIBLE
            if (isSwipe) {
                isSwipe = false
                // After a refresh, for example, 35 shown rows are cleared and the new page 1 rows
                // take their place.
                if (arraylist!!.size > 0) {
                    arraylist!!.clear()
                }
            }
            arraylist?.addAll(listModel)
            pastAdapter?.notifyArraylist(arraylist!!)
        } else {
            // An empty page after paging steps the page number back and keeps the events already
            // shown. For example, if page 3 is empty, page becomes 2, and the next scroll asks for
            // page 3 again. Only an empty first page shows the no-data text.
            if (page > 1) {
                page--
            } else {
                noDataFoundText?.visibility = View.VISIBLE
                mRecyclerview?.visibility = View.GONE
                noDataFoundText?.text = getString(R.string.no_past)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The count comes as a string extra and is parsed to Int; the request and result codes are
        // not checked, so any result carrying the extra updates the row.
        val mCount: Int? = data?.getStringExtra(AppConstant.COUNT)?.toInt()
        if (mCount != null) {
            mEventModel?.attendeesCnt = mCount
            // The row at the remembered position is replaced with the updated model, and the whole
            // list is passed to the adapter again.
            arraylist!![mItemPosition] = mEventModel!!
            pastAdapter?.notifyArraylist(arraylist!!)
        }
    }
}

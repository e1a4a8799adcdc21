/*
 * Shows a paged list of upcoming events. Pages are fetched through EventServices and come back to
 * getEventListListener, which this fragment registers itself for. The root view and the service
 * are built once in onCreateView and reused on later calls. The refresh handler, the scroll
 * listener and the callback share page, isLoading, isSwipe and isNextPageUrl: each request adjusts
 * them before callApi, and the callback settles them when the answer arrives. Tapping a row opens
 * the detail screen, and onActivityResult writes a returned attendee count back into that row.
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
import com.daldano.view.adapter.eventsAdapters.UpcomingAdapter

class UpcomingFragment : Fragment(), EventListListener {

    /**
     * Kept across onCreateView calls, so the same view, listeners and loaded list are returned
     * when the fragment's view is requested again.
     */
    private var mRootView: View? = null
    private var mRecyclerview: RecyclerView? = null
    private var mLayCard: LinearLayout? = null
    private var noDataFoundText: TextView? = null
    private var mPbLoadMore: ProgressBar? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    private var mAdapter: UpcomingAdapter? = null
    /**
     * Backing list for the adapter: each page is appended to it, and a swipe refresh clears it
     * before the new first page is added.
     */
    private var mEventArraylist: ArrayList<EventList>? = null
    private var eventServices: EventServices? = null
    /**
     * Together with mItemPosition, remembers the row opened in the detail screen so
     * onActivityResult knows which entry to update.
     */
    private var mEventModel: EventList? = null

    private var mPastVisibleItems = 0
    private var mVisibleItemCount = 0
    private var mTotalItemCount = 0
    private var isNextPageUrl = false
    private var isSwipe = false
    private var mItemPosition = -1

    // For endless scrolling
    private var limit = 20
    private var page = 1
    /**
     * Starts true so the first downward scroll may request a page. It is false while a scroll
     * request is pending and becomes true again only when a non-empty page arrives.
     */
    private var isLoading = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflating only when no root view exists keeps onCreateView from resetting the list and
        // paging state.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_upcomming_events, container, false)
            try {
                initViews()
                // The cast requires the host to be EventsActivity. If it fails, the catch below
                // leaves eventServices null, and callApi then sends nothing.
                eventServices = EventServices(activity as EventsActivity)
                // Registered before the first callApi so the first answer reaches
                // getEventListListener.
                eventServices?.getEventListResponseListener(this)
                callApi()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return mRootView
    }

    private fun initViews() {
        mEventArraylist = ArrayList()

        mRecyclerview = mRootView?.findViewById(R.id.mRecyclerview)
        mSwipeRefreshLayout = mRootView?.findViewById(R.id.mSwipeRefreshLayout)
        // The spinner shows during the first load and is turned off by the callback.
        mSwipeRefreshLayout?.isRefreshing = true
        setRefreshListener()
        mPbLoadMore = mRootView?.findViewById(R.id.mProgressBar)
        mLayCard = mRootView?.findViewById(R.id.mLayCard)
        noDataFoundText = mRootView?.findViewById(R.id.noDataFoundText)

        setAdapter()
    }

    private fun setRefreshListener() {
        mSwipeRefreshLayout?.setOnRefreshListener {
            // A pull reloads from page 1, and isSwipe makes the callback replace the list instead
            // of appending. For example, after scrolling to page 3 (60 events at limit 20), a pull
            // clears those 60 and shows the fresh first 20.
            page = 1
            isSwipe = true
            mSwipeRefreshLayout?.isRefreshing = true
            callApi()
        }
    }

    private fun callApi() {
        eventServices?.getEventList(
            AppConstant.ORDER_BY_UPCOMING, limit.toString(),
            page.toString(), ""
        )
    }

    private fun setAdapter() {
        mAdapter = UpcomingAdapter(requireActivity(), object : UpcomingAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int) {
                mItemPosition = position
                // The position indexes mEventArraylist directly, which matches the adapter because
                // notifyArraylist is always given this same list.
                mEventModel = mEventArraylist!![position]
                val bundle = Bundle()
                bundle.putString("EventId", mEventArraylist!![position].id.toString())
                bundle.putString("Event_type", AppConstant.ORDER_BY_UPCOMING)
                val intent = Intent(context, EventDetailActivity::class.java)
                intent.putExtras(bundle)
                // The request code is not checked in onActivityResult, so any returned result
                // carrying the count updates the stored row.
                startActivityForResult(intent, 0)
            }
        })

        mRecyclerview?.let {
            it.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            it.adapter = mAdapter
        }

        mRecyclerview?.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // dy is positive only when scrolling down, so scrolling up never requests a page.
                if(dy > 0) {
                    mVisibleItemCount = (mRecyclerview?.layoutManager as LinearLayoutManager).childCount
                    mTotalItemCount = (mRecyclerview?.layoutManager as LinearLayoutManager).itemCount
                    mPastVisibleItems =
                        (mRecyclerview?.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

                    // A page is requested on a downward scroll while the last response reported
                    // a further page and no request is outstanding; the counts read above do not
                    // gate the call.
                    if (isLoading && !isNextPageUrl) {
                        // Clearing isLoading before the call stops further scroll events from
                        // requesting until a non-empty answer arrives.
                        isLoading = false
                        page++
                        mPbLoadMore?.visibility = View.VISIBLE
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

        // The !! makes a null list throw rather than count as empty.
        if (listModel?.size!! > 0) {
            isLoading = true
            // Events replace the no-data text an earlier empty answer showed.
            noDataFoundText?.visibility = View.GONE
            mRecyclerview?.visibility = View.VISIBLE
            if (isSwipe) {
                isSwipe = false
                // A refresh that returns events clears the old ones first, so page 1 is not shown
                // twice.
                if (mEventArraylist?.size!! > 0)
                mEventArraylist?.clear()
            }
            mEventArraylist?.addAll(listModel)
            mAdapter?.notifyArraylist(mEventArraylist!!)

        } else {
            // An empty page undoes the increment made before the request, so the next scroll asks
            // for the same page again, and keeps the events already shown; page never drops below
            // 1. Only an empty first page shows the no-data text.
            if (page > 1)
                page--
            else {
                noDataFoundText?.visibility = View.VISIBLE
                mRecyclerview?.visibility = View.GONE
                noDataFoundText?.text = getString(R.string.no_upcoming)
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The count arrives as a string extra and is parsed to Int. If there is no data or no
        // extra, change stays null and nothing is updated.
        val change = data?.getStringExtra(AppConstant.COUNT)?.toInt()
        change?.let {
            mEventModel?.attendeesCnt = it
            // Storing the updated model at the remembered position and re-notifying the adapter
            // redraws that row with its new attendee count.
            mEventArraylist!![mItemPosition] = mEventModel!!
            mAdapter?.notifyArraylist(mEventArraylist!!)
        }
    }
}

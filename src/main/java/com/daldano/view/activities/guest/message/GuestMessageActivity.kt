/*
 * Shows a paged list of guest message alerts. onCreate clears the "key_is_message" preference,
 * registers this activity as listener with GuestServiceClass and NetworkConnectionUtil, and then
 * lets initViews build the adapter and request page 1. Requests run on a new thread, and results
 * come back through getMessageAlertListener, which appends them or, after a swipe, replaces the
 * list. A downward scroll asks for the next page, while a swipe resets to page 1. page, isLoading,
 * isNextPageUrl and isSwipe are shared between the scroll listener, the refresh listener and that
 * callback.
 */
package com.daldano.view.activities.guest.message

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.daldano.R
import com.daldano.controller.interfaces.homeListeners.messageAlert.MessageAlertListener
import com.daldano.controller.interfaces.networkListener.NetworkListener
import com.daldano.controller.retrofit.apiServicesClass.guestServiceClass.GuestServiceClass
import com.daldano.controller.sharedPreferences.PrefData
import com.daldano.controller.utils.CommonUtils
import com.daldano.controller.utils.NetworkConnectionUtil
import com.daldano.model.homeModel.messageModel.MessageAlertModel
import com.daldano.view.adapter.guestAdapter.messageAdapter.GuestMessageAdapter

@Suppress("NAME_SHADOWING")
class GuestMessageActivity : AppCompatActivity(), View.OnClickListener, NetworkListener,
    MessageAlertListener {

    private var mPbLoadMore: ProgressBar? = null
    private var mToolbarText: TextView? = null
    private var mBackImg: ImageView? = null
    private var mRecyclerview: RecyclerView? = null
    private var mGuestServiceClass: GuestServiceClass? = null
    private var mAdapter: GuestMessageAdapter? = null
    private var arrayList: ArrayList<MessageAlertModel>? = null
    private var noDataFoundText: TextView? = null

    /**
     * Both are sent as strings. page starts at 1, rises on scroll, resets to 1 on swipe and drops
     * by one when a later page comes back empty with an empty list.
     */
    private var limit = 20
    private var page = 1
    /**
     * True means no scroll-triggered request is pending. It goes false when scrolling fires a
     * request and returns to true only when a non-empty result arrives, so after an empty page,
     * scroll paging stays off.
     */
    private var isLoading = true
    private var mPastVisibleItems: Int = 0
    private var mVisibleItemCount: Int = 0
    private var mTotalItemCount: Int = 0
    /**
     * Copied from each callback; while it is true, scrolling requests no further page.
     */
    private var isNextPageUrl = false
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * Set by a swipe so the next non-empty result replaces the list instead of being appended.
     */
    private var isSwipe = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_alert)
        try {
            PrefData.setBooleanPrefs(
                this, "key_is_message",
                false
            )
            mGuestServiceClass = GuestServiceClass(this)
            // Registered before initViews so the listener is in place before the first request is
            // sent.
            mGuestServiceClass?.getMessageAlertListener(this)
            NetworkConnectionUtil.getNetworkListener(this)
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)
        mToolbarText = findViewById(R.id.mToolbarText)

        mToolbarText?.visibility = View.VISIBLE
        mToolbarText?.text = getString(R.string.messageAlert)
        noDataFoundText = findViewById(R.id.noDataFoundText)

        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout)
        // Shows the spinner for the first load; only getMessageAlertListener turns it off.
        mSwipeRefreshLayout?.isRefreshing = true
        setRefreshListener()

        mPbLoadMore = findViewById(R.id.mProgressBar)
        mRecyclerview = findViewById(R.id.mRecyclerview)
        setAdapter()
        getMessageAlertApi()
    }

    private fun setRefreshListener() {
        mSwipeRefreshLayout?.setOnRefreshListener {
            // The list is not cleared here. Old items stay visible until a non-empty result
            // arrives and the callback clears them.
            page = 1
            isSwipe = true
            mSwipeRefreshLayout?.isRefreshing = true
            getMessageAlertApi()
        }
    }

    private fun setAdapter() {
        arrayList = ArrayList()
        mAdapter = GuestMessageAdapter(this, arrayList!!)
        val mLinearLayoutManager = LinearLayoutManager(this)
        mRecyclerview!!.layoutManager = mLinearLayoutManager
        mRecyclerview!!.adapter = mAdapter
        mRecyclerview?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy > 0) { //check for scroll down
                    mVisibleItemCount = (mRecyclerview?.layoutManager as LinearLayoutManager).childCount
                    mTotalItemCount = (mRecyclerview?.layoutManager as LinearLayoutManager).itemCount
                    mPastVisibleItems =
                        (mRecyclerview?.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    // While a next page exists (isNextPageUrl false) and no page request is
                    // pending (isLoading), a downward scroll raises page and requests it; there is
                    // no check of position.
                    if (isLoading && !isNextPageUrl) {
                        // Clearing the flag before the request makes further scroll events ignore
                        // paging. For example, page 1 becomes 2 once, and later scrolls ask for
                        // nothing until the callback sets isLoading true again.
                        isLoading = false
                        page++
                        mPbLoadMore?.visibility = View.VISIBLE
                        getMessageAlertApi()
                    }
                }
            }
        })
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mBackImg -> onBackPressed()
        }
    }

    /**
     * Does not call super, so all back handling is left to CommonUtils.backPress.
     */
    override fun onBackPressed() {
        CommonUtils.backPress(this)
    }

    private fun getMessageAlertApi() {
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            // limit and page are read when the thread runs, so they use whatever values are
            // current at that moment.
            Thread {
                mGuestServiceClass?.getMessageAlertApi(limit.toString(), page.toString(), "")
            }.start()
        } else {
            NetworkConnectionUtil.showInternetDialog(this, false, true)
        }
    }

    /**
     * When isEventClick is true, this repeats the request for the current page with the refresh
     * spinner shown.
     */
    override fun getNetworkListener(isEventClick: Boolean) {
        if (isEventClick) {
            mSwipeRefreshLayout?.isRefreshing = true
            // when network is back then call api
            getMessageAlertApi()
        }
    }

    override fun getMessageAlertListener(
        mMessage: String,
        mArrayList: ArrayList<MessageAlertModel>,
        isNextPageUrl: Boolean
    ) {
        // Both loaders are hidden before the size check, so they also stop on an empty result.
        this.isNextPageUrl = isNextPageUrl
        mPbLoadMore?.visibility = View.GONE
        mSwipeRefreshLayout?.isRefreshing = false
        if (mArrayList.size > 0) {
            isLoading = true
            // After a swipe, page 1's items replace the old list. If the swipe result is empty,
            // isSwipe stays true and the list is not cleared until a later non-empty result.
            if (isSwipe) {
                isSwipe = false
                if (arrayList?.size!! > 0) {
                    arrayList?.clear()
                }
            }
            arrayList?.addAll(mArrayList)
            mAdapter?.notifyDataSetChanged()
            noDataFoundText?.visibility = View.GONE
            mRecyclerview?.visibility = View.VISIBLE
        } else {
            // An empty result while items are shown changes nothing, and page stays raised. With
            // no items, page 2 returning empty sets page back to 1 and shows the no-message text.
            if (arrayList?.size == 0) {
                if (page > 1) {
                    page--
                }
                noDataFoundText?.visibility = View.VISIBLE
                mRecyclerview?.visibility = View.GONE
                noDataFoundText?.text = getString(R.string.no_message_found)
            }
        }
    }
}

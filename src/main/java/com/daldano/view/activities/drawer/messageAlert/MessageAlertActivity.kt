/*
 * Lists message alerts in pages of 20, with pull-to-refresh and load-more on scroll. onCreate sets
 * the "key_is_message" preference to false, registers this activity with the home service and
 * NetworkConnectionUtil, and initViews asks for page 1. A downward scroll requests the next page
 * only while isLoading is true and isNextPageUrl is false. isLoading is set false while that
 * request is pending and set true again only when a page with items comes back. A swipe resets
 * page to 1 and sets isSwipe, so the next response replaces the list instead of appending to it.
 * Every response arrives in getMessageAlertListener, which hides both spinners and either adds the
 * items or shows the empty-state text.
 */
package com.daldano.view.activities.drawer.messageAlert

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
import com.daldano.controller.retrofit.apiServicesClass.homeServices.HomeServiceClass
import com.daldano.controller.sharedPreferences.PrefData
import com.daldano.controller.utils.CommonUtils
import com.daldano.controller.utils.NetworkConnectionUtil
import com.daldano.model.homeModel.messageModel.MessageAlertModel
import com.daldano.view.adapter.drawerAdapters.MessageAlertAdapter

class MessageAlertActivity : AppCompatActivity(), View.OnClickListener, NetworkListener, MessageAlertListener {

    private var mBackImg: ImageView? = null
    private var mToolbarText: TextView? = null
    private var noDataFoundText: TextView? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    private var mRecyclerview: RecyclerView? = null
    private var mAdapter: MessageAlertAdapter? = null
    private var mHomeService: HomeServiceClass? = null
    private var arrayList: ArrayList<MessageAlertModel>? = null
    private var mPbLoadMore: ProgressBar? = null
    /**
     * Page size, sent as a string with every request.
     */
    private var limit = 20
    /**
     * One-based page number: raised by load-more, reset to 1 by a swipe, and stepped back by one
     * after an empty response while the list is empty.
     */
    private var page = 1
    /**
     * Set by a swipe and consumed by the next non-empty response, which then clears the list
     * before adding.
     */
    private var isSwipe = false
    /**
     * Load-more gate: true means no page request is pending.
     */
    private var isLoading = true
    private var mVisibleItemCount: Int = 0
    private var mTotalItemCount: Int = 0
    private var mPastVisibleItems: Int = 0
    /**
     * Last value reported by the response; load-more fires only while this is false.
     */
    private var isNextPageUrl = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_alert)
        try {
            PrefData.setBooleanPrefs(this, "key_is_message", false)
            mHomeService = HomeServiceClass(this)
            mHomeService!!.getMessageAlertListener(this)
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
        // The spinner is on from the start and is turned off by the first response.
        mSwipeRefreshLayout?.isRefreshing = true
        setRefreshListener()
        mPbLoadMore = findViewById(R.id.mProgressBar)
        mRecyclerview = findViewById(R.id.mRecyclerview)
        setAdapter()
        // The first request goes out with page 1 and limit 20.
        getMessageAlertApi()
    }

    private fun setRefreshListener() {
        mSwipeRefreshLayout?.setOnRefreshListener {
            // Example: after scrolling through pages 1 to 3 (60 items), a swipe sets page back to
            // 1, and the response clears those 60 items before adding the new first 20.
            page = 1
            isSwipe = true
            mSwipeRefreshLayout?.isRefreshing = true
            getMessageAlertApi()
        }
    }

    private fun setAdapter() {
        arrayList = ArrayList()
        mAdapter = MessageAlertAdapter(this, arrayList!!)
        mRecyclerview!!.layoutManager = LinearLayoutManager(this)
        mRecyclerview!!.adapter = mAdapter

        mRecyclerview?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls count; upward scrolls and dy of 0 never trigger a load.
                if (dy > 0) {
                    mVisibleItemCount =
                        (mRecyclerview?.layoutManager as LinearLayoutManager).childCount
                    mTotalItemCount =
                        (mRecyclerview?.layoutManager as LinearLayoutManager).itemCount
                    mPastVisibleItems =
                        (mRecyclerview?.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    // While the last response reported a next page (isNextPageUrl false) and no
                    // page request is pending (isLoading), a downward scroll moves page forward by
                    // one and requests it. The spinner at the bottom stays visible until the
                    // response arrives.
                    if (isLoading && !isNextPageUrl) {
                        // Closing the gate before requesting keeps further scroll events from
                        // asking for the same page again before the response arrives.
                        isLoading = false
                        page++
                        mPbLoadMore?.visibility = View.VISIBLE
                        getMessageAlertApi()

                    }
                }
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackImg -> onBackPressed()
        }
    }

    override fun onBackPressed() {
        CommonUtils.backPress(this)
    }

    private fun getMessageAlertApi() {
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            Thread {
                mHomeService?.getMessageAlertApi(limit.toString(), page.toString(), "")
            }.start()
        } else
            NetworkConnectionUtil.showInternetDialog(this, false, true)
    }

    /**
     * When isEventClick is true, the spinner is shown and the current page is requested again.
     */
    override fun getNetworkListener(isEventClick: Boolean) {
        if (isEventClick) {
            mSwipeRefreshLayout?.isRefreshing = true
            getMessageAlertApi()
        }
    }

    override fun getMessageAlertListener(
        mMessage: String,
        mArrayList: ArrayList<MessageAlertModel>,
        isNextPageUrl: Boolean
    ) {
        // Stored first, so the next scroll event already sees the latest value.
        this.isNextPageUrl = isNextPageUrl
        mPbLoadMore?.visibility = View.GONE
        mSwipeRefreshLayout?.isRefreshing = false
        if (mArrayList.size > 0) {
            // Reopens the load-more gate only when the page had items.
            isLoading = true
            if (isSwipe) {
                // Cleared so that only the first response after a swipe replaces the list.
                isSwipe = false
                if (this.arrayList?.size!! > 0)
                    this.arrayList?.clear()
            }
            this.arrayList?.addAll(mArrayList)
            mAdapter?.notifyDataSetChanged()
            noDataFoundText?.visibility = View.GONE
            mRecyclerview?.visibility = View.VISIBLE
        } else {
            // An empty page that arrives while items are already shown changes nothing on screen,
            // and isLoading stays false, so scrolling asks for no more pages until a later
            // response with items.
            if (arrayList?.size == 0) {
                // Stepping back keeps the next request on the last page that had data; page never
                // drops below 1 here.
                if (page > 1)
                    page -= 1
                noDataFoundText?.visibility = View.VISIBLE
                mRecyclerview?.visibility = View.GONE
                noDataFoundText?.text = getString(R.string.no_message_found)
            }
        }
    }
}

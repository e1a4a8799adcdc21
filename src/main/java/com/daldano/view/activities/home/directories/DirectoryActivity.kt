/*
 * Shows a paged, searchable directory list in a RecyclerView and opens a detail screen for a
 * tapped entry. Every load goes through getDirectoryApi, which checks connectivity and then calls
 * the home service on a background thread with the current limit, page and search text. Results
 * come back through getDirectoryList, which appends the rows, replaces the list or shows the empty
 * message. Search typing, swipe refresh and scrolling down adjust page and the flags isLoading,
 * isSwipe and mEditValue before calling getDirectoryApi, and the network callback just repeats the
 * request. getDirectoryList reads those same flags to decide how to merge each page.
 */
package com.daldano.view.activities.home.directories

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.daldano.R
import com.daldano.controller.interfaces.homeListeners.directory.DirectoryViewClickListener
import com.daldano.controller.interfaces.homeListeners.directory.GetDirectoryListListener
import com.daldano.controller.interfaces.networkListener.NetworkListener
import com.daldano.controller.retrofit.apiServicesClass.homeServices.HomeServiceClass
import com.daldano.controller.utils.CommonUtils
import com.daldano.controller.utils.NetworkConnectionUtil
import com.daldano.model.homeModel.directoryModel.DirectoryModel
import com.daldano.view.adapter.homeAdapters.DirectoryAdapter

class DirectoryActivity : AppCompatActivity(), View.OnClickListener, GetDirectoryListListener, NetworkListener {
    private var mBackImg: ImageView? = null
    private var mToolbarText: TextView? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    private var mRecyclerview: RecyclerView? = null
    private var mPbLoadMore: ProgressBar? = null
    /**
     * Passed to DirectoryAdapter in setAdapter; getDirectoryList changes it in place and then
     * calls notifyDataSetChanged, so setAdapter is the only place that creates it.
     */
    private var mArrayList: ArrayList<DirectoryModel>? = null
    private var mAdapter: DirectoryAdapter? = null
    private var mHomeService: HomeServiceClass? = null
    private var noDataFoundText: TextView? = null
    private var mSearchEdit: EditText? = null
    /**
     * Pagination variables
     * */
    private var limit: Int = 20
    /**
     * One-based page number sent with each request; search and swipe reset it to 1, a scroll
     * raises it, and an empty later page steps it back.
     */
    private var page: Int = 1
    private var mVisibleItemCount = 0
    private var mTotalItemCount = 0
    private var mPastVisibleItems = 0
    /**
     * Search text sent with each request; empty means the unfiltered list, and a nonempty value
     * makes getDirectoryList treat a result that no scroll started as a replacement.
     */
    private var mEditValue = ""
    /**
     * Copied from the latest response; the scroll listener only asks for another page while it is
     * false.
     */
    private var isNextPageUrl = false
    /**
     * True while no scroll-started request is pending; getDirectoryList sets it back to true on
     * every response, with or without rows.
     */
    private var isLoading = true
    /**
     * Set by swipe refresh so that the next page with rows replaces the list instead of being
     * appended to it.
     */
    private var isSwipe = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_directory)
        // Everything sits in one try, so an exception during setup is only printed, and any view
        // after the failing step stays null.
        try {
            mHomeService = HomeServiceClass(this)
            mHomeService?.getDirectoryList(this)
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
        mToolbarText?.text = resources.getString(R.string.directory)
        noDataFoundText = findViewById(R.id.noDataFoundText)
        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout)
        // The spinner shows from the start, and getDirectoryList turns it off when the first page
        // arrives.
        mSwipeRefreshLayout?.isRefreshing = true
        setRefreshListener()
        mPbLoadMore = findViewById(R.id.mProgressBar)
        mSearchEdit = findViewById(R.id.mSearchEdit)
        setEditTextListener()
        mRecyclerview = findViewById(R.id.mRecyclerview)
        setAdapter()
    }

    private fun setEditTextListener() {
        mSearchEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Every text change, each keystroke included, restarts from page 1 and sends its own
            // request.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (mSearchEdit!!.text.toString().isNotEmpty()) {
                    page = 1
                    mEditValue = mSearchEdit!!.text.toString()
                    getDirectoryApi()
                } else {
                    // Clearing the field empties the shown list at once and reloads page 1 without
                    // a filter; because isLoading is still true, that page lands in the now-empty
                    // list.
                    mEditValue = ""
                    page = 1
                    mArrayList?.clear()
                    mAdapter?.updateArraylist(mArrayList!!)
                    getDirectoryApi()
                }
            }

            override fun afterTextChanged(s: Editable) {

            }

        })
    }

    private fun setRefreshListener() {
        mSwipeRefreshLayout?.setOnRefreshListener {
            page = 1
            isSwipe = true
            mSwipeRefreshLayout?.isRefreshing = true
            getDirectoryApi()
        }
    }

    private fun setAdapter() {
        mArrayList = ArrayList()
        mAdapter = DirectoryAdapter(this, mArrayList!!)
        val linearLayoutManager = LinearLayoutManager(this)
        mRecyclerview!!.layoutManager = linearLayoutManager
        mRecyclerview!!.adapter = mAdapter
        mAdapter?.getDirectoryClick(object : DirectoryViewClickListener {
            override fun getDirectoryClick(mDirectoryModel: DirectoryModel) {
                val bundle = Bundle()
                // The tapped entry goes to DirectoryDetailActivity as a Parcelable under the key
                // "model", started for a result with request code 100.
                bundle.putParcelable("model", mDirectoryModel)
                CommonUtils.performIntentActivityResultBundle(this@DirectoryActivity, DirectoryDetailActivity::class.java, 100, bundle)
            }
        })
        mRecyclerview?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls can trigger loading. With isLoading true and isNextPageUrl
                // false, the first such scroll requests the next page; for example, page 1 becomes
                // 2, and when its rows arrive the 20 shown rows grow to 40.
                if (dy > 0) {
                    mVisibleItemCount = (mRecyclerview?.layoutManager as LinearLayoutManager).childCount
                    mTotalItemCount = (mRecyclerview?.layoutManager as LinearLayoutManager).itemCount
                    mPastVisibleItems = (mRecyclerview?.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    if (isLoading) {
                        if (!isNextPageUrl) {
                            // isLoading stays false until the page arrives, so further scrolls
                            // cannot start more requests meanwhile.
                            isLoading = false
                            page += 1
                            mPbLoadMore?.visibility = View.VISIBLE
                            getDirectoryApi()
                        }
                    }
                }
            }
        })
        // Initial load of page 1 with an empty search text.
        getDirectoryApi()
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.mBackImg) {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        // Back handling goes to CommonUtils.backPress instead of the default activity behaviour.
        CommonUtils.backPress(this)
    }

    private fun getDirectoryApi() {
        // checkConnection is called right before isConnected is read, so each request uses a fresh
        // check.
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            // The service call runs on a new plain Thread, and the lambda reads limit, page and
            // mEditValue when it runs, not when it was created.
            val thread = Thread {
                mHomeService?.getDirectoriesList(limit.toString(), page.toString(), mEditValue)
            }
            thread.start()
        } else {
            NetworkConnectionUtil.showInternetDialog(this, false, true)
        }
    }

    /**
     * Callback for one page of results. Rows are appended to mArrayList unless a swipe refresh or
     * an active search reset it first; an empty later page leaves the list alone and, on the search
     * or empty-list branches, steps page back so the same page is asked for again next time.
     */
    override fun getDirectoryList(arraylist: ArrayList<DirectoryModel>, isNextPageUrl: Boolean) {
        this.isNextPageUrl = isNextPageUrl
        mPbLoadMore?.visibility = View.GONE
        mSwipeRefreshLayout?.isRefreshing = false
        if (arraylist.size > 0) {
            if (isSwipe) {
                isSwipe = false
                if (mArrayList!!.size > 0) {
                    mArrayList?.clear()
                }

            }
            // During a search, a result from typing (isLoading true) replaces the list, while a
            // scroll-started page (isLoading false) is appended; for example, typing yields 20
            // fresh rows, and a scroll then adds 20 more.
            if (mEditValue.isNotEmpty()) {
                if (isLoading) {
                    if (mArrayList!!.size > 0) {
                        mArrayList?.clear()
                    }
                }
            }
            isLoading = true
            mArrayList?.addAll(arraylist)
            mAdapter?.notifyDataSetChanged()
            noDataFoundText?.visibility = View.GONE
            mRecyclerview?.visibility = View.VISIBLE
        } else {
            // The request is answered, so the next search result replaces the list again.
            isLoading = true
            when {
                mEditValue.isNotEmpty() -> {
                    // An empty later page means the increment made on scroll went past the end;
                    // undoing it keeps page at the last page that had rows, and the matches
                    // shown stay. Only an empty first page means nothing matches.
                    if (page > 1) {
                        page--
                    } else {
                        if (mArrayList!!.size > 0) {
                            mArrayList?.clear()
                            mAdapter?.notifyDataSetChanged()
                        }
                        noDataFoundText?.visibility = View.VISIBLE
                        mRecyclerview?.visibility = View.GONE
                        noDataFoundText?.text = resources.getString(R.string.no_directory_link_found)
                    }
                }
                // Reached only with no search text and an empty shown list, where the empty
                // message appears. An empty later page while rows are shown falls to the else
                // branch instead, leaving page raised.
                mArrayList?.size == 0 -> {
                    if (page > 1) {
                        page--
                    }
                    noDataFoundText?.visibility = View.VISIBLE
                    mRecyclerview?.visibility = View.GONE
                    noDataFoundText?.text = resources.getString(R.string.no_directory_link_found)
                }
                else -> {

                }
            }
        }
    }

    override fun getNetworkListener(isEventClick: Boolean) {
        // Only a call with isEventClick true shows the refresh spinner and repeats the request for
        // the current page and search text.
        if (isEventClick) {
            mSwipeRefreshLayout?.isRefreshing = true
            getDirectoryApi()
        }
    }
}

/*
 * Shows a searchable, page-by-page list of documents together with a horizontal advertisement
 * list. Every document fetch goes through getDocumentApi, which checks connectivity and, when
 * online, asks HomeServiceClass on a new thread for one page of limit items matching mEditValue;
 * the answer comes back through getDocumentListener, which merges it into mArraylist and shows
 * either the list or the empty-state text. The fields page, isLoading, isSwipe and isNextPageUrl
 * are shared by the search watcher, swipe refresh, scroll listener and that callback, and together
 * decide whether a response replaces or extends the list. When offline, a dialog is shown and
 * getNetworkListener repeats the fetch. Ads are requested once during setup and arrive through
 * advertisementListener.
 */
package com.daldano.view.activities.home.documents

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
import com.daldano.controller.interfaces.advertisementListener.AdvertisementListener
import com.daldano.controller.interfaces.homeListeners.document.DocumentListener
import com.daldano.controller.interfaces.networkListener.NetworkListener
import com.daldano.controller.retrofit.apiServicesClass.advertisementServiceClass.AdvertisementServiceClass
import com.daldano.controller.retrofit.apiServicesClass.homeServices.HomeServiceClass
import com.daldano.controller.retrofit.retrofitModel.advertisement.DataItem
import com.daldano.controller.utils.CommonUtils
import com.daldano.controller.utils.NetworkConnectionUtil
import com.daldano.model.homeModel.documentModel.DocumentModel
import com.daldano.view.adapter.advertisementAdapter.AdvertisementAdapter
import com.daldano.view.adapter.homeAdapters.DocumentAdapter

import java.util.ArrayList

class DocumentActivity : AppCompatActivity(), View.OnClickListener, DocumentListener, NetworkListener, AdvertisementListener {

    private var mBackImg: ImageView? = null
    private var mToolbarText: TextView? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    private var mRecyclerview: RecyclerView? = null
    private var mAdapter: DocumentAdapter? = null
    private var mArraylist: ArrayList<DocumentModel>? = null
    private var noDataFoundText: TextView? = null
    /**
     * Set by swipe refresh so the next non-empty response clears the old rows before adding.
     */
    private var isSwipe = false
    private var mHomeService: HomeServiceClass? = null
    private var mPbLoadMore: ProgressBar? = null
    /**
     * Copied from each response and checked by the scroll listener before asking for another page.
     */
    private var isNextPageUrl = false
    private var mSearchEdit: EditText? = null
    private var mAdArrayList: ArrayList<DataItem>? = ArrayList()
    private var mAdvertisementService: AdvertisementServiceClass? = null
    private var mAdRecyclerview: RecyclerView? = null
    private var mAdAdapter: AdvertisementAdapter? = null
    /**
     * Page size sent with every request.
     */
    private var limit = 20
    /**
     * One-based page number; reset to 1 by search and refresh, raised by scrolling, stepped back
     * on some empty responses.
     */
    private var page = 1
    /**
     * True when no scrolled page is outstanding; it also tells getDocumentListener whether a
     * search result replaces the list.
     */
    private var isLoading = true
    private var mVisibleItemCount = 0
    private var mTotalItemCount = 0
    private var mPastVisibleItems = 0
    /**
     * Records which request failed offline, so getNetworkListener knows what to retry.
     */
    private var mApiType = ""
    private var mEditValue = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_document)
        // Any exception during setup is only printed, leaving the activity with whatever views
        // were already bound.
        try {
            mAdvertisementService = AdvertisementServiceClass(this)
            mHomeService = HomeServiceClass(this)
            mHomeService?.getDocumentListener(this)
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
        mToolbarText?.text = getString(R.string.documents)
        noDataFoundText = findViewById(R.id.noDataFoundText)
        mSearchEdit = findViewById(R.id.mSearchEdit)
        setEditTextListener()
        mSwipeRefreshLayout = findViewById(R.id.mRefreshLayout)
        // The spinner is shown before the first fetch and is cleared in getDocumentListener.
        mSwipeRefreshLayout?.isRefreshing = true
        setRefreshListener()
        mPbLoadMore = findViewById(R.id.mProgressBar)
        mRecyclerview = findViewById(R.id.mRecyclerview)
        mAdRecyclerview = findViewById(R.id.mAdRecyclerview)
        setAdapter()
    }

    private fun setEditTextListener() {
        mSearchEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Each keystroke restarts at page 1 and fetches again; the non-empty branch keeps
                // the old rows, which are replaced later because isLoading is still true.
                if (mSearchEdit!!.text.toString().isNotEmpty()) {
                    page = 1
                    mEditValue = mSearchEdit?.text.toString()
                    getDocumentApi()
                } else {
                    page = 1
                    mEditValue = mSearchEdit?.text.toString()
                    // With the search emptied, the old matches are removed at once, and page 1 of
                    // the unfiltered list is appended to the empty list.
                    mArraylist?.clear()
                    mAdapter?.updateArraylist(mArraylist!!)
                    getDocumentApi()
                }
            }
            override fun afterTextChanged(s: Editable) {}
        })
    }

    private fun setRefreshListener() {
        mSwipeRefreshLayout?.setOnRefreshListener {
            page = 1
            isSwipe = true
            // page is reset before the fetch so the refresh loads the first page, and isSwipe
            // makes the response replace the list.
            mSwipeRefreshLayout?.isRefreshing = true
            getDocumentApi()
        }
    }

    private fun getDocumentApi() {
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            // The service call runs on a separate thread instead of the main thread; its result
            // arrives through getDocumentListener.
            Thread {
                mHomeService?.getDocumentCategories(
                        limit.toString(),
                        page.toString(),
                        mEditValue
                )
            }.start()
        } else {
            // When offline, no request is made and page keeps whatever value the caller set.
            mApiType = "document"
            NetworkConnectionUtil.showInternetDialog(this, false, true)
        }
    }

    private fun setAdapter() {
        mArraylist = ArrayList()
        mAdapter = DocumentAdapter(this, mArraylist!!)
        val manager = LinearLayoutManager(this)
        mRecyclerview?.layoutManager = manager
        mRecyclerview?.adapter = mAdapter
        mRecyclerview?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls can ask for more pages.
                if (dy > 0) {
                    mVisibleItemCount = (mRecyclerview?.layoutManager as LinearLayoutManager).childCount
                    mTotalItemCount = (mRecyclerview?.layoutManager as LinearLayoutManager).itemCount
                    mPastVisibleItems = (mRecyclerview?.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    // A page is requested on a downward scroll while the last response reported
                    // a further page (isNextPageUrl false) and no request is outstanding; the
                    // counts read above do not gate the call.
                    if (isLoading && !isNextPageUrl) {
                        // Clearing isLoading blocks further page requests until
                        // getDocumentListener sets it back. For example, with page 1 holding 20
                        // rows, a scroll sets page to 2, and a response of 20 more grows the list
                        // to 40.
                        isLoading = false
                        ++page
                        mPbLoadMore?.visibility = View.VISIBLE
                        getDocumentApi()
                    }
                }
            }
        })
        // Loads the first page as soon as the list is ready.
        getDocumentApi()
        // The ad adapter starts empty and is filled by advertisementListener.
        val list = ArrayList<DataItem>()
        mAdAdapter = AdvertisementAdapter(this, list)
        val manager1 = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mAdRecyclerview?.layoutManager = manager1
        mAdRecyclerview?.adapter = mAdAdapter
        mAdvertisementService?.getAdvertisementApi(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackImg -> onBackPressed()
        }
    }

    override fun onBackPressed() {
        // Back navigation is passed to CommonUtils instead of the default activity behaviour.
        CommonUtils.backPress(this)
    }

    override fun getDocumentListener(mMessage: String, arraylist: ArrayList<DocumentModel>, isNextPageUrl: Boolean) {
        // Spinners are hidden for every response, whether it holds rows or not.
        this.isNextPageUrl = isNextPageUrl
        mPbLoadMore?.visibility = View.GONE
        mSwipeRefreshLayout?.isRefreshing = false
        if (arraylist.size > 0) {
            if (isSwipe) {
                isSwipe = false
                // A refresh drops every old row, so the list shows only the new page 1.
                if (mArraylist?.size!! > 0)
                    mArraylist?.clear()
            }
            // With search text, isLoading true means a fresh search for page 1, which replaces the
            // list; false means a scrolled page, which is appended.
            if (mEditValue.isNotEmpty() && isLoading) {
                if (mArraylist?.size!! > 0)
                    mArraylist?.clear()
            }
            // Every non-empty response allows the next scrolled page to be requested.
            isLoading = true
            mArraylist?.addAll(arraylist)
            mAdapter?.notifyDataSetChanged()
            // The empty-state text from an earlier empty search is hidden again when rows arrive.
            noDataFoundText?.visibility = View.GONE
            mRecyclerview?.visibility = View.VISIBLE
        } else {
            // The request is answered, so the next search result replaces the list again.
            isLoading = true
            // An empty later page while searching steps page back, so the next scroll retries the
            // same page, and keeps the matches shown; only an empty first page clears the old
            // rows, so stale matches are not shown.
            if (mEditValue.isNotEmpty()) {
                // For example, an empty page 3 while searching sets page to 2, so the next scroll
                // asks for page 3 again.
                if (page > 1)
                    --page
                else {
                    if (mArraylist?.size!! > 0) {
                        mArraylist?.clear()
                        mAdapter?.notifyDataSetChanged()
                    }
                    noDataFoundText?.visibility = View.VISIBLE
                    mRecyclerview?.visibility = View.GONE
                    noDataFoundText?.text = getString(R.string.no_document_link_found)
                }
            } else if (mArraylist?.size == 0) {
                if (page > 1)
                    --page
                noDataFoundText?.visibility = View.VISIBLE
                mRecyclerview?.visibility = View.GONE
                noDataFoundText?.text = getString(R.string.no_document_link_found)
            }
        }
    }

    override fun getNetworkListener(isEventClick: Boolean) {
        // Only a retry from the dialog for a failed document fetch reloads the list, with the
        // refresh spinner shown.
        if (isEventClick && mApiType == "document") {
            mSwipeRefreshLayout?.isRefreshing = true
            getDocumentApi()
        }
    }

    override fun advertisementListener(arraylist: ArrayList<DataItem>?) {
        // The old ad list is emptied before the field points at the new list, which is then given
        // to the adapter.
        if (mAdArrayList?.size!! > 0)
            mAdArrayList?.clear()
        mAdArrayList = arraylist
        mAdAdapter?.updateArraylist(arraylist!!)
    }

}

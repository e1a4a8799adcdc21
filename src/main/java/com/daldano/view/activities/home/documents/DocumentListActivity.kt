/*
 * Shows a searchable, paged list of documents for the DocumentModel passed under the "model"
 * extra, with pull-to-refresh and load-more on scroll. The initial load, typing, refresh,
 * scrolling and the connection dialog's retry all set the page and search text, then call
 * getDocumentApi, which runs the HomeServiceClass request on a new thread. Results come back
 * through getDocumentListener. It uses the isSwipe, isLoading and search-text state to clear,
 * replace or append into the list that the adapter shares. Without a connection, the request is
 * marked for retry and a dialog is shown instead.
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
import com.daldano.controller.interfaces.homeListeners.document.DocumentListener
import com.daldano.controller.interfaces.networkListener.NetworkListener
import com.daldano.controller.retrofit.apiServicesClass.homeServices.HomeServiceClass
import com.daldano.controller.utils.CommonUtils
import com.daldano.controller.utils.NetworkConnectionUtil
import com.daldano.model.homeModel.documentModel.DocumentModel
import com.daldano.view.adapter.homeAdapters.DocumentListAdapter

/**
 * Implements DocumentListener to receive pages, NetworkListener to hear the connection dialog's
 * retry, and OnClickListener for the back image.
 */
class DocumentListActivity : AppCompatActivity(), DocumentListener, NetworkListener,View.OnClickListener{
    private var mToolbarText: TextView? = null
    private var mBackImg: ImageView? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    private var mRecyclerview: RecyclerView? = null
    /**
     * Page size sent as the limit with every request; nothing here changes it.
     */
    private var limit: Int = 20
    /**
     * One-based page number: search and refresh reset it to 1, a scroll increments it, and an
     * empty later page steps it back.
     */
    private var page: Int = 1
    private var isNextPageUrl:Boolean = false
    /**
     * Starts true. Only the scroll listener clears it, and every response sets it back to true, so
     * further scroll requests wait until a response arrives.
     */
    private var isLoading:Boolean = true
    private var mApiType:String = ""
    private var mHomeService: HomeServiceClass? = null
    private var mSearchEdit: EditText? = null
    /**
     * Current search text sent with every request; while it is empty, results are unfiltered.
     */
    private var mEditValue:String = ""
    /**
     * The same list instance is handed to the adapter in setAdapter, so it is changed in place and
     * the adapter is then notified.
     */
    private var mArraylist:ArrayList<DocumentModel>? = null
    private var mAdapter: DocumentListAdapter? = null
    private var mVisibleItemCount = 0
    private var mTotalItemCount = 0
    private var mPastVisibleItems = 0
    private var mPbLoadMore: ProgressBar? = null
    /**
     * Set by pull-to-refresh so that the next non-empty response clears the list before adding.
     */
    private var isSwipe:Boolean = false
    private var noDataFoundText : TextView? = null
    private var model: DocumentModel ?= null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_document_list)
        try {
            getDataFromIntent()
            // The listener must be registered before initViews, because setAdapter at the end of
            // it sends the first request.
            mHomeService = HomeServiceClass(this)
            mHomeService!!.getDocumentListener(this)

            NetworkConnectionUtil.getNetworkListener((this))
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Suppress("DEPRECATION")
    private fun getDataFromIntent() {
        val bundle = intent?.extras
        // Read before initViews, because the toolbar title and the id sent with each request come
        // from this model.
        model = bundle?.getParcelable("model")
    }

    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)

        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.visibility = View.VISIBLE
        mToolbarText?.text = model?.name

        noDataFoundText = findViewById(R.id.noDataFoundText)

        mSearchEdit = findViewById(R.id.mSearchEdit)
        setEditTextListener()

        mSwipeRefreshLayout = findViewById(R.id.mRefreshLayout)
        // The spinner shows from the start because setAdapter issues the first request at once.
        mSwipeRefreshLayout?.isRefreshing = true
        setRefreshListener()

        mPbLoadMore = findViewById(R.id.mProgressBar)

        mRecyclerview = findViewById(R.id.mRecyclerview)
        setAdapter()
    }

    private fun setEditTextListener() {
        mSearchEdit?.addTextChangedListener(object : TextWatcher {
            // Every keystroke resets to page 1 and sends a new request. With text, the old rows
            // stay until the response replaces them. When the text is cleared, the list is emptied
            // first, so the unfiltered response fills it from scratch.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (mSearchEdit!!.text.toString().isNotEmpty()) {
                    page = 1
                    mEditValue = mSearchEdit?.text.toString()
                    getDocumentApi()
                } else {
                    page = 1
                    mEditValue = mSearchEdit?.text.toString()
                    mArraylist?.clear()
                    if (mAdapter != null) {
                        mAdapter!!.updateArraylist(mArraylist!!)
                    }
                    getDocumentApi()
                }
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
        })
    }

    private fun setRefreshListener() {
        mSwipeRefreshLayout?.setOnRefreshListener {
            page = 1
            isSwipe = true
            mSwipeRefreshLayout?.isRefreshing = true
            getDocumentApi()
        }
    }

    private fun getDocumentApi() {
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            // The service call runs off the main thread, and the limit, page and search text are
            // read when the thread runs.
            Thread {
                if (mHomeService != null) {
                    mHomeService!!.getDocumentApi(limit.toString(),page.toString(),mEditValue,model?.id.toString())
                }
            }.start()
        } else {
            // remembered so the request can be retried from the connection dialog
            mApiType = "document"
            NetworkConnectionUtil.showInternetDialog(this, false,true)
        }
    }

    private fun setAdapter() {
        mArraylist = ArrayList()
        mAdapter = DocumentListAdapter(this, mArraylist!!)
        val mLayoutManager = LinearLayoutManager(this)
        mRecyclerview!!.layoutManager = mLayoutManager
        mRecyclerview!!.adapter = mAdapter

        mRecyclerview?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy > 0) {
                    // These counts and the first visible position are stored, but the load-more
                    // check below does not use them.
                    mVisibleItemCount = (mRecyclerview?.layoutManager as LinearLayoutManager).childCount
                    mTotalItemCount = (mRecyclerview?.layoutManager as LinearLayoutManager).itemCount
                    mPastVisibleItems = (mRecyclerview?.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

                    // A downward scroll requests the next page while the last response reported
                    // isNextPageUrl false and no request is outstanding. Clearing isLoading marks
                    // the response as an appended page, so search results are kept rather than
                    // replaced.
                    if (isLoading && !isNextPageUrl) {
                        isLoading = false
                        page++
                        mPbLoadMore?.visibility = View.VISIBLE
                        getDocumentApi()
                    }
                }
            }
        })
        getDocumentApi()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mBackImg -> {
                // Routes through onBackPressed, so the back image and system back both go to
                // CommonUtils.backPress.
                onBackPressed()
            }
        }
    }

    override fun onBackPressed() {
        CommonUtils.backPress(this)
    }

    /**
     * The flags decide how the page is merged. A refresh clears the list, a search response with
     * isLoading true clears it too, and a scroll page (isLoading false) is appended. For example,
     * after typing "a" then scrolling, page 1 replaces the list and page 2 arrives with isLoading
     * false and is added after it.
     */
    override fun getDocumentListener(mMessage: String,arraylist: ArrayList<DocumentModel>,isNextPageUrl : Boolean) {
        // Stored for the scroll listener's load-more check.
        this.isNextPageUrl = isNextPageUrl
        mPbLoadMore?.visibility = View.GONE
        mSwipeRefreshLayout?.isRefreshing = false

        if (arraylist.size > 0) {
            noDataFoundText?.visibility = View.GONE
            mRecyclerview?.visibility = View.VISIBLE
            if (isSwipe) {
                isLoading = true
                isSwipe = false
                if (mArraylist!!.size > 0) {
                    mArraylist!!.clear()
                }
            }
            if (mEditValue.isNotEmpty() && isLoading) {
                if (mArraylist?.size!! > 0) {
                    mArraylist!!.clear()
                }
            }
            // Reset after the merge decision above, so only the single response following a scroll
            // is appended.
            isLoading = true
            mArraylist?.addAll(arraylist)
            // Full rebind, since the adapter holds the same list that was just cleared or
            // extended.
            mAdapter?.notifyDataSetChanged()

            noDataFoundText?.visibility = View.GONE
            mRecyclerview?.visibility = View.VISIBLE
        } else {
            // The request is answered, so the next search result replaces the list again.
            isLoading = true
            if (mEditValue.isNotEmpty()) {
                // An empty later page while searching steps the counter back, so the next scroll
                // asks for the same page again, and keeps the matches shown. For example, an
                // empty page 3 leaves page at 2, and scrolling requests 3 once more. Only an
                // empty first page means nothing matches.
                if (page > 1) {
                    page--
                } else {
                    if (mArraylist?.size!! > 0) {
                        mArraylist!!.clear()
                        mAdapter?.notifyDataSetChanged()
                    }
                    noDataFoundText?.visibility = View.VISIBLE
                    mRecyclerview?.visibility = View.GONE
                    noDataFoundText?.text = getString(R.string.no_document_link_found)
                }
            } else {
                // An unfiltered empty response shows the empty state only when nothing is listed,
                // so an empty later page leaves the existing rows visible.
                if (mArraylist?.size == 0) {
                    // The page size stays, so a later refresh asks for a full first page.
                    if (page > 1) {
                        page--
                    }
                    mSwipeRefreshLayout?.isRefreshing = false
                    noDataFoundText?.visibility = View.VISIBLE
                    mRecyclerview?.visibility = View.GONE
                    noDataFoundText?.text = getString(R.string.no_document_link_found)
                }
            }
        }
    }

    override fun getNetworkListener(isEventClick: Boolean) {
        // Retries only the request that was recorded when the connection check in getDocumentApi
        // failed.
        if (isEventClick && mApiType == "document") {
            mSwipeRefreshLayout?.isRefreshing = true
            getDocumentApi()
        }
    }
}

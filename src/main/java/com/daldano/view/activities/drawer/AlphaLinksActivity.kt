/*
 * Shows a paged, searchable list of links and opens the tapped one in a browser. Typing in the
 * search box, swipe refresh, scrolling down and a retry from the connection dialog each set page
 * and mEditValue, then call getAlphaLinkApi, which sends the request through HomeServiceClass on a
 * new thread. Results come back through getAlphaLinks, which adds them to arraylist, refreshes the
 * adapter and switches between the list and the no-data text. The flags isLoading, isSwipe and
 * isNextPageUrl decide whether a result is appended, replaces the current rows or is dropped.
 */
package com.daldano.view.activities.drawer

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
import com.daldano.controller.interfaces.homeListeners.alphaLinks.AlphaViewClickListener
import com.daldano.controller.interfaces.homeListeners.alphaLinks.GetAlphaListListener
import com.daldano.controller.interfaces.networkListener.NetworkListener
import com.daldano.controller.retrofit.apiServicesClass.homeServices.HomeServiceClass
import com.daldano.controller.utils.CommonUtils
import com.daldano.controller.utils.NetworkConnectionUtil
import com.daldano.controller.utils.Utils
import com.daldano.model.homeModel.alphaLinkModel.AlphaLinkModel
import com.daldano.view.adapter.drawerAdapters.AlphaLinksAdapter

class AlphaLinksActivity : AppCompatActivity(),
    View.OnClickListener,
    GetAlphaListListener, NetworkListener {
    private var mRecyclerview: RecyclerView? = null
    private var mToolbarText: TextView? = null
    private var mBackImg: ImageView? = null
    private var mHomeService: HomeServiceClass? = null
    /**
     * Acts as the load-more gate. Scrolling sets it false before asking for the next page, and the
     * callback sets it true again. When a search term is set and this is still true at callback
     * time, the result replaces the rows instead of being appended.
     */
    private var isLoading = true
    /**
     * Page size, sent as a string with every request.
     */
    private var limit = 20
    private var page = 1
    private var mTotalItemCount 	= 0
    private var mVisibleItemCount 	= 0
    private var mPastVisibleItems 	= 0
    private var noDataFoundText: TextView? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    private var arraylist: ArrayList<AlphaLinkModel>?= null
    private var mAdapter: AlphaLinksAdapter?= null
    private var mPbLoadMore: ProgressBar?= null
    private var isNextPageUrl = false
    /**
     * Set by swipe refresh so the next non-empty result clears the old rows before the new ones
     * are added.
     */
    private var isSwipe = false
    private var mSearchEdit: EditText?= null
    /**
     * Current search text, sent with every request. An empty value asks for the unfiltered list.
     */
    private var mEditValue 	= ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alpha_links)

        try {
            mHomeService = HomeServiceClass(this)
            mHomeService?.getAlphaLinks(this)
            NetworkConnectionUtil.getNetworkListener(this)
            // Must come after mHomeService is set, because setAdapter sends the first request
            // through it.
            initViews()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*Initialize view*/
    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)

        mPbLoadMore         = findViewById(R.id.mProgressBar)

        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.visibility = View.VISIBLE
        mToolbarText?.text=getString(R.string.alphaLinks)

        noDataFoundText = findViewById(R.id.noDataFoundText)
        mSearchEdit             = findViewById(R.id.mSearchEdit)
        setEditTextListener()

        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout)
        // The spinner stays on until the first result reaches getAlphaLinks, which turns it off.
        mSwipeRefreshLayout?.isRefreshing = true
        setRefreshListener()

        mRecyclerview 			= findViewById(R.id.mRecyclerview)
        setAdapter()
    }

    /*Call search edittext listener*/
    private fun setEditTextListener() {
        mSearchEdit?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                // Fires on every keystroke. Each change restarts at page 1 and sends a new
                // request.
                if (mSearchEdit!!.text.toString().isNotEmpty()) {

                    page 		= 1
                    mEditValue	= mSearchEdit!!.text.toString()

                    getAlphaLinkApi()

                } else {

                    page 		= 1
                    mEditValue	= mSearchEdit!!.text.toString()

                    // When the box is cleared, the filtered rows are dropped at once, before the
                    // unfiltered list reloads.
                    arraylist?.clear()
                    mAdapter?.updateArraylist(arraylist!!)
                    getAlphaLinkApi()
                }
            }

            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        })

    }

    /*Call refresh listener*/
    private fun setRefreshListener() {
        mSwipeRefreshLayout?.setOnRefreshListener {
            // Restarts at page 1. isSwipe makes the callback replace the rows rather than append
            // to them.
            page = 1
            isSwipe = true
            mSwipeRefreshLayout?.isRefreshing = true
            getAlphaLinkApi()
        }
    }

    /*Initialize adapter and it's listeners*/

    private fun setAdapter() {
        arraylist = ArrayList()
        // getAlphaLinks later changes arraylist and calls notifyDataSetChanged on this adapter to
        // redraw the rows.
        mAdapter = AlphaLinksAdapter(this@AlphaLinksActivity, arraylist!!)

        val mLayoutManager = LinearLayoutManager(this)
        mRecyclerview!!.layoutManager = mLayoutManager
        mRecyclerview!!.adapter = mAdapter

        mAdapter?.getAlphaClick(object : AlphaViewClickListener {
            override fun getAlphaClick(mAlphaModel: AlphaLinkModel) {
                Utils.openInWeb(mAlphaModel.link!!, this@AlphaLinksActivity)
            }
        })

        mRecyclerview?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Any downward scroll asks for the next page while the gate is open and more pages
                // exist. The position is not checked, so this is not limited to reaching the end.
                // For example, after page 1 loads, a 1px scroll down sets isLoading false and asks
                // for page 2. Later scrolls do nothing until the callback reopens the gate.
                if (dy > 0) {
                    // Ready for load more
                    mVisibleItemCount = (mRecyclerview?.layoutManager as LinearLayoutManager).childCount // Visible item in the view
                    mTotalItemCount = (mRecyclerview?.layoutManager as LinearLayoutManager).itemCount //Total item in adapter
                    mPastVisibleItems = (mRecyclerview?.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

                    if (isLoading && !isNextPageUrl) {
                        isLoading = false
                        page+=1
                        mPbLoadMore?.visibility = View.VISIBLE
                        getAlphaLinkApi()
                    }
                }
            }
        })
        // First request: page 1 with an empty search, sent once the adapter and listeners are in
        // place.
        getAlphaLinkApi()
    }

    /*Call Alpha Link List Api*/
    private fun getAlphaLinkApi() {
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            // A new thread per call keeps the network request off the main thread.
            val mThread = Thread {
                mHomeService?.getAlphaLinksApi(limit.toString(),page.toString(),mEditValue)
            }
            mThread.start()
        } else {
            // With isListenerActivated true, the dialog reports back through getNetworkListener,
            // which can retry.
            NetworkConnectionUtil.showInternetDialog(this, isInternetConnected = false, isListenerActivated = true)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackImg -> {
                onBackPressed()
            }
        }
    }

    override fun onBackPressed() {
        // Back handling goes to CommonUtils.backPress in place of the default behaviour.
        CommonUtils.backPress(this@AlphaLinksActivity)
    }

    /*Api call success methods declare*/
    override fun getAlphaLinks(mArraylist: ArrayList<AlphaLinkModel>, isNexPageUrl: Boolean) {
        // True when the server reported no further page. Scrolling can request more only while
        // this is false.
        isNextPageUrl = isNexPageUrl
        mSwipeRefreshLayout?.isRefreshing = false
        mPbLoadMore?.visibility = View.GONE

        if (mArraylist.isNotEmpty()) {
            if(isSwipe){
                isSwipe = false
                if(arraylist?.isNotEmpty()!!){
                    arraylist?.clear()
                }
            }

            // With a search term, an open gate means a new search or refresh, so the old rows are
            // cleared. For example, typing "ab" after "a" gives page 1 with isLoading true, so the
            // list is replaced. A load-more result for "ab" arrives with isLoading false, so it is
            // appended.
            if(mEditValue.isNotEmpty()){
                if(isLoading){
                    if(arraylist?.isNotEmpty()!!){
                        arraylist?.clear()
                    }
                }
                isLoading = true
            }else{
                isLoading = true
            }

            // Rows are only ever added here. Each replacement clears the list in the steps above.
            arraylist?.addAll(mArraylist)
            mAdapter?.notifyDataSetChanged()

            noDataFoundText?.visibility = View.GONE
            mRecyclerview?.visibility = View.VISIBLE
        }else {

            // An empty search result steps page back by one. An empty load-more page (isLoading
            // false) keeps the rows already shown and reopens the gate; any other empties the
            // list, then shows the no-data text.
            if (mEditValue.isNotEmpty()) {
                if(page > 1){
                    page-=1
                }
                if(!isLoading){
                    isLoading = true
                    return
                }
                if(arraylist?.isNotEmpty()!!){
                    arraylist?.clear()
                    mAdapter?.notifyDataSetChanged()
                }
                //No Data Found
                noDataFoundText?.visibility = View.VISIBLE
                mRecyclerview?.visibility = View.GONE
                noDataFoundText?.text = getString(R.string.no_alpha_link_found)

            } else {
                // Without a search, an empty result shows the no-data text only when nothing is
                // listed yet. An empty later page leaves the rows already shown in place.
                if(arraylist?.size == 0){
                    if(page > 1){
                        page-=1
                    }

                    //No Data Found
                    noDataFoundText?.visibility = View.VISIBLE
                    mRecyclerview?.visibility = View.GONE
                    noDataFoundText?.text = getString(R.string.no_alpha_link_found)
                }
            }
        }
    }

    override fun getNetworkListener(isEventClick: Boolean) {
        // Runs only when the dialog reports a click. It shows the spinner and repeats the request
        // for the current page and search text.
        if (isEventClick){
            mSwipeRefreshLayout?.isRefreshing = true
            getAlphaLinkApi()
        }
    }
}

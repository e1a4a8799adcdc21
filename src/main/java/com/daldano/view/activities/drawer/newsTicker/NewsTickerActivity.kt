/*
 * Shows a paged, searchable list of news ticker items in a RecyclerView. onCreate registers the
 * activity as the news-list callback on HomeServiceClass and as the network listener, then builds
 * the views, and setAdapter sends the first request. Typing in the search box, a swipe refresh and
 * scrolling to the end all set page (and for search, mEditValue) before calling getNewsListApi,
 * which runs the service call on a new thread. getNewsListListener then appends to or replaces the
 * rows in mArraylist, the list the adapter shows, and moves page back when a page comes back
 * empty. When offline, mApiType is kept so getNetworkListener can repeat the request.
 */
package com.daldano.view.activities.drawer.newsTicker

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
import com.daldano.controller.interfaces.homeListeners.newsListListener.NewsListListener
import com.daldano.controller.interfaces.networkListener.NetworkListener
import com.daldano.controller.retrofit.apiServicesClass.homeServices.HomeServiceClass
import com.daldano.controller.utils.CommonUtils
import com.daldano.controller.utils.NetworkConnectionUtil
import com.daldano.model.homeModel.newsModel.NewsListModel
import com.daldano.view.adapter.drawerAdapters.NewsTickerAdapter

@Suppress("DEPRECATION")
class NewsTickerActivity : AppCompatActivity(),View.OnClickListener, NewsListListener,
    NetworkListener {

    private var mSearchEdit:EditText?=null
    private var noDataFoundText:TextView? = null
    private var mBackImg:ImageView?=null
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * The same list instance is handed to the adapter in setAdapter, so clearing or adding to it
     * changes what the adapter shows once it is notified.
     */
    private var mArraylist:ArrayList<NewsListModel>?=null
    private var mAdapter:NewsTickerAdapter?=null
    private var mToolbarText:TextView?=null
    private var mHomeService:HomeServiceClass?=null
    private var mEditValue:String = ""

    /**
     * Page numbers start at 1; with limit rows per page, limit * page is the row count expected
     * when every page came back full, e.g. page 3 gives 60.
     */
    private var page = 1
    private var limit = 20

    /**
     * Set false only by the scroll listener when it asks for the next page, so getNewsListListener
     * can tell an empty load-more page from an empty first page.
     */
    private var isLoading = true
    /**
     * Holds "newsList" after a request was skipped for lack of connection, so getNetworkListener
     * knows which call to repeat.
     */
    private var mApiType=""
    /**
     * Copied from each response; while it is true the scroll listener asks for no further page.
     */
    private var isNextPageUrl = false
    private var mPbLoadMore: ProgressBar?=null
    private var mTotalItemCount:Int=0
    private var mRecyclerview: RecyclerView?=null
    private var mVisibleItemCount:Int=0
    private var mPastVisibleItems:Int=0
    /**
     * Marks a pull-to-refresh so the next non-empty response clears the old rows before adding
     * page 1.
     */
    private var isSwipe:Boolean=false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_ticker)
        // Any exception during setup is printed, and the activity stays with whatever views were
        // set up before it.
        try{

            mHomeService= HomeServiceClass(this)
            // Registers this activity for the list callback before any request can be sent.
            mHomeService!!.getNewsTickerListener(this)
            NetworkConnectionUtil.getNetworkListener(this)

            initViews()

        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    private fun initViews(){

        mBackImg=findViewById(R.id.mBackImg)
        if (mBackImg!=null){
            mBackImg!!.setOnClickListener(this)
        }

        mToolbarText=findViewById(R.id.mToolbarText)
        if (mToolbarText!=null){
            mToolbarText!!.visibility = View.VISIBLE
        }
        if (mToolbarText!=null){
            mToolbarText!!.text = getString(R.string.newsTicker)
        }

        noDataFoundText= findViewById(R.id.noDataFoundText)

        mPbLoadMore = findViewById(R.id.mProgressBar)
        mSearchEdit=findViewById(R.id.mSearchEdit)

        setEditTextListener()

        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout)
        if (mSwipeRefreshLayout!=null){
            // The spinner starts on because setAdapter fires the first request at once;
            // getNewsListListener turns it off.
            mSwipeRefreshLayout!!.isRefreshing = true
        }
        setRefreshListener()

        mRecyclerview = findViewById(R.id.mRecyclerview)
        // Must run after mRecyclerview is found, since setAdapter dereferences it with !!.
        setAdapter()

    }

    // this method is used for set edit text listener
    private fun setEditTextListener() {
        if (mSearchEdit != null) {
            mSearchEdit!!.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Every text change restarts at page 1 with the current text as the filter; an
                    // empty text also clears the shown rows first, then fetches the unfiltered
                    // list.
                    if (mSearchEdit!!.text.toString().isNotEmpty()) {
                        page = 1
                        mEditValue = mSearchEdit!!.text.toString()
                        getNewsListApi()
                    } else {
                        page = 1
                        mEditValue = mSearchEdit!!.text.toString()
                        mArraylist?.clear()
                        if (mAdapter != null) {
                            mAdapter!!.updateArraylist(mArraylist!!)
                        }
                        getNewsListApi()
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun afterTextChanged(s: Editable) {}
            })
        }
    }

    // this method is used for get news ticker listing api
    private fun getNewsListApi() {
        // The connection state is refreshed before isConnected is read.
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()){
            // The thread reads limit, page and mEditValue when it runs, so the request uses the
            // values current at that moment.
            val thread = Thread {
                if (mHomeService!=null){
                    mHomeService!!.getNewTickerApi(limit.toString(),page.toString(),mEditValue)
                }
            }
            thread.start()
        }else{
            mApiType="newsList"
            NetworkConnectionUtil.showInternetDialog(this,false,true)
        }
    }


    //set for swipe refresh listener
    private fun setRefreshListener() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout!!.setOnRefreshListener {
                // Back to page 1, and isSwipe set so the response replaces the rows instead of
                // appending.
                page = 1
                isSwipe=true
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout!!.isRefreshing = true
                }
                // call listing api
                getNewsListApi()
            }
        }
    }


    private fun setAdapter(){
        mArraylist=ArrayList()
        mAdapter= NewsTickerAdapter(this,mArraylist!!)
        val mLayoutManager: LinearLayoutManager = LinearLayoutManager(this)
        mRecyclerview!!.layoutManager = mLayoutManager
        mRecyclerview!!.adapter=mAdapter
        if (mRecyclerview != null) {
            mRecyclerview!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // check for scroll down
                    if (dy > 0) {
                        // Sizes are read here, but only the total item count decides whether
                        // another page is requested.
                        mVisibleItemCount = mRecyclerview!!.layoutManager!!.childCount
                        mTotalItemCount = mRecyclerview!!.layoutManager!!.itemCount
                        mPastVisibleItems = (mRecyclerview!!.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

                        if (!isNextPageUrl) {
                            // Pagination only triggers while the adapter holds every page asked
                            // for so far in full (limit rows each), so no page is asked for again
                            // while the last one is still pending.
                            if (limit * page == mTotalItemCount) {
                                // isLoading false tags this request as a load-more; e.g. 20 rows
                                // on page 1 gives 20 * 1 == 20, so page 2 is requested.
                                isLoading = false
                                page++
                                mPbLoadMore?.visibility = View.VISIBLE
                                //call api
                                getNewsListApi()
                            }
                        }
                    }
                }
            })
        }

        // First fetch: page 1 with an empty search text.
        getNewsListApi()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.mBackImg->{
                onBackPressed()
            }
        }
    }

    override fun onBackPressed() {
        // Back navigation goes through CommonUtils.backPress rather than the default behaviour.
        CommonUtils.backPress(this)
    }

    override fun getNewsListListener(
        mMessage: String,
        mNewsArraylist: java.util.ArrayList<NewsListModel>,
        isNextPageUrl: Boolean
    ) {
        // Stored before the rows are handled, so the scroll listener sees the new flag on its next
        // call.
        this.isNextPageUrl = isNextPageUrl
        if (mPbLoadMore != null) {
            mPbLoadMore!!.visibility = View.GONE
        }
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout!!.isRefreshing = false
        }

        val size=mNewsArraylist.size

        // A non-empty response is appended to the current list, except after a swipe refresh or
        // a search's first page, where the old rows are cleared first so page 1 replaces them.
        if (size>0){
            // Any non-empty reply ends a pending load-more.
            isLoading=true
            if (isSwipe){
                isSwipe=false
                if (mArraylist!!.size>0){
                    mArraylist?.clear()
                }
            }
            if (mEditValue.isNotEmpty()){
                // Only page 1 (a new search text or a swipe) replaces the list; a load-more page
                // extends it.
                if (page == 1){
                    if (mArraylist!!.size>0){
                        mArraylist?.clear()
                    }
                }
                isLoading=true
            }else{
                isLoading=true
            }

            mArraylist?.addAll(mNewsArraylist)
            if (mAdapter!=null){
                mAdapter!!.notifyDataSetChanged()
            }

            noDataFoundText?.visibility=View.GONE
            if (mRecyclerview!=null){
                mRecyclerview?.visibility=View.VISIBLE
            }

        }else if (mEditValue.isNotEmpty()){
            if (page > 1) {
                // Undoes the scroll listener's page++ so the same page is asked for again on the
                // next scroll; e.g. an empty page 3 moves page back to 2.
                page--
            }
            // An empty load-more page (isLoading false) keeps the rows already shown.
            if (!isLoading){
                isLoading=true
                return
            }
            // An empty first page of a search clears the rows and shows the no-data text instead
            // of the list.
            if (mArraylist!!.size>0){
                mArraylist?.clear()
                if (mAdapter!=null){
                    mAdapter!!.notifyDataSetChanged()
                }
            }
            noDataFoundText?.visibility=View.VISIBLE
            if (mRecyclerview!=null){
                mRecyclerview?.visibility=View.GONE
            }
            noDataFoundText?.text = getString(R.string.no_news_ticker_found)


        }else{
            //condition check array size is zero or not
            if (mArraylist?.size==0){
                if (page > 1) {
                    page--
                }
                noDataFoundText?.visibility=View.VISIBLE
                if (mRecyclerview!=null){
                    mRecyclerview?.visibility=View.GONE
                }
                noDataFoundText?.text = getString(R.string.no_news_ticker_found)
            }
        }

    }

    override fun getNetworkListener(isEventClick: Boolean) {
        // Only a click from the internet dialog repeats a request, and only the news list request
        // is retried.
        if (isEventClick){
            if (mApiType == "newsList"){
                getNewsListApi()
            }
        }
    }
}

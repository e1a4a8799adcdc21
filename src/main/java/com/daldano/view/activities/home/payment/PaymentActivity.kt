/*
 * Shows a paged list of payments with pull-to-refresh and load-more, plus a horizontal
 * advertisement strip. onCreate creates the payment and advertisement services, registers this
 * activity as their listener and with NetworkConnectionUtil, and then wires views; setAdapter
 * fires the first page request. Each request runs getDonationNewList on a new thread for the
 * current page. Results come back through paymentListener, which appends them or, after a refresh,
 * replaces the list. page, limit, isLoading and isSwipe are the state shared by the scroll
 * listener, the refresh listener and that callback, and an offline request is remembered in
 * mApiType and retried from getNetworkListener.
 */
package com.daldano.view.activities.home.payment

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
import com.daldano.controller.interfaces.advertisementListener.AdvertisementListener
import com.daldano.controller.interfaces.homeListeners.paymentListener.PaymentListListener
import com.daldano.controller.interfaces.networkListener.NetworkListener
import com.daldano.controller.retrofit.apiServicesClass.advertisementServiceClass.AdvertisementServiceClass
import com.daldano.controller.retrofit.apiServicesClass.paymentServiceClass.PaymentServiceClass
import com.daldano.controller.retrofit.retrofitModel.advertisement.DataItem
import com.daldano.controller.utils.CommonUtils
import com.daldano.controller.utils.NetworkConnectionUtil
import com.daldano.model.homeModel.donationPaymentModel.PaymentModel
import com.daldano.view.adapter.advertisementAdapter.AdvertisementAdapter
import com.daldano.view.adapter.homeAdapters.PaymentAdapter

class PaymentActivity : AppCompatActivity(), View.OnClickListener, PaymentListListener, NetworkListener, AdvertisementListener {

    // TOOLBAR
    private var mBackImg: ImageView? = null
    private var mToolbarText: TextView? = null

    // CLASS REFERENCES
    private var mPaymentServiceClass: PaymentServiceClass? = null
    private var mAdvertisementService: AdvertisementServiceClass? = null
    private var noDataFoundText: TextView? = null

    // API TYPE
    private var mApiType = ""

    //ADVERTISEMENT
    private var mAdRecyclerview: RecyclerView? = null
    private var mAdArrayList: ArrayList<DataItem>? = ArrayList()
    private var mAdAdapter: AdvertisementAdapter? = null

    // PAYMENT LIST
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    private var mRecyclerview: RecyclerView? = null
    private var mPbLoadMore: ProgressBar? = null
    private var mArraylist: ArrayList<PaymentModel>? = null
    private var mAdapter: PaymentAdapter? = null
    private var mVisibleItemCount = 0
    private var mTotalItemCount = 0
    private var mPastVisibleItems = 0
    /**
     * Set by pull-to-refresh so that the next non-empty result replaces the list rather than being
     * appended to it.
     */
    private var isSwipe = false
    /**
     * Number of items expected if every requested page came back full; it grows by 20 per page,
     * for example 20 after page 1 and 40 after page 2.
     */
    private var limit = 20
    /**
     * Page number sent to getDonationNewList as a string, starting at 1.
     */
    private var page = 1
    /**
     * Guards against duplicate load-more requests: it is cleared when a next page is requested and
     * set again when a non-empty page arrives.
     */
    private var isLoading = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)

        try {
            mAdvertisementService = AdvertisementServiceClass(this)
            mPaymentServiceClass = PaymentServiceClass(this)
            // Registers this activity with NetworkConnectionUtil and, on the next call, for
            // payment results; both happen before initViews, which issues the first request.
            NetworkConnectionUtil.getNetworkListener(this)
            mPaymentServiceClass?.paymentListener(this)
            initViews()
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }

    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)

        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.visibility = View.VISIBLE
        mToolbarText?.text = getString(R.string.payments)

        mPbLoadMore = findViewById(R.id.mProgressBar)
        noDataFoundText = findViewById(R.id.noDataFoundText)
        mSwipeRefreshLayout = findViewById(R.id.mRefreshLayout)
        // The spinner shows from the start because setAdapter issues the first request;
        // paymentListener turns it off.
        mSwipeRefreshLayout?.isRefreshing = true
        setRefreshListener()

        mRecyclerview = findViewById(R.id.mRecyclerview)
        mAdRecyclerview = findViewById(R.id.mAdRecyclerview)
        setAdapter()
    }

    private fun setAdapter(){
        mArraylist = ArrayList()
        mAdapter = PaymentAdapter(this , mArraylist!!)
        val manager = LinearLayoutManager(this)
        mRecyclerview!!.layoutManager = manager
        mRecyclerview!!.adapter = mAdapter
        mRecyclerview?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls can trigger a load.
                if (dy > 0) {
                    mVisibleItemCount = (mRecyclerview?.layoutManager as LinearLayoutManager).childCount
                    mTotalItemCount = (mRecyclerview?.layoutManager as LinearLayoutManager).itemCount
                    mPastVisibleItems = (mRecyclerview?.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    // True once the last item is on screen; for example, 20 items with first
                    // visible position 12 and 8 children gives 12 + 8 >= 20.
                    if (isLoading && (mVisibleItemCount + mPastVisibleItems) >= mTotalItemCount) {
                        // A further page is requested only when the list holds exactly limit
                        // items, meaning every page so far came back full. With 20 loaded and
                        // limit 20, page becomes 2 and limit 40, while a first page of 15 items
                        // never matches, so loading stops.
                        if (limit == mTotalItemCount) {
                            isLoading = false
                            page++
                            limit += 20
                            mPbLoadMore?.visibility = View.VISIBLE
                            paymentListApi()
                        }
                    }
                }
            }
        })
        // First page request, with page 1 and limit 20.
        paymentListApi()

        // ADVERTISEMENT
        mAdAdapter = AdvertisementAdapter(this , arrayListOf())
        val manager1 = LinearLayoutManager(this , RecyclerView.HORIZONTAL ,false)
        mAdRecyclerview?.layoutManager = manager1
        mAdRecyclerview?.adapter = mAdAdapter
        mAdvertisementService?.getAdvertisementApi(this)
    }

    private fun setRefreshListener(){
        mSwipeRefreshLayout?.setOnRefreshListener {
            // Resets paging to the first page; existing rows stay until the new result arrives,
            // and isSwipe makes that result replace them.
            limit = 20
            page = 1
            isSwipe = true
            mSwipeRefreshLayout?.isRefreshing = true
            paymentListApi()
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
        CommonUtils.backPress(this)
    }

    private fun paymentListApi() {
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            // The network call runs off the main thread; its result is delivered through
            // paymentListener, not returned here.
            Thread { mPaymentServiceClass?.getDonationNewList(page.toString()) }.start()
        } else {
            // Marks the request so that getNetworkListener repeats it when it is called.
            mApiType = "paymentList"
            NetworkConnectionUtil.showInternetDialog(this@PaymentActivity, false, true)
        }
    }

    override fun paymentListener(mList: ArrayList<PaymentModel>) {
        // Both loading indicators are cleared on every result, empty or not.
        mSwipeRefreshLayout?.isRefreshing = false
        mPbLoadMore?.visibility = View.GONE
        if (mList.size > 0) {
            isLoading = true
            if (isSwipe) {
                isSwipe = false
                if (mArraylist!!.size > 0) {
                    mArraylist?.clear()
                }
            }
            noDataFoundText?.visibility = View.GONE
            mRecyclerview?.visibility = View.VISIBLE
            mArraylist?.addAll(mList)
            mAdapter?.notifyDataSetChanged()
        } else if (mArraylist?.size == 0) {
            if (page != 0 || page == 1) {
                page--
                limit -= 20
            }
            noDataFoundText?.visibility = View.VISIBLE
            mRecyclerview?.visibility = View.GONE
            noDataFoundText?.text = getString(R.string.payment_no_found)
        }
    }

    override fun getNetworkListener(isEventClick: Boolean) {
        // Only a payment-list request that could not run for lack of connection is retried.
        if (mApiType == "paymentList") {
            paymentListApi()
        }
    }

    override fun advertisementListener(arraylist: ArrayList<DataItem>?) {
        // Keeps the callback's list as the stored ad list and passes it to the ad adapter, which
        // setAdapter created with an empty list.
        if (mAdArrayList!!.size > 0) mAdArrayList?.clear()
        mAdArrayList = arraylist
        mAdAdapter?.updateArraylist(arraylist!!)
    }
}

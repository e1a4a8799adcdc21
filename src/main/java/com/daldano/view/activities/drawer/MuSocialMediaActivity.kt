/*
 * Shows a two-column grid of social links with a horizontal strip of advertisements under the
 * toolbar. onCreate builds both service objects and hands this activity to the home service and to
 * NetworkConnectionUtil as a callback. initViews then wires the views, and setAdapter creates both
 * adapters and starts both requests. Social-link results come back through getSocialLinkListener,
 * which replaces the contents of the list the grid adapter holds and stops the refresh spinner. Ad
 * results come back through advertisementListener, which passes them to the ad adapter.
 * Swipe-to-refresh repeats only the social-link request.
 */
package com.daldano.view.activities.drawer

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.daldano.R
import com.daldano.controller.interfaces.advertisementListener.AdvertisementListener
import com.daldano.controller.interfaces.homeListeners.socialLinkListener.GetSocialLinkListener
import com.daldano.controller.interfaces.networkListener.NetworkListener
import com.daldano.controller.retrofit.apiServicesClass.advertisementServiceClass.AdvertisementServiceClass
import com.daldano.controller.retrofit.apiServicesClass.homeServices.HomeServiceClass
import com.daldano.controller.retrofit.retrofitModel.advertisement.DataItem
import com.daldano.controller.utils.CommonUtils
import com.daldano.controller.utils.NetworkConnectionUtil
import com.daldano.model.homeModel.socialLinkModel.SocialLinksModel
import com.daldano.view.adapter.advertisementAdapter.AdvertisementAdapter
import com.daldano.view.adapter.drawerAdapters.socialLinkAdapter.SocialLinkAdapter

class MuSocialMediaActivity : AppCompatActivity(), View.OnClickListener, GetSocialLinkListener,
    NetworkListener, AdvertisementListener {

    private var mBackImg: ImageView? = null
    private var mToolbarText: TextView? = null
    private var noDataFoundText: TextView? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    private var mRecyclerview: RecyclerView? = null
    private var mAdapter: SocialLinkAdapter? = null
    /**
     * Same list object that SocialLinkAdapter receives, so its contents are replaced in place and
     * never reassigned; notifyDataSetChanged then redraws from it.
     */
    private var mArrayList: ArrayList<SocialLinksModel>? = null
    private var mHomeServiceClass: HomeServiceClass? = null

    private var mAdRecyclerview: RecyclerView? = null
    private var mAdAdapter: AdvertisementAdapter? = null
    /**
     * Starts as an empty list so the size check in advertisementListener has a list to read on the
     * first response.
     */
    private var mAdArrayList: ArrayList<DataItem>? = ArrayList()
    private var mAdvertisementService: AdvertisementServiceClass? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mu_social_media)
        // Any exception during setup is printed and swallowed, leaving the screen with whatever
        // views were set up before it.
        try {
            mAdvertisementService = AdvertisementServiceClass(this)
            mHomeServiceClass = HomeServiceClass(this)
            // Registered before initViews, which is where the first social-link request is
            // started.
            mHomeServiceClass!!.getSocialLinkListener(this)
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
        mToolbarText?.text = getString(R.string.muSocial)
        noDataFoundText = findViewById(R.id.noDataFoundText)
        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout)
        // The spinner stays on until a response with the message "success" arrives.
        mSwipeRefreshLayout?.isRefreshing = true
        setRefreshListener()
        mRecyclerview = findViewById(R.id.mRecyclerview)

        mAdRecyclerview = findViewById(R.id.mAdRecyclerview)
        setAdapter()
    }

    private fun setRefreshListener() {
        mSwipeRefreshLayout?.setOnRefreshListener {
            mSwipeRefreshLayout?.isRefreshing = true
            getSocialLinkApi()
        }
    }

    private fun setAdapter() {
        mArrayList = ArrayList()
        mAdapter = SocialLinkAdapter(this, mArrayList!!)
        // Two columns, so links fill row by row in pairs.
        mRecyclerview?.layoutManager = GridLayoutManager(this, 2)
        mRecyclerview?.adapter = mAdapter
        // Requested only after the adapter is attached, so results land in the list the grid
        // already displays.
        getSocialLinkApi()


        // The ad adapter gets its own empty list; ads reach it only through updateArraylist.
        mAdAdapter = AdvertisementAdapter(this, ArrayList())
        val horizontalLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mAdRecyclerview?.layoutManager = horizontalLayoutManager
        mAdRecyclerview?.adapter = mAdAdapter
        mAdvertisementService?.getAdvertisementApi(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackImg -> onBackPressed()
        }
    }

    override fun onBackPressed() {
        CommonUtils.backPress(this)
    }

    /**
     * Checks connectivity and runs the request on a new thread so the network call stays off the
     * main thread; when offline it shows the dialog instead and leaves the spinner as it is.
     */
    private fun getSocialLinkApi() {
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            Thread {
                mHomeServiceClass?.getSocialLinksApi()
            }.start()
        } else
            NetworkConnectionUtil.showInternetDialog(this, false, true)
    }

    override fun getSocialLinkListener(message: String, arraylist: ArrayList<SocialLinksModel>) {
        // Any other message leaves the spinner running and the list unchanged.
        if (message == "success") {
            mSwipeRefreshLayout?.isRefreshing = false
            // Clearing before adding makes a refresh replace the shown links rather than append a
            // second copy.
            if (mArrayList?.size!! > 0)
                mArrayList?.clear()

            mArrayList?.addAll(arraylist)
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * When isEventClick is true, the social-link request is repeated on the calling thread without
     * a new connectivity check.
     */
    override fun getNetworkListener(isEventClick: Boolean) {
        if (isEventClick)
            mHomeServiceClass?.getSocialLinksApi()
    }

    /**
     * The incoming list becomes the activity's copy, and the adapter receives the same list.
     */
    override fun advertisementListener(arraylist: ArrayList<DataItem>?) {
        if (mAdArrayList?.size!! > 0) {
            mAdArrayList?.clear()
        }
        mAdArrayList = arraylist
        mAdAdapter?.updateArraylist(arraylist!!)
    }
}

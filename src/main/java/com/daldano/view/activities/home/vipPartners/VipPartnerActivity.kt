/*
 * Loads VIP partners in pages of ten and shows them in a ViewPager, asking for the next page when
 * the user reaches the last partner shown. getVipPartnersApi starts the request on a background
 * thread through VipPartnerServiceClass, and the reply arrives in getvipPartners, which moves to
 * the UI thread, appends to the list the adapter shares and updates the paging flags. isLoading
 * and isNextPage gate the page listener, so only one request runs at a time.
 */
package com.daldano.view.activities.home.vipPartners

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.daldano.R
import com.daldano.controller.interfaces.homeListeners.vipPartnersListener.VipPartnersListener
import com.daldano.controller.interfaces.networkListener.NetworkListener
import com.daldano.controller.retrofit.apiServicesClass.vipPartnerService.VipPartnerServiceClass
import com.daldano.controller.retrofit.retrofitModel.vipPartners.VipPartnersModel
import com.daldano.controller.utils.CommonUtils
import com.daldano.controller.utils.NetworkConnectionUtil
import com.daldano.view.adapter.vipPartnersAdapter.VipPartnerPagerAdapter

/**
 * Shows the VIP partners one per page. Reached by members (home tile) and guests (fixed tile -1);
 * the partner list comes from the owner host. VipPartnerPagerAdapter and SlidingImageAdapter cast
 * their activity to this class.
 */
class VipPartnerActivity : AppCompatActivity(), View.OnClickListener, VipPartnersListener,
    NetworkListener {

    private var mBackImg: ImageView? = null
    private var mToolbarText: TextView? = null
    private var mViewPager: ViewPager? = null
    private var mProgressBar: ProgressBar? = null
    private var noDataFoundText: TextView? = null
    private var mAdapter: VipPartnerPagerAdapter? = null
    private val mArraylist = ArrayList<VipPartnersModel>()
    private var mVipPartnerService: VipPartnerServiceClass? = null
    /**
     * Page size sent with each request, and also the count a reply must reach for another page to
     * be assumed.
     */
    private var limit = 10
    /**
     * One-based page number, raised before each further request and lowered again when that page
     * comes back empty.
     */
    private var page = 1
    /**
     * The listener gets no next-page flag, so a full page (limit items) is taken to mean that
     * another page may follow.
     */
    private var isNextPage = false
    /**
     * Set when a request starts and cleared in getvipPartners, so the page listener cannot start a
     * second request while one is running.
     */
    private var isLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_partner)
        try {
            // The service must exist before initViews, because setAdapter fetches the first page
            // at once; with a null service the ?. call would skip that fetch.
            mVipPartnerService = VipPartnerServiceClass(this)
            mVipPartnerService?.getvipPartners(this)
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
        mToolbarText?.text = getString(R.string.vip_partners)
        mProgressBar = findViewById(R.id.mProgressBar)
        noDataFoundText = findViewById(R.id.noDataFoundText)
        mViewPager = findViewById(R.id.mViewPager)
        setAdapter()
    }

    private fun setAdapter() {
        // The adapter holds this same list, so new pages are appended to it and notified.
        mAdapter = VipPartnerPagerAdapter(this, mArraylist)
        mViewPager?.adapter = mAdapter
        mViewPager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Reaching the last partner asks for the next page, once at a time.
                if (position == mArraylist.size - 1 && isNextPage && !isLoading) {
                    page += 1
                    getVipPartnersApi()
                }
            }
        })
        getVipPartnersApi()
    }

    private fun getVipPartnersApi() {
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            isLoading = true
            mProgressBar?.visibility = View.VISIBLE
            // The request runs off the main thread, so its reply may arrive on another thread;
            // getvipPartners therefore posts its work to runOnUiThread.
            Thread {
                mVipPartnerService?.getVipPartnersList(limit, page)
            }.start()
        } else {
            NetworkConnectionUtil.showInternetDialog(this, false, true)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackImg -> onBackPressed()
        }
    }

    override fun onBackPressed() {
        CommonUtils.backPress(this)
    }

    override fun getvipPartners(mArrayList: ArrayList<VipPartnersModel>) {
        runOnUiThread {
            isLoading = false
            // With limit 10, a reply of 10 partners allows another page, while a reply of 7 or 0
            // ends paging.
            isNextPage = mArrayList.size >= limit
            mProgressBar?.visibility = View.GONE
            if (mArrayList.isNotEmpty()) {
                mArraylist.addAll(mArrayList)
                mAdapter?.notifyDataSetChanged()
            } else if (page > 1) {
                page -= 1
            }
            // The empty view is chosen from the whole list rather than the reply, so an empty
            // later page keeps the partners already shown.
            if (mArraylist.isEmpty()) {
                noDataFoundText?.visibility = View.VISIBLE
                mViewPager?.visibility = View.GONE
            } else {
                noDataFoundText?.visibility = View.GONE
                mViewPager?.visibility = View.VISIBLE
            }
        }
    }

    override fun getNetworkListener(isEventClick: Boolean) {
        if (isEventClick) {
            // Only an event with isEventClick set reloads, and it asks for the current page again.
            getVipPartnersApi()
        }
    }
}

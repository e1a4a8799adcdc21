/*
 * Shows one VIP partner: title, description, an auto-scrolling image slider with arrow buttons,
 * and a call button. onCreateView inflates and wires the views once. getViewFragment then fills
 * them from a VipPartnersModel, so it has to run after the views exist. The image URLs go into
 * mArraylist, the same list given to the slider adapter, and notifyDataSetChanged then makes the
 * pager show them.
 */
package com.daldano.view.fragments.vipPartner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.daldano.R
import com.daldano.controller.retrofit.retrofitModel.vipPartners.VipPartnersModel
import com.daldano.controller.utils.Utils
import com.daldano.view.activities.home.vipPartners.VipPartnerActivity
import com.daldano.view.adapter.vipPartnersAdapter.SlidingImageAdapter
import com.daldano.view.widgets.viewPager.AutoScrollViewPager

class VipPartnerFragment : Fragment() {

    private var mRootView: View? = null
    private var mTitleText: TextView? = null
    private var mDescriptionText: TextView? = null
    private var mCallLay: LinearLayout? = null
    private var mImageViewPager: AutoScrollViewPager? = null
    private var mSlideImageAdapter: SlidingImageAdapter? = null
    private var mArraylist: ArrayList<String>? = null
    private var mVipModel: VipPartnersModel? = null
    private var leftArrow: ImageView? = null
    private var rightArrow: ImageView? = null
    /**
     * This is in milliseconds and becomes the pager's interval in getViewFragment.
     */
    private val autoScrollMilliDuration = 3000

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (mRootView == null){
            mRootView = inflater.inflate(R.layout.fragment_layout_vip_partner, container, false)
            initViews()
        }
        return mRootView
    }

    private fun initViews() {
        mArraylist = ArrayList()
        mTitleText = mRootView?.findViewById(R.id.mTitleText)
        mDescriptionText = mRootView?.findViewById(R.id.mDescriptionText)
        mCallLay = mRootView?.findViewById(R.id.mCallLay)
        leftArrow = mRootView?.findViewById(R.id.leftArrow)
        rightArrow = mRootView?.findViewById(R.id.rightArrow)
        mImageViewPager = mRootView?.findViewById(R.id.mImageViewPager)
        // getViewFragment fills this list later and then notifies the adapter, so the pager starts
        // out with no pages.
        mSlideImageAdapter = SlidingImageAdapter(activity as VipPartnerActivity, mArraylist!!)
        mImageViewPager?.adapter = mSlideImageAdapter

        leftArrow?.setOnClickListener {
            val currentItem = mImageViewPager?.currentItem
            // Page 0 is the first page, so the left arrow does nothing there.
            if (currentItem!! > 0){
                mImageViewPager?.setCurrentItem(currentItem - 1)
            }
        }

        rightArrow?.setOnClickListener {
            val currentItem = mImageViewPager?.currentItem
            val imageCount = mArraylist?.size
            // With 3 images the last index is 2, so from page 2 the right arrow does not move.
            if (currentItem!! != imageCount!! - 1){
                mImageViewPager?.setCurrentItem(currentItem + 1)
            }
        }

        mCallLay?.setOnClickListener {
            // The phone number is read when the user taps, so it comes from the latest model
            // passed to getViewFragment.
            val mPhone = mVipModel?.phone.toString()
            Utils.intentPhone(mPhone, activity as VipPartnerActivity)
        }
    }

    /**
     * Needs initViews to have run first, or mArraylist!! throws. Images are appended, not
     * replaced, so a second call adds to the earlier images.
     */
    fun getViewFragment(vipPartnersModel: VipPartnersModel) {
        this.mVipModel = vipPartnersModel
        mTitleText?.text = vipPartnersModel.title.toString()
        mDescriptionText?.text = vipPartnersModel.description.toString()
        vipPartnersModel.images!!.forEach {
            mArraylist!!.add(it.toString())
        }

        // A slider with zero or one image has nowhere to step, so both arrows are hidden.
        if (mArraylist?.size!! <= 1){
            leftArrow?.visibility = View.GONE
            rightArrow?.visibility = View.GONE
        }
        mImageViewPager?.startAutoScroll(4000)
        mImageViewPager?.startAutoScroll()
        // The interval is set from autoScrollMilliDuration (3000 ms) after auto-scroll has been
        // started.
        mImageViewPager?.interval = autoScrollMilliDuration.toLong()
        mImageViewPager?.isCycle = true
        mImageViewPager?.autoScrollDurationFactor = 10.0

        // This runs after all images are appended, so the pager rebuilds its pages from the full
        // list.
        mSlideImageAdapter?.notifyDataSetChanged()
    }
}

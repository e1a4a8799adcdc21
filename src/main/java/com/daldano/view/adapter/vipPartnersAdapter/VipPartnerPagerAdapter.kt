/*
 * Builds one page per VIP partner: a title, an HTML description rendered in a WebView, a call
 * button and a nested auto-scrolling pager of that partner's images backed by SlidingImageAdapter.
 * Each page is fully wired inside instantiateItem. This includes arrow buttons that step the
 * nested pager and a WebViewClient that sends followed links to Utils.openInWeb. The activity is
 * cast to VipPartnerActivity both for the image adapter and for opening links.
 */
package com.daldano.view.adapter.vipPartnersAdapter

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.daldano.R
import com.daldano.controller.retrofit.retrofitModel.vipPartners.VipPartnersModel
import com.daldano.controller.utils.Utils
import com.daldano.view.activities.home.vipPartners.VipPartnerActivity
import com.daldano.view.widgets.viewPager.AutoScrollViewPager
import im.delight.android.webview.AdvancedWebView

class VipPartnerPagerAdapter(val activity: Activity, private val mArraylist: ArrayList<VipPartnersModel>) :
    PagerAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(activity)
    /**
     * Base auto-scroll interval in milliseconds; the first scroll is started with this value plus
     * 1000.
     */
    private val autoScrollMilliDuration = 3000
    private var mPosition: Int? = null
    /**
     * Reassigned on every instantiateItem, so it refers to the WebView of the most recently
     * created page, which need not be the visible one.
     */
    lateinit var mWebView: AdvancedWebView

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        return mArraylist.size
    }

    override fun saveState(): Parcelable? {
        return null
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun instantiateItem(mRootView: ViewGroup, position: Int): Any {
        val imageLayout = inflater.inflate(R.layout.list_item_vip_partners, mRootView, false)
        mPosition = position
        try {
            val mTitleText = imageLayout.findViewById<TextView>(R.id.mTitleText)
            val mDescriptionText = imageLayout.findViewById<TextView>(R.id.mDescriptionText)
            val mCallLay = imageLayout.findViewById<LinearLayout>(R.id.mCallLay)
            val leftArrow = imageLayout.findViewById<ImageView>(R.id.leftArrow)
            val rightArrow = imageLayout.findViewById<ImageView>(R.id.rightArrow)
            mWebView = imageLayout.findViewById(R.id.mWebView)

            mWebView.setDesktopMode(false)
            mWebView.settings.setSupportMultipleWindows(false)
            mWebView.setMixedContentAllowed(true)
            mWebView.setCookiesEnabled(true)
            mWebView.settings.setAllowUniversalAccessFromFileURLs(false)
            mWebView.settings.setAllowFileAccessFromFileURLs(false)
            mWebView.settings.setAllowContentAccess(true)
            mWebView.setThirdPartyCookiesEnabled(true)
            mWebView.settings.setDomStorageEnabled(true)
            mWebView.settings.setCacheMode(WebSettings.LOAD_DEFAULT)
            mWebView.settings.setJavaScriptEnabled(true)
            mWebView.settings?.setDefaultFontSize(10)
            mWebView.settings?.setJavaScriptCanOpenWindowsAutomatically(true)

            val mImageViewPager = imageLayout.findViewById<AutoScrollViewPager>(R.id.mImageViewPager)
            val mImageUrl = mArraylist[position].images
            val model = mArraylist[position]
            mTitleText?.text = model.title.toString()
            // The description is loaded as HTML into the WebView and is also set as plain text on
            // mDescriptionText.
            mWebView.loadHtml(model.description.toString())
            mWebView.setWebViewClient(object : WebViewClient() {
                // Returning false lets the WebView handle a URL equal to the description string.
                // Any other URL is opened through Utils.openInWeb, and returning true stops the
                // WebView from navigating itself.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    return if (url == model.description.toString()) {
                        false
                    } else {
                        Utils.openInWeb(url, activity as VipPartnerActivity)
                        true
                    }
                }
            })
            mDescriptionText?.text = model.description.toString()
            // Each page gets its own SlidingImageAdapter over the partner's image list. That list
            // may be null, and then the adapter has no pages.
            val adapter = SlidingImageAdapter(activity as VipPartnerActivity, mImageUrl)
            mImageViewPager.setAdapter(adapter)

            leftArrow.setOnClickListener {
                val i = mImageViewPager.getCurrentItem()
                if (i > 0) {
                    mImageViewPager.setCurrentItem(i - 1)
                }
            }

            rightArrow.setOnClickListener {
                val i = mImageViewPager.getCurrentItem()

                // Advances unless already on the last image. With 3 images the button moves from 0
                // to 1 and from 1 to 2, and does nothing at 2.
                if (i != (mImageUrl?.size ?: 0) - 1) {
                    mImageViewPager.setCurrentItem(i + 1)
                }
            }

            mCallLay.setOnClickListener {
                Utils.intentPhone(
                    model.phone.toString(),
                    activity
                )
            }

            // Auto start of viewpager; a partner without images has no arrows either.
            if ((mImageUrl?.size ?: 0) <= 1) {
                leftArrow.visibility = View.GONE
                rightArrow.visibility = View.GONE
            } else {
                // Reached only with two or more images. First 3000 + 1000 = 4000 is passed when
                // starting the auto-scroll, then the interval is set to 3000 ms and cycling is
                // enabled.
                mImageViewPager.startAutoScroll(autoScrollMilliDuration + 1000)
                mImageViewPager.startAutoScroll()
                mImageViewPager.interval = autoScrollMilliDuration.toLong()
                mImageViewPager.setCycle(true)
                mImageViewPager.setAutoScrollDurationFactor(10.0)
            }
            // The page is added to the container only after all wiring succeeds. If any step
            // throws, the exception is printed and the unattached layout is still returned.
            mRootView.addView(imageLayout)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return imageLayout
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {

    }
}

/*
 * Pages through partner images in a ViewPager, one inflated page per URL string. Each page starts
 * a download through the shared image loader, and the loader's listener switches between a
 * progress layout and the image view. updateView replaces the list's contents in place and
 * notifies the pager. No state is saved or restored, so the pager rebuilds its pages from the
 * current list.
 */
package com.daldano.view.adapter.vipPartnersAdapter

import android.content.Context
import android.graphics.Bitmap
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.daldano.R
import com.daldano.controller.utils.Utils

class SlidingImageAdapter(private val context: Context,
    private val imageArrayList: ArrayList<String>?
) : PagerAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Holds the position most recently instantiated. ViewPager also creates neighbouring pages off
     * screen, so this can differ from the page being shown.
     */
    private var mPosition: Int? = null

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        // A null list, a partner without images, has no pages.
        return imageArrayList?.size ?: 0
    }

    override fun instantiateItem(view: ViewGroup, position: Int): Any {
        val imageLayout = inflater.inflate(R.layout.list_item_sub_vip_partners, view, false)
        mPosition = position
        try {
            val mViewImg = imageLayout.findViewById<ImageView>(R.id.mViewImg)
            val mProgressLay = imageLayout.findViewById<LinearLayout>(R.id.mProgressBarLay)
            // The stored string is a file name relative to the partner upload path; getImageUrl
            // adds that prefix before loading.
            imageArrayList?.get(position)?.let { getImageUrl(it, mViewImg, mProgressLay) }
            // The page is attached before it is returned because isViewFromObject matches pages by
            // identity with the returned layout.
            view.addView(imageLayout)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return imageLayout
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun saveState(): Parcelable? {
        return null
    }

    private fun getImageUrl(
        url: String,
        mViewImg: ImageView?,
        mProgressLay: LinearLayout?
    ) {
        val imageUrl = "https://partners-host.example/uploads/partner/" + url
        Utils.imageLoader?.displayImage(imageUrl,
            mViewImg,
            Utils.imgDisplayOptions, object : ImageLoadingListener {
                // While loading, only the progress layout is visible; each later callback hides it
                // again.
                override fun onLoadingStarted(imageUri: String, view: View) {
                    mProgressLay?.visibility = View.VISIBLE
                    mViewImg?.visibility = View.GONE
                }

                override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                    mProgressLay?.visibility = View.GONE
                    // A placeholder instead of a blank page.
                    mViewImg?.visibility = View.VISIBLE
                    mViewImg?.setImageResource(R.drawable.no_file_found)
                }

                override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                    mProgressLay?.visibility = View.GONE
                    mViewImg?.visibility = View.VISIBLE
                    mViewImg?.setImageBitmap(loadedImage)
                }

                // On cancel both views are hidden, which leaves the page empty.
                override fun onLoadingCancelled(imageUri: String, view: View) {
                    mViewImg?.visibility = View.GONE
                    mProgressLay?.visibility = View.GONE
                }
            })
    }

    /**
     * Clears the existing list and then copies every entry of arrayList into it, so the adapter
     * keeps the same list object. For example, 3 old URLs and 2 new ones leave exactly the 2 new
     * ones. The first notify runs only when something was cleared.
     */
    fun updateView(arrayList: ArrayList<String>) {
        if (imageArrayList?.size!! > 0) {
            imageArrayList.clear()
            notifyDataSetChanged()
        }
        Utils.showToast(context, arrayList.size.toString())
        for (i in arrayList.indices) {
            imageArrayList.add(arrayList[i])
        }
        notifyDataSetChanged()
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {

    }

    fun getCurrentPosition(): Int? {
        return mPosition
    }
}

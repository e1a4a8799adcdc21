/*
 * Shows a list of entries, each with a name and an icon, and opens a screen chosen by the entry id
 * when the entry is tapped. Id -1 opens VipPartnerActivity, -2 opens ContactUsActivity with type
 * "guest", and any other id opens CommonViewActivity with the entry's link. Server images load
 * through the shared Utils image loader. While an image loads, a progress layout takes the image's
 * place until the load ends.
 */
package com.daldano.view.adapter.guestAdapter

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.daldano.R
import com.daldano.controller.enumClasses.WebViewEnum
import com.daldano.controller.retrofit.retrofitModel.guest.GuestHomeModel
import com.daldano.controller.utils.CommonUtils
import com.daldano.controller.utils.Utils
import com.daldano.view.activities.commonWebViewActivity.CommonViewActivity
import com.daldano.view.activities.guest.contactUs.ContactUsActivity
import com.daldano.view.activities.home.vipPartners.VipPartnerActivity

@Suppress("SameParameterValue")
class GuestAdapter(private val mActivity: Activity, private val mArrayList: ArrayList<GuestHomeModel>?) : RecyclerView.Adapter<GuestAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuestAdapter.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_guest_home, parent, false))
    }

    override fun getItemCount(): Int {
        return mArrayList?.size!!
    }

    override fun onBindViewHolder(holder: GuestAdapter.ViewHolder, position: Int) {
        val model = mArrayList?.get(position)!!
        holder.mText.text = model.name
        // Ids -1 and -2 are fixed entries with local icons; other entries load their image from the server
        when {
            model.id == -1 -> holder.mHomeImg.setImageResource(R.drawable.svg_vip_partners)
            model.id == -2 -> holder.mHomeImg.setImageResource(R.drawable.svg_phone_contact)
            else -> model.media?.let {
                // The media value is appended as the file name under the guest-user uploads path.
                getImageUrl(holder, "https://api.events-app.example/public/uploads/guest-user/$it")
            }
        }
        holder.mCardViewClick.setOnClickListener {
            when (model.id) {
                -1 -> CommonUtils.performIntent(mActivity, VipPartnerActivity::class.java)
                -2 -> CommonUtils.performIntentWithBundle(mActivity, ContactUsActivity::class.java, Bundle().apply {
                    putString("type", "guest")
                })
                else -> CommonUtils.performIntentWithBundle(mActivity, CommonViewActivity::class.java, Bundle().apply {
                    putString("url", model.link)
                    putString("webViewType", WebViewEnum.GUEST_FEATURE.webViewType)
                })
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mText: TextView = itemView.findViewById(R.id.mText)
        var mHomeImg: ImageView = itemView.findViewById(R.id.mHomeImg)
        var mProgressBarLay: LinearLayout = itemView.findViewById(R.id.mProgressBarLay)
        var mCardViewClick: LinearLayout = itemView.findViewById(R.id.mCardViewClick)
    }

    /**
     * Loads the url into the holder's image view with Utils.imgDisplayOptions. If
     * Utils.imageLoader is null, the ?. call skips the load and none of the callbacks below run.
     */
    private fun getImageUrl(holder: GuestAdapter.ViewHolder, url: String) {
        Utils.imageLoader?.displayImage(url, holder.mHomeImg, Utils.imgDisplayOptions, object : ImageLoadingListener {
            // Hides the image and shows the progress layout until one of the other three callbacks
            // ends the load.
            override fun onLoadingStarted(imageUri: String, view: View) {
                holder.mProgressBarLay.visibility = View.VISIBLE
                holder.mHomeImg.visibility = View.GONE
            }

            // Failure and cancel both swap back to the image and show bg_splash_logo in its place.
            // This way the row leaves the loading state whichever way the load ends.
            override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                holder.mProgressBarLay.visibility = View.GONE
                holder.mHomeImg.visibility = View.VISIBLE
                holder.mHomeImg.setImageResource(R.drawable.bg_splash_logo)
            }

            // On success, the loaded bitmap is set directly on the view that was hidden when
            // loading started.
            override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                holder.mProgressBarLay.visibility = View.GONE
                holder.mHomeImg.visibility = View.VISIBLE
                holder.mHomeImg.setImageBitmap(loadedImage)
            }

            override fun onLoadingCancelled(imageUri: String, view: View) {
                holder.mProgressBarLay.visibility = View.GONE
                holder.mHomeImg.visibility = View.VISIBLE
                holder.mHomeImg.setImageResource(R.drawable.bg_splash_logo)
            }
        })
    }
}

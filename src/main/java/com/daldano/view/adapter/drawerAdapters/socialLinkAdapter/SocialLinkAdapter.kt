/*
 * Lists social media links in a RecyclerView. Each row shows the link's name and an icon fetched
 * by file name from the social uploads path. Tapping the card opens the shared web view screen
 * with the link. Rows use the separate ViewHolder class in this package.
 */
package com.daldano.view.adapter.drawerAdapters.socialLinkAdapter

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.daldano.R
import com.daldano.controller.enumClasses.WebViewEnum
import com.daldano.controller.utils.CommonUtils
import com.daldano.controller.utils.Utils
import com.daldano.model.homeModel.socialLinkModel.SocialLinksModel
import com.daldano.view.activities.commonWebViewActivity.CommonViewActivity

import java.util.ArrayList

class SocialLinkAdapter(private val mActivity: Activity, private var mArrayList: ArrayList<SocialLinksModel>) : RecyclerView.Adapter<ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_mu_social_media, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = mArrayList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val mModel:SocialLinksModel = mArrayList[position]
        // toString turns a null name into the text "null" instead of throwing.
        holder.mSocialText.text = mModel.name.toString()
        getImageUrl(holder,mModel.icon.toString())

        holder.mCardViewClick.setOnClickListener {

            val mBundle =  Bundle()
            // The web view screen receives the SOCIALMEDIA type under "webViewType" and the link
            // under "url", both in the same bundle.
            mBundle.putString("webViewType", WebViewEnum.SOCIALMEDIA.webViewType)
            mBundle.putString("url",mModel.link)
            CommonUtils.performIntentWithBundle(mActivity,CommonViewActivity::class.java,mBundle);
        }
    }

    /**
     * The icon value is used as a file name appended to the social uploads path. Nothing is loaded
     * when Utils.imageLoader is null. The start hides the icon behind the progress layout, and
     * completion shows the loaded bitmap.
     */
    private fun getImageUrl(holder: ViewHolder, url: String) {
        val fullPath = "https://portal.example/public/uploads/social/$url"
        val imageLoader: ImageLoader? = Utils.imageLoader
        if (imageLoader != null) {
            imageLoader.displayImage(fullPath, holder.mSocialImg, Utils.imgDisplayOptions, object : ImageLoadingListener {
                override fun onLoadingStarted(imageUri: String, view: View) {
                    holder.mProgressLay.visibility = View.VISIBLE
                    holder.mSocialImg.visibility = View.GONE
                }

                override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                    holder.mProgressLay.visibility = View.GONE
                }

                override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                    holder.mProgressLay.visibility = View.GONE
                    holder.mSocialImg.visibility = View.VISIBLE
                    holder.mSocialImg.setImageBitmap(loadedImage)
                }

                override fun onLoadingCancelled(imageUri: String, view: View) {
                    holder.mProgressLay.visibility = View.GONE
                }
            })
        }
    }

}

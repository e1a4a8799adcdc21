/*
 * Shows a list of advertisement images in a RecyclerView and opens each item's url when its image
 * is tapped. Each row builds an image URL from its item's image name and loads it through the
 * shared image loader, showing a progress layout until a load callback shows the image or a
 * placeholder. The list is held by reference and replaced through updateArraylist, which redraws
 * every row.
 */
package com.daldano.view.adapter.advertisementAdapter

import android.app.Activity
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.daldano.R
import com.daldano.controller.retrofit.retrofitModel.advertisement.DataItem
import com.daldano.controller.utils.Utils

class AdvertisementAdapter(private val mActivity:Activity,
                           private var mArrayList:ArrayList<DataItem>?):RecyclerView.Adapter<AdvertisementAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_advertisement,parent,false)
        )
    }

    override fun getItemCount(): Int {
        // Needs a non-null list; with null the !! throws when RecyclerView asks for the count.
        return mArrayList!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val mData = mArrayList?.get(position)
        // With no image name no load starts, so a recycled holder keeps the image and visibility
        // left by its previous binding.
        if (mData?.image != null){
            getImageUrl(holder,"https://members-portal.example/uploads/adds/${mData.image}")
        }
        // The listener is set again on each bind so a recycled row opens its current item's url; a
        // null url becomes the text "null" through toString.
        holder.mImageview.setOnClickListener {
            Utils.openUrl(mData?.url.toString(),mActivity)
        }
    }

    private fun getImageUrl(holder: ViewHolder, url: String) {
        // Nothing loads if Utils.getImageLoader() returns null; otherwise the listener callbacks
        // below swap which of the two views is visible.
        Utils.getImageLoader()?.displayImage(url,
            holder.mImageview,
            Utils.imgDisplayOptions,
            object : ImageLoadingListener {
                // The image view is hidden while loading, and the failure or completion callback
                // shows it again.
                override fun onLoadingStarted(imageUri: String, view: View) {
                    holder.mProgressLay.visibility = View.VISIBLE
                    holder.mImageview.visibility = View.GONE
                }

                // On failure the advert shows a placeholder and stays tappable instead of blank.
                override fun onLoadingFailed(
                    imageUri: String,
                    view: View,
                    failReason: FailReason
                ) {
                    holder.mProgressLay.visibility = View.GONE
                    holder.mImageview.visibility = View.VISIBLE
                    holder.mImageview.setImageResource(R.drawable.no_file_found)
                }

                override fun onLoadingComplete(
                    imageUri: String,
                    view: View,
                    loadedImage: Bitmap
                ) {
                    holder.mProgressLay.visibility = View.GONE
                    holder.mImageview.visibility = View.VISIBLE
                    holder.mImageview.setImageBitmap(loadedImage)
                }

                // On cancel only the image is hidden; the progress layout keeps the visibility
                // onLoadingStarted gave it.
                override fun onLoadingCancelled(imageUri: String, view: View) {
                    holder.mImageview.visibility = View.GONE
                }
            })
    }

    /**
     * The current list must be non-null for the size check; mList may be null, but getItemCount
     * then throws on the next layout.
     */
    fun updateArraylist(mList:ArrayList<DataItem>?){
        // The same list passed in again is kept, not emptied.
        if (mArrayList!!.size > 0 && mArrayList !== mList){
            // Clears the old list object in place, so any other code holding that same list sees
            // it emptied.
            mArrayList?.clear()
        }
        mArrayList = mList
        // Every row is rebound because no per-item changes are tracked.
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        var mImageview: ImageView = itemView.findViewById(R.id.mImageview)
        val mProgressLay: LinearLayout = itemView.findViewById(R.id.mProgressLay)
    }
}

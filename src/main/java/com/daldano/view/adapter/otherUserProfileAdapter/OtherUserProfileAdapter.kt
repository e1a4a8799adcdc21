/*
 * Shows a list of profile entries in a RecyclerView: each row is inflated from one layout and
 * filled with an icon drawable, a title and a secondary text from the model at that position. The
 * adapter keeps the list reference it was given, so changes to that list show only after the
 * caller notifies the adapter.
 */
package com.daldano.view.adapter.otherUserProfileAdapter

import android.app.Activity
import android.graphics.Bitmap
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.daldano.R
import com.daldano.controller.utils.Utils
import com.daldano.model.chatModel.OtherUserProfileModel

class OtherUserProfileAdapter(private val activity: Activity, private val otherUserList: ArrayList<OtherUserProfileModel>):
    RecyclerView.Adapter<OtherUserProfileAdapter.OtherUserProfileViewHolder>() {
    /**
     * Looks up the three row views once for each inflated row, so binding only sets content and
     * does not search the view tree again.
     */
    inner class OtherUserProfileViewHolder(view: View):RecyclerView.ViewHolder(view) {
        var tvDetailInfoItems: TextView = view.findViewById(R.id.tvDetailInfoItems)
        var mPhoneText: TextView = view.findViewById(R.id.mPhoneText)
        val ivDetailInfoItems: ImageView = view.findViewById(R.id.ivDetailInfoItems)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OtherUserProfileViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.directory_personal_info_rv_layout, parent, false)
        return OtherUserProfileViewHolder(view)
    }

    override fun onBindViewHolder(holder: OtherUserProfileViewHolder, position: Int) {
        val model = otherUserList[position]
        holder.ivDetailInfoItems.setImageDrawable(model.image)
        holder.tvDetailInfoItems.text = model.name
        // The model's nameDescription goes into the view held as mPhoneText. Rows are recycled, so
        // every field is set on each bind; otherwise a row could keep a previous row's values.
        holder.mPhoneText.text = model.nameDescription
    }

    override fun getItemCount(): Int {
        return otherUserList.size
    }

    /**
     * Loads imageUrl into the given view through the shared Utils.imageLoader with
     * Utils.imgDisplayOptions. Because of the safe call, nothing is loaded while that loader is
     * null. The listener only logs each stage, using the URI as the log tag.
     */
    private fun imageLoader(image: ImageView, imageUrl: String) {
        Utils.imageLoader?.displayImage(imageUrl,
            image,
            Utils.imgDisplayOptions, object : ImageLoadingListener {
                override fun onLoadingStarted(imageUri: String, view: View) {
                    Log.e(imageUri, "started")
                }

                override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                    Log.e(imageUri, "failed")
                }

                override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {

                    Log.e(imageUri, "completed")
                }

                override fun onLoadingCancelled(imageUri: String, view: View) {
                    Log.e(imageUri, "cancelled")

                }
            })
    }

}

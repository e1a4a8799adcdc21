/*
 * Binds a list of event attendees into rows, each showing the user's name and a circular profile
 * photo. Data enters only through notifyArraylist, which adds to mArrayList and tells the
 * RecyclerView to redraw. onCreateViewHolder inflates a row, and onBindViewHolder fills it by
 * position from that list. Photos load asynchronously through the shared Utils.imageLoader, from a
 * fixed base path plus the stored file name. Rows without a photo get a bundled placeholder.
 */
package com.daldano.view.adapter.eventsAdapters

import android.app.Activity
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.daldano.R
import com.daldano.controller.retrofit.retrofitModel.events.eventAttendiesList.AttendiesList
import com.daldano.controller.utils.Utils

import de.hdodenhof.circleimageview.CircleImageView

class AllAtendiesAdapter(var mActivity: Activity) :
    RecyclerView.Adapter<AllAtendiesAdapter.ViewHolder>() {
    /**
     * Backing list for every row; both the item count and binding read it, so it should change
     * only together with a notify call.
     */
    var mArrayList: ArrayList<AttendiesList> = ArrayList<AttendiesList>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(mActivity).inflate(R.layout.list_item_all_attendies_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // A null user gives null text, which the TextView shows as empty.
        holder.mName.text = mArrayList[position].user?.name

        // With no profile image a recycled row's load is dropped and the layout's default avatar
        // shown, not the previous attendee's photo.
        if (mArrayList[position].user?.profile_image != null) {

            imageLoader(holder.ivProfile, mArrayList[position].user?.profile_image!!)

        } else {
            Utils.imageLoader?.cancelDisplayTask(holder.ivProfile)
            holder.ivProfile.setImageResource(R.drawable.dummy_user)
        }
    }

    // Appends to the current list without clearing it
    fun notifyArraylist(list: ArrayList<AttendiesList>) {
        // Calling this twice with the same list shows each attendee twice: 3 items and then the
        // same 3 give 6 rows.
        mArrayList.addAll(list)
        // No range is reported, so every visible row is rebound.
        notifyDataSetChanged()
    }

    class ViewHolder(itemListView: View) : RecyclerView.ViewHolder(itemListView) {
        var mName: TextView = itemListView.findViewById(R.id.mName)
        var ivProfile: CircleImageView = itemListView.findViewById(R.id.ivProfile)
    }

    /**
     * The URL is the base path followed by the file name, so "a.jpg" is requested as the base path
     * plus a.jpg. If Utils.imageLoader is null, the whole call is skipped and the view keeps its
     * current drawable.
     */
    private fun imageLoader(mProfileImage: ImageView, imageUrl: String) {
        val baseUrl = "https://chapter-app.example/public/uploads/user/profile_image/"
        Utils.imageLoader?.displayImage(
            baseUrl + imageUrl,
            mProfileImage,
            Utils.imgDisplayOptions,
            object : ImageLoadingListener {
                // The listener adds no behaviour on start, failure, completion or cancel. What the
                // view shows in those cases is left to the loader and the options passed in.
                override fun onLoadingStarted(
                    imageUri: String,
                    view: View
                ) {

                }

                override fun onLoadingFailed(
                    imageUri: String,
                    view: View,
                    failReason: FailReason
                ) {

                }

                override fun onLoadingComplete(
                    imageUri: String,
                    view: View,
                    loadedImage: Bitmap
                ) {

                }

                override fun onLoadingCancelled(
                    imageUri: String,
                    view: View
                ) {

                }
            }
        )
    }
}

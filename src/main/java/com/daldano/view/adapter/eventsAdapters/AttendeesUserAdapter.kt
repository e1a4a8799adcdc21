/*
 * Shows the attendees of an event as rows, each with a name and a round profile photo. Each call
 * to notifyArraylist replaces mArrayList wholesale and redraws all rows. Binding reads the row's
 * entry by position, sets the name and either starts an asynchronous photo load or resets the view
 * to a placeholder. Photo URLs are the stored file name appended to a fixed upload path and are
 * loaded by the shared Utils.imageLoader with Utils.imgDisplayOptions.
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

class AttendeesUserAdapter(var mActivity: Activity) :
    RecyclerView.Adapter<AttendeesUserAdapter.ViewHolder>() {
    /**
     * Single source for getItemCount and onBindViewHolder; rows only reflect changes made through
     * notifyArraylist.
     */
    var mArrayList: ArrayList<AttendiesList> = ArrayList<AttendiesList>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(mActivity).inflate(R.layout.list_item_attendies_user, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // If user is null, the safe call yields null and the name field is left blank.
        holder.mName.text = mArrayList[position].user?.name

        // A null image skips loading; a recycled row's load is dropped and the layout's default
        // avatar shown, not the previous attendee's picture.
        if (mArrayList[position].user?.profile_image != null) {

            // The non-null check above makes the !! hold, since the same element is read again
            // without any change in between.
            imageLoader(holder.ivProfile, mArrayList[position].user?.profile_image!!)

        } else {
            Utils.imageLoader?.cancelDisplayTask(holder.ivProfile)
            holder.ivProfile.setImageResource(R.drawable.dummy_user)
        }
    }

    fun notifyArraylist(list: ArrayList<AttendiesList>) {
        // Clearing first makes every call a full replacement: loading 4 attendees and then 2
        // leaves 2 rows, and an empty list leaves none.
        mArrayList.clear()
        mArrayList.addAll(list)
        notifyDataSetChanged()
    }

    class ViewHolder(itemListView: View) : RecyclerView.ViewHolder(itemListView) {
        var mName: TextView = itemListView.findViewById(R.id.mName)
        var ivProfile: CircleImageView = itemListView.findViewById(R.id.ivProfile)
    }

    /**
     * Builds the full URL by plain concatenation, with no separator added, and hands it to the
     * shared loader. When Utils.imageLoader is null, nothing is requested.
     */
    private fun imageLoader(mProfileImage: ImageView, imageUrl: String) {
        val baseUrl = "https://chapter-app.example/public/uploads/user/profile_image/"
        Utils.imageLoader?.displayImage(
            baseUrl + imageUrl,
            mProfileImage,
            Utils.imgDisplayOptions,
            object : ImageLoadingListener {
                // All four callbacks are empty, so a finished, failed or cancelled load triggers
                // no extra work in this adapter.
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

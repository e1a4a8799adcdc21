/*
 * Renders directory entries, each with a name, a location and a profile image, and reports row
 * taps to a listener the host registers. onBindViewHolder fills the text and sets the click
 * handler. It then either starts an image load through the shared Utils.imageLoader or shows the
 * dummy_user drawable at once when the model has no image. During a load, the progress layout and
 * the image view swap visibility. The progress layout shows while loading. The image comes back
 * with the loaded bitmap on success, or with the placeholder when the load fails or is cancelled.
 */
package com.daldano.view.adapter.homeAdapters

import android.app.Activity
import android.graphics.Bitmap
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
import com.daldano.controller.interfaces.homeListeners.directory.DirectoryViewClickListener
import com.daldano.controller.utils.Utils
import com.daldano.model.homeModel.directoryModel.DirectoryModel

import java.util.ArrayList

//Assigned to Directory for the User
class DirectoryAdapter(
    private val mActivity: Activity,
    private var mArrayList: ArrayList<DirectoryModel>
) :
    RecyclerView.Adapter<DirectoryAdapter.ViewHolder>() {

    /**
     * This stays null until getDirectoryClick is called, and taps made before then do nothing.
     */
    private var mDirectoryClickListener: DirectoryViewClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The row is inflated without being attached, and RecyclerView attaches it when it lays
        // the row out.
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.list_item_directory,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val model: DirectoryModel = mArrayList[position]

        //Onclick On Direcotry
        holder.mDirectoryLay.setOnClickListener {
            // The listener is read when the click happens, so one registered after binding still
            // gets clicks on rows already on screen.
            if (mDirectoryClickListener != null)
                mDirectoryClickListener!!.getDirectoryClick(model)
        }

        //Name
        holder.mName.text = model.name

        //Address
        holder.mAddress.text = model.location

        //Image
        if (model.image != null) {
            // The file name stored on the model is appended to a fixed upload path to form the
            // full URL; for example, an image value of a.jpg becomes that path followed by a.jpg.
            getImageUrl(
                holder,
                "https://app.example/public/uploads/user/profile_image/" + model.image
            )
        } else {
            // With no image name no request is made. The progress layout is hidden here to undo
            // any state an earlier load left on a recycled holder.
            holder.mProgressLay.visibility = View.GONE
            holder.mImage.visibility = View.VISIBLE
            holder.mImage.setImageResource(R.drawable.dummy_user)
        }
    }

    //To  Get Image
    private fun getImageUrl(holder: ViewHolder, userImage: String) {
        // This is a safe call: when Utils.imageLoader is null, no load starts and no callback
        // runs, so the row keeps whatever visibility it already had.
        Utils.imageLoader?.displayImage(
            userImage,
            holder.mImage,
            Utils.imgDisplayOptions,
            object : ImageLoadingListener {
                // The image view is hidden while loading so the progress layout takes its place.
                override fun onLoadingStarted(imageUri: String, view: View) {
                    holder.mProgressLay.visibility = View.VISIBLE
                    holder.mImage.visibility = View.GONE
                }

                override fun onLoadingFailed(
                    imageUri: String,
                    view: View,
                    failReason: FailReason
                ) {
                    // A failed load falls back to the same placeholder used for models without an
                    // image.
                    holder.mProgressLay.visibility = View.GONE
                    holder.mImage.visibility = View.VISIBLE
                    holder.mImage.setImageResource(R.drawable.dummy_user)
                }

                override fun onLoadingComplete(
                    imageUri: String,
                    view: View,
                    loadedImage: Bitmap
                ) {
                    // The bitmap handed back by the loader is shown in place of the progress
                    // layout.
                    holder.mProgressLay.visibility = View.GONE
                    holder.mImage.visibility = View.VISIBLE
                    holder.mImage.setImageBitmap((loadedImage))
                }

                // A cancelled load also ends on the placeholder, so the row does not stay on the
                // progress layout.
                override fun onLoadingCancelled(imageUri: String, view: View) {
                    holder.mProgressLay.visibility = View.GONE
                    holder.mImage.visibility = View.VISIBLE
                    holder.mImage.setImageResource(R.drawable.dummy_user)
                }
            })
    }

    //Update Array List
    @Throws(Exception::class)
    fun updateArraylist(mArraylist: ArrayList<DirectoryModel>) {
        // This clears the old list in place before replacing it. The same list object passed in
        // again is kept as it is, not emptied.
        if (mArrayList.size > 0 && mArrayList !== mArraylist) {
            mArrayList.clear()
        }
        mArrayList = mArraylist
        // Every visible row is rebound, which restarts image loads for the rows that have an image
        // name.
        notifyDataSetChanged()
    }

    //Click Listener
    fun getDirectoryClick(mDirectoryClickListener: DirectoryViewClickListener) {
        // This stores the callback used by every row's click handler; a later call replaces the
        // earlier listener.
        this.mDirectoryClickListener = mDirectoryClickListener
    }

    /**
     * The holder keeps references to both the image and the progress layout so the loader
     * callbacks can toggle them for this row.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mDirectoryLay: LinearLayout = itemView.findViewById(R.id.mDirectoryLay)
        val mProgressLay: LinearLayout = itemView.findViewById(R.id.mProgressLay)
        val mName: TextView = itemView.findViewById(R.id.mName)
        val mAddress: TextView = itemView.findViewById(R.id.mAddress)
        val mImage: ImageView = itemView.findViewById(R.id.mImage)
    }
}

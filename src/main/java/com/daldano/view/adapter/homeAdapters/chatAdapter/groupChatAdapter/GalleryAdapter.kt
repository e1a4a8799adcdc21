/*
 * Shows chat attachments as image tiles in a RecyclerView. Each tile loads a remote image whose
 * URL is a fixed media path plus the attachment name. While the image loads, a progress layout
 * shows in place of the image, and a placeholder replaces it if loading fails. Tapping a tile
 * whose attachment is non-empty passes that name to the AttachmentDialog. The whole list is
 * replaced through notifyArraylist, which rebinds every tile.
 */
package com.daldano.view.adapter.homeAdapters.chatAdapter.groupChatAdapter

import android.app.Activity
import android.graphics.Bitmap
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.daldano.R
import com.daldano.controller.retrofit.retrofitModel.chat.groupChat.galllery.AttachmentModel
import com.daldano.controller.utils.Utils
import com.daldano.view.dialogs.chat.AttachmentDialog

class GalleryAdapter(
    private var mActivity: Activity?, private var attachmentDialog: AttachmentDialog?
) : RecyclerView.Adapter<GalleryAdapter.ViewHolder>() {
    /**
     * onBindViewHolder and the click listeners index into this list by adapter position, so its
     * contents should change only through notifyArraylist or be followed by a notify call.
     */
    var dataList: ArrayList<AttachmentModel> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mActivity).inflate(R.layout.list_item_gallery, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        imageLoader(
            "https://app-server.example/public/uploads/user/chat/media/" + dataList[position].attachment,
            holder
        )
        // The listener captures the position from bind time and reads dataList at that index only
        // when the tile is tapped.
        holder.mImageview.setOnClickListener {
            // An empty attachment name makes the tap do nothing, so the dialog is never opened
            // without a name.
            if (dataList[position].attachment != "") {
                attachmentDialog?.viewAttachment(dataList[position].attachment.toString())
            }
        }
        Log.d(
            "dasdadada",
            "https://app-server.example/public/uploads/user/chat/media/" + dataList[position].attachment
        )
    }

    /**
     * The elements of mList are copied into dataList rather than the list itself being kept, so
     * later changes to mList don't reach the adapter until this is called again.
     */
    fun notifyArraylist(mList: java.util.ArrayList<AttachmentModel>) {
        if (dataList.size > 0) {
            dataList.clear()
        }
        dataList.addAll(mList)

        // Every item is rebound because the old and new lists aren't compared.
        notifyDataSetChanged()
    }

    /**
     * The image view and progress layout are looked up once per inflated row and reused when the
     * row is recycled.
     */
    class ViewHolder(itemListView: View) : RecyclerView.ViewHolder(itemListView) {
        var mImageview: ImageView = itemListView.findViewById(R.id.imageView)
        val mProgressLay: LinearLayout = itemView.findViewById(R.id.mProgressLay)
    }

    /**
     * If Utils.getImageLoader returns null, nothing is loaded and the holder's views keep their
     * current visibility and content.
     */
    fun imageLoader(imageUrl: String?, holder: ViewHolder) {
        val imageLoader = Utils.getImageLoader()
        if (imageLoader != null) {
            imageLoader.displayImage(
                imageUrl,
                holder.mImageview,
                Utils.getImgDisplayOptions(),
                object : ImageLoadingListener {
                    override fun onLoadingStarted(imageUri: String, view: View) {
                        // Image loading has started
                        holder.mProgressLay.visibility = View.VISIBLE
                        // The image view stays hidden while the spinner shows and is made visible
                        // again in onLoadingComplete or onLoadingFailed.
                        holder.mImageview.visibility = View.GONE
                    }

                    override fun onLoadingFailed(
                        imageUri: String, view: View, failReason: FailReason
                    ) {
                        holder.mProgressLay.visibility = View.GONE
                        // The tile shows a placeholder and stays tappable instead of blank.
                        holder.mImageview.visibility = View.VISIBLE
                        holder.mImageview.setImageResource(R.drawable.no_file_found)
                    }

                    // The same visibility swap as in onLoadingFailed, but the loaded bitmap
                    // replaces the placeholder.
                    override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                        holder.mProgressLay.visibility = View.GONE
                        holder.mImageview.visibility = View.VISIBLE
                        holder.mImageview.setImageBitmap(loadedImage)
                    }

                    override fun onLoadingCancelled(imageUri: String, view: View) {
                        holder.mImageview.visibility = View.GONE
                        // Image loading was cancelled
                    }
                })
        }
    }

}

/*
 * Shows a group chat's messages as RecyclerView rows, each with a sender name, an avatar, an
 * optional attached image, text, a reply count and a relative time. onBindViewHolder reads one
 * GroupChatModel, picks which views are visible from its type, and hands image fetches to
 * setUserImage and setChatImage. The loader callbacks in those two methods switch each row between
 * a progress layout and the image. Tapping a row opens the replies screen, tapping the attached
 * image passes its name to the optional dialog, and tapping the avatar opens another member's
 * profile. updateArraylist swaps in a whole list, redraws every row and scrolls to the newest one.
 */
package com.daldano.view.adapter.homeAdapters.chatAdapter.groupChatAdapter

import android.annotation.SuppressLint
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

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.daldano.R
import com.daldano.controller.retrofit.retrofitModel.login.User
import com.daldano.controller.sharedPreferences.PrefData
import com.daldano.controller.utils.CommonUtils
import com.daldano.controller.utils.Utils
import com.daldano.model.chatModel.GroupChatModel
import com.daldano.view.activities.home.chat.groupChat.ChatRepliesActivity
import com.daldano.view.activities.home.profile.OtherUserProfileActivity
import com.daldano.view.dialogs.chat.AttachmentDialog

import de.hdodenhof.circleimageview.CircleImageView

/**
 * updateArraylist replaces mArraylist rather than copying into it. attachmentDialog may be null,
 * and then taps on an attached image do nothing.
 */
class GroupChatAdapter(
    private val mActivity: Activity,
    private var mArraylist: ArrayList<GroupChatModel>,
    private val attachmentDialog: AttachmentDialog?
) : RecyclerView.Adapter<GroupChatAdapter.ViewHolder>() {

    /**
     * Read from preferences once, at construction, and used only to compare against each sender id
     * when an avatar is tapped.
     */
    private var userModel: User? = null
    /**
     * Loader and options used by setUserImage for avatars; attached chat images get their own
     * loader and options inside setChatImage.
     */
    private var imgDisplayOptions: DisplayImageOptions
    private var imageLoader: ImageLoader? = null

    private var imgDisplayOptions1: DisplayImageOptions
    private var imageLoader1: ImageLoader? = null

    init {
        userModel = PrefData.getUserDetailModel(mActivity, "key_user_detail_model")

        this.imageLoader = Utils.getImageLoader(this.mActivity)
        this.imgDisplayOptions = Utils.getDisplayImageOptions()

        this.imageLoader1 = Utils.getImageLoader(this.mActivity)
        this.imgDisplayOptions1 = Utils.getDisplayImageOptions()

    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself; passing parent still
     * lets the layout's own params apply.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.list_item_group_chat,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return mArraylist.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = mArraylist[position]

        // Compares with the four-letter text "null", not a null reference; such rows show a fixed
        // localized name, and the avatar tap below uses the same test to skip opening a profile.
        if (model.senderName == "null") {
            holder.mUsernameText.text = mActivity.getString(R.string.wboro_brother_str)
        } else {
            holder.mUsernameText.text = "${model.senderName}"
        }

        // Captured as a string at bind time so the click listener below uses this row's
        // attachment, not that of a later row bound to the same holder.
        val attachment = "${model.attachment}"
        // For type "attachment" the image area is always shown, and the text only when the message
        // is not exactly empty: message "" shows the image alone, "hi" shows both. Every other
        // type hides the image area. Each branch sets every visibility explicitly because a
        // recycled holder keeps the previous row's state.
        if (model.type == "attachment") {

            if (model.message == "") {
                holder.mMessageText.visibility = View.GONE
                holder.mChatImage.visibility = View.VISIBLE
                holder.mChatImageLay.visibility = View.VISIBLE
                setChatImage(model.attachment, holder)

            } else {
                holder.mMessageText.text = "${model.message}"
                holder.mMessageText.visibility = View.VISIBLE
                holder.mChatImage.visibility = View.VISIBLE
                holder.mChatImageLay.visibility = View.VISIBLE
                setChatImage(model.attachment, holder)
            }

        } else {
            holder.mMessageText.text = "${model.message}"
            holder.mChatImageLay.visibility = View.GONE
            holder.mChatImage.visibility = View.GONE
            holder.mMessageText.visibility = View.VISIBLE
        }

        // The profile image is requested only for a non-empty, non-null name. Otherwise a recycled
        // holder's load is dropped and the default avatar shown, not the previous sender's.
        if (model.senderImage != "" && model.senderImage != null) {
            setUserImage(model.senderImage, holder)
        } else {
            imageLoader?.cancelDisplayTask(holder.mUserImage)
            holder.mProgressBarUserLay.visibility = View.GONE
            holder.mUserImage.visibility = View.VISIBLE
            holder.mUserImage.setImageResource(R.drawable.dummy_user)
        }

        // Both 0 and 1 take the singular word, so the label reads "0 reply", "1 reply", then "2
        // replies".
        if (model.replyCount == 0 || model.replyCount == 1) {
            holder.noOfReplyText.text = "${model.replyCount} reply"
        } else {
            holder.noOfReplyText.text = "${model.replyCount} replies"
        }

        holder.mDateTimeText.text = Utils.convertTimeToMoments("${model.createdAt}")

        // Listeners are set again on each bind and replace those left from the holder's previous
        // row; the captured model is sent as the parcelable "model" extra.
        holder.mMainLay.setOnClickListener {
            val bundle = Bundle()
            bundle.putParcelable("model", model)
            CommonUtils.performIntentWithBundle(
                mActivity,
                ChatRepliesActivity::class.java,
                bundle
            )
        }

        holder.mChatImage.setOnClickListener {
            if (attachment != "") {
                attachmentDialog?.viewAttachment(attachment)
            }
        }

        holder.mUserImage.setOnClickListener {
            if (model.senderName != "null") {
                // A tap on one's own message does nothing; other senders' profiles open with
                // extras "id" and "type" = "chat".
                if (userModel?.id != model.senderId) {
                    val bundle = Bundle()
                    bundle.putString("id", "${model.senderId}")
                    bundle.putString("type", "chat")
                    CommonUtils.performIntentWithBundle(
                        mActivity,
                        OtherUserProfileActivity::class.java,
                        bundle
                    )
                }

            }
        }

    }

    /**
     * Builds the avatar URL by appending the stored file name to a fixed upload path. Nothing
     * happens if the loader is null. The listener hides the image behind the progress layout while
     * loading, and every end state restores the image view: the loaded bitmap on success, or the
     * default avatar on failure or cancellation.
     */
    private fun setUserImage(image: String?, holder: ViewHolder) {
        val imageUrl =
            "https://chat-backend.example/public/uploads/user/profile_image/$image"
        if (this.imageLoader != null) {
            this.imageLoader!!.displayImage(
                imageUrl,
                holder.mUserImage,
                this.imgDisplayOptions,
                object : ImageLoadingListener {
                    @SuppressLint("UseCompatLoadingForDrawables")
                    override fun onLoadingStarted(imageUri: String, view: View) {
                        holder.mProgressBarUserLay.visibility = View.VISIBLE
                        holder.mUserImage.visibility = View.GONE
                    }

                    @SuppressLint("UseCompatLoadingForDrawables")
                    override fun onLoadingFailed(
                        imageUri: String,
                        view: View,
                        failReason: FailReason
                    ) {
                        holder.mProgressBarUserLay.visibility = View.GONE
                        holder.mUserImage.visibility = View.VISIBLE
                        holder.mUserImage.setImageResource(R.drawable.dummy_user)
                    }

                    @SuppressLint("UseCompatLoadingForDrawables")
                    override fun onLoadingComplete(
                        imageUri: String,
                        view: View,
                        loadedImage: Bitmap
                    ) {
                        holder.mProgressBarUserLay.visibility = View.GONE
                        holder.mUserImage.visibility = View.VISIBLE
                        holder.mUserImage.setImageBitmap(loadedImage)
                    }

                    @SuppressLint("UseCompatLoadingForDrawables")
                    override fun onLoadingCancelled(imageUri: String, view: View) {
                        holder.mUserImage.setImageResource(R.drawable.dummy_user)
                        holder.mUserImage.visibility = View.VISIBLE
                        holder.mProgressBarUserLay.visibility = View.GONE
                    }
                })
        }
    }

    /**
     * Follows the same pattern as setUserImage for the attached picture, but fetches a loader and
     * options from Utils on each call. On failure or cancellation it shows the no_file_found
     * drawable, not a blank view.
     */
    private fun setChatImage(image: String?, holder: ViewHolder) {
        val imageUrl =
            "https://chat-backend.example/public/uploads/user/chat/media/$image"
        val chatImageLoader = Utils.getImageLoader()
        if (chatImageLoader != null) {
            chatImageLoader.displayImage(
                imageUrl,
                holder.mChatImage,
                Utils.getImgDisplayOptions(),
                object : ImageLoadingListener {
                    @SuppressLint("UseCompatLoadingForDrawables")
                    override fun onLoadingStarted(imageUri: String, view: View) {
                        holder.mProgressLay.visibility = View.VISIBLE
                        holder.mChatImage.visibility = View.GONE
                    }

                    @SuppressLint("UseCompatLoadingForDrawables")
                    override fun onLoadingFailed(
                        imageUri: String,
                        view: View,
                        failReason: FailReason
                    ) {
                        holder.mProgressLay.visibility = View.GONE
                        holder.mChatImage.visibility = View.VISIBLE
                        holder.mChatImage.setImageResource(R.drawable.no_file_found)
                    }

                    @SuppressLint("UseCompatLoadingForDrawables")
                    override fun onLoadingComplete(
                        imageUri: String,
                        view: View,
                        loadedImage: Bitmap
                    ) {
                        holder.mProgressLay.visibility = View.GONE
                        holder.mChatImage.visibility = View.VISIBLE
                        holder.mChatImage.setImageBitmap(loadedImage)
                    }

                    @SuppressLint("UseCompatLoadingForDrawables")
                    override fun onLoadingCancelled(imageUri: String, view: View) {
                        holder.mProgressLay.visibility = View.GONE
                        holder.mChatImage.visibility = View.VISIBLE
                        holder.mChatImage.setImageResource(R.drawable.no_file_found)
                    }
                })
        }
    }

    /**
     * A RecyclerView may be passed so the list can jump to its newest entry; pass null to keep the
     * current scroll position.
     */
    fun updateArraylist(chatList: ArrayList<GroupChatModel>, mRecyclerview: RecyclerView?) {
        // Clearing empties the previous list object itself, so any other reference to that same
        // list also sees it empty; the same list passed in again is kept as it is.
        if (mArraylist.size > 0 && mArraylist !== chatList) {
            mArraylist.clear()
        }

        mArraylist = chatList

        // Redraws every row, since the new list may differ from the old one at any position.
        notifyDataSetChanged()
        if (mRecyclerview != null) {
            if (mArraylist.size > 0) {
                // itemCount - 1 is the last index, e.g. 5 messages scroll to position 4; the size
                // check avoids asking for position -1 on an empty list.
                mRecyclerview.scrollToPosition(itemCount - 1)

            }
        }
    }

    /**
     * Looks up each child view once, when the row is created, so binding never repeats
     * findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val mChatImageLay: LinearLayout = itemView.findViewById(R.id.mChatImageLay)
        val mProgressLay: LinearLayout = itemView.findViewById(R.id.mProgressLay)
        val mProgressBarUserLay: LinearLayout = itemView.findViewById(R.id.mProgressBarUserLay)

        val mUserImage: CircleImageView = itemView.findViewById(R.id.mUserImage)
        val mChatImage: ImageView = itemView.findViewById(R.id.mChatImage)

        val mUsernameText: TextView = itemView.findViewById(R.id.mUsernameText)
        val mDateTimeText: TextView = itemView.findViewById(R.id.mDateTimeText)
        val mMessageText: TextView = itemView.findViewById(R.id.mMessageText)

        val noOfReplyText: TextView = itemView.findViewById(R.id.noOfReplyText)
        val mMainLay: LinearLayout = itemView.findViewById(R.id.mMainLay)
    }
}

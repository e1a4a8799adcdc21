/*
 * Shows a thread of GroupChatModel entries in a RecyclerView, where the entry at position 0 fills
 * the reply block of the row layout and every later entry fills the sender block, each block with
 * its own set of views. Each row shows text, an attachment image or both, depending on the entry's
 * type and message, plus a time and a sender name. Four helpers load avatars and attachment images
 * through the shared image loader from Utils, switching a progress layout on and off and falling
 * back to a drawable on failure or cancel. Tapping an attachment image passes its name to the
 * AttachmentDialog. Tapping an avatar opens OtherUserProfileActivity when the sender id differs
 * from the stored user's id, and updateArraylist swaps the data and scrolls to the last row.
 */
package com.daldano.view.adapter.homeAdapters.chatAdapter.groupChatAdapter

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.daldano.R
import com.daldano.controller.retrofit.retrofitModel.login.User
import com.daldano.controller.sharedPreferences.PrefData
import com.daldano.controller.utils.CommonUtils
import com.daldano.controller.utils.Utils
import com.daldano.model.chatModel.GroupChatModel
import com.daldano.view.activities.home.profile.OtherUserProfileActivity
import com.daldano.view.dialogs.chat.AttachmentDialog

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

/**
 * mList is a var because updateArraylist replaces it, so getItemCount and onBindViewHolder always
 * read whichever list was supplied last.
 */
class RepliesChatAdapter(private val mActivity: Activity, private var mList: ArrayList<GroupChatModel>, private val attachmentDialog: AttachmentDialog) :
    RecyclerView.Adapter<RepliesChatAdapter.ViewHolder>(){

    /**
     * Nullable and read only once, so a change to the stored user after construction is not seen
     * by this adapter; the avatar click guards compare against this snapshot.
     */
    private var userModel : User? = null

    /**
     * The preference key must match the one used when the user detail model was saved, or
     * userModel stays null and userModel?.id is null in every comparison.
     */
    init { userModel = PrefData.getUserDetailModel(mActivity, "key_user_detail_model") }

    /**
     * Every row inflates both the reply block and the sender block, and onBindViewHolder makes
     * exactly one of them visible. The lookups run once per holder, so recycled rows reuse these
     * references.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mReplyChatLay : RelativeLayout = itemView.findViewById(R.id.mReplyChatLay)
        var mSenderLay : RelativeLayout = itemView.findViewById(R.id.mSenderLay)
        var mUserImage : CircleImageView = itemView.findViewById(R.id.mUserImage)
        var mSenderImage : CircleImageView = itemView.findViewById(R.id.mSenderImage)
        var mChatImage : ImageView = itemView.findViewById(R.id.mChatImage)
        var mSenderChatImage : ImageView = itemView.findViewById(R.id.mSenderChatImage)
        var mMessageText : TextView = itemView.findViewById(R.id.mMessageText)
        var mMessageTimeText : TextView = itemView.findViewById(R.id.mMessageTimeText)
        var mUserName : TextView = itemView.findViewById(R.id.mUserName)
        var mSenderNameText : TextView = itemView.findViewById(R.id.mSenderNameText)
        var mSenderTimeText : TextView = itemView.findViewById(R.id.mSenderTimeText)
        var mSenderMessage : TextView = itemView.findViewById(R.id.mSenderMessage)
        val mProgressBarUserLay: LinearLayout = itemView.findViewById(R.id.mProgressBarUserLay)
        val mProgressBarLay : LinearLayout = itemView.findViewById(R.id.mProgressBarLay)
        val mChatImageLay : LinearLayout = itemView.findViewById(R.id.mChatImageLay)
        val mChatProgressLay : LinearLayout = itemView.findViewById(R.id.mChatProgressLay)
        val mSenderChatImageLay : LinearLayout = itemView.findViewById(R.id.mSenderChatImageLay)
        val mSenderProgressLay: LinearLayout = itemView.findViewById(R.id.mSenderProgressLay)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself; passing parent
        // still lets the row's layout params be resolved against it.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_chat_replies, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Holders are recycled, so every branch sets the visibility of each message, image and image
     * layout view it touches. For example, position 0 with type "attachment" and an empty message
     * hides mMessageText and shows mChatImage and mChatImageLay, while a later plain-text entry
     * hides mSenderChatImageLay and shows mSenderMessage.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = mList[position]
        // Captured once so that both attachment click listeners below compare and pass the same
        // value for this row.
        val attachment = model.attachment.toString()
        // Only the first entry of the list takes the reply block; its position, not any field of
        // the model, decides the role.
        if (position == 0) {
            // An attachment with an empty message shows the image alone, and an attachment with
            // text shows the caption above the image; any other type is shown as text only.
            if (model.type == "attachment") {
                if (model.message == "") {
                    holder.mMessageText.visibility = View.GONE
                    holder.mChatImage.visibility = View.VISIBLE
                    holder.mChatImageLay.visibility = View.VISIBLE
                    setChatUserImage(model.attachment, holder)
                } else {
                    holder.mMessageText.text = model.message
                    holder.mMessageText.visibility = View.VISIBLE
                    holder.mChatImage.visibility = View.VISIBLE
                    holder.mChatImageLay.visibility = View.VISIBLE
                    setChatUserImage(model.attachment, holder)
                }
            } else {
                holder.mMessageText.text = model.message
                holder.mChatImageLay.visibility = View.GONE
                holder.mChatImage.visibility = View.GONE
                holder.mMessageText.visibility = View.VISIBLE
            }
            holder.mReplyChatLay.visibility = View.VISIBLE
            holder.mSenderLay.visibility = View.GONE
            // createdAt is converted to a string before formatting, so a null value reaches
            // convertTimeToMoments as the text null.
            holder.mMessageTimeText.text = Utils.convertTimeToMoments(model.createdAt.toString())
            // A sender name equal to the literal text "null" counts as missing and is replaced by
            // the wboro_brother_str resource.
            if (model.senderName != "null") {
                holder.mUserName.text = model.senderName
            } else {
                holder.mUserName.text = mActivity.getString(R.string.wboro_brother_str)
            }
            // The avatar load starts after the text is set; its listener switches
            // mProgressBarUserLay and mUserImage later, possibly after this method returns.
            setUserImage(model.senderImage, holder)
        } else {
            // Same decision as the first entry, but written into the sender block's views so both
            // roles can share one row layout.
            if (model.type == "attachment") {
                if (model.message == "") {
                    holder.mSenderMessage.visibility = View.GONE
                    holder.mSenderChatImage.visibility = View.VISIBLE
                    holder.mSenderChatImageLay.visibility = View.VISIBLE
                    setSenderChatImage(model.attachment, holder)
                } else {
                    holder.mSenderMessage.text = model.message
                    holder.mSenderMessage.visibility = View.VISIBLE
                    holder.mSenderChatImage.visibility = View.VISIBLE
                    holder.mSenderChatImageLay.visibility = View.VISIBLE
                    setSenderChatImage(model.attachment, holder)
                }
            } else {
                holder.mSenderMessage.text = model.message
                holder.mSenderChatImageLay.visibility = View.GONE
                holder.mSenderChatImage.visibility = View.GONE
                holder.mSenderMessage.visibility = View.VISIBLE
            }
            // The reply block is hidden here because a holder last bound to position 0 would
            // otherwise keep showing it.
            holder.mReplyChatLay.visibility = View.GONE
            holder.mSenderLay.visibility = View.VISIBLE
            holder.mSenderTimeText.text = Utils.convertTimeToMoments(model.createdAt.toString())
            if (model.senderName != "null") {
                holder.mSenderNameText.text = model.senderName
            } else {
                holder.mSenderNameText.text = mActivity.getString(R.string.wboro_brother_str)
            }
            setSenderImage(model.senderImage, holder)
        }
        // Listeners are set again on every bind so that each click uses this row's attachment and model,
        // not those of the row the holder was last bound to.
        holder.mSenderChatImage.setOnClickListener { 
            // An empty attachment string skips the dialog, so tapping a row without a file name
            // does nothing.
            if (attachment != "") { attachmentDialog.viewAttachment(attachment) }
        }
        holder.mChatImage.setOnClickListener { 
            if (attachment != "") { attachmentDialog.viewAttachment(attachment) }
        }
        // No navigation happens for a sender whose name is the text "null" or for the stored
        // user's own id; otherwise the sender id travels as a string under "id".
        holder.mUserImage.setOnClickListener { 
            if (model.senderName != "null") {
                if (userModel?.id != model.senderId) {
                    val bundle = Bundle()
                    bundle.putString("id", model.senderId.toString())
                    CommonUtils.performIntentWithBundle(mActivity, OtherUserProfileActivity::class.java, bundle)
                }
            }
        }
        // Unlike the reply-block avatar, this one also puts "type" = "chat" in the bundle, so the
        // profile screen receives different extras depending on which block was tapped.
        holder.mSenderImage.setOnClickListener {
            if (model.senderName != "null") {
                if (userModel?.id != model.senderId) {
                    val bundle = Bundle()
                    bundle.putString("id", model.senderId.toString())
                    bundle.putString("type", "chat")
                    CommonUtils.performIntentWithBundle(mActivity, OtherUserProfileActivity::class.java, bundle)
                }
            }
        }
    }

    /**
     * Builds the URL by appending senderImage to a fixed profile-image path; Kotlin string
     * concatenation turns a null name into the text null.
     */
    private fun setUserImage(senderImage: String?, holder: ViewHolder) {
        val imageUrl = "https://chat-server.example/public/uploads/user/profile_image/" + senderImage
        // If getImageLoader returns null, the safe call skips loading entirely and the avatar
        // keeps whatever image and visibility the recycled holder had.
        Utils.getImageLoader()?.displayImage(imageUrl, holder.mUserImage, Utils.getImgDisplayOptions(), object : ImageLoadingListener {
            // The image is hidden while the spinner layout shows; one of the three end callbacks
            // below reverses this.
            override fun onLoadingStarted(imageUri: String, view: View) {
                holder.mProgressBarUserLay.visibility = View.VISIBLE
                holder.mUserImage.visibility = View.GONE
            }
            // Failure shows the dummy_user drawable, so the row never stays blank with its spinner
            // running.
            override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                holder.mProgressBarUserLay.visibility = View.GONE
                holder.mUserImage.visibility = View.VISIBLE
                holder.mUserImage.setImageResource(R.drawable.dummy_user)
            }
            override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                holder.mProgressBarUserLay.visibility = View.GONE
                holder.mUserImage.visibility = View.VISIBLE
                holder.mUserImage.setImageBitmap(loadedImage)
            }
            // Cancelling ends in the same state as a failure, so the spinner is not left visible
            // if the load stops early.
            override fun onLoadingCancelled(imageUri: String, view: View) {
                holder.mUserImage.setImageResource(R.drawable.dummy_user)
                holder.mUserImage.visibility = View.VISIBLE
                holder.mProgressBarUserLay.visibility = View.GONE
            }
        })
    }

    /**
     * Loads a chat attachment from the chat media path into the reply block, using no_file_found
     * as the fallback for failure and cancel.
     */
    private fun setChatUserImage(attachment: String?, holder: ViewHolder) {
        val imageUrl = "https://chat-server.example/public/uploads/user/chat/media/" + attachment
        Utils.getImageLoader()?.displayImage(imageUrl, holder.mChatImage, Utils.getImgDisplayOptions(), object : ImageLoadingListener {
            override fun onLoadingStarted(imageUri: String, view: View) {
                holder.mChatProgressLay.visibility = View.VISIBLE
                holder.mChatImage.visibility = View.GONE
            }
            override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                holder.mChatProgressLay.visibility = View.GONE
                holder.mChatImage.visibility = View.VISIBLE
                holder.mChatImage.setImageResource(R.drawable.no_file_found)
            }
            override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                holder.mChatProgressLay.visibility = View.GONE
                holder.mChatImage.visibility = View.VISIBLE
                holder.mChatImage.setImageBitmap(loadedImage)
            }
            override fun onLoadingCancelled(imageUri: String, view: View) {
                holder.mChatImage.setImageResource(R.drawable.no_file_found)
                holder.mChatImage.visibility = View.VISIBLE
                holder.mChatProgressLay.visibility = View.GONE
            }
        })
    }

    /**
     * Same flow as setUserImage, but it drives mSenderImage and mProgressBarLay, the sender
     * block's own avatar and spinner.
     */
    private fun setSenderImage(senderImage: String?, holder: ViewHolder) {
        val imageUrl = "https://chat-server.example/public/uploads/user/profile_image/" + senderImage
        Utils.getImageLoader()?.displayImage(imageUrl, holder.mSenderImage, Utils.getImgDisplayOptions(), object : ImageLoadingListener {
            override fun onLoadingStarted(imageUri: String, view: View) {
                holder.mProgressBarLay.visibility = View.VISIBLE
                holder.mSenderImage.visibility = View.GONE
            }
            override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                holder.mProgressBarLay.visibility = View.GONE
                holder.mSenderImage.visibility = View.VISIBLE
                holder.mSenderImage.setImageResource(R.drawable.dummy_user)
            }
            override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                holder.mProgressBarLay.visibility = View.GONE
                holder.mSenderImage.visibility = View.VISIBLE
                holder.mSenderImage.setImageBitmap(loadedImage)
            }
            override fun onLoadingCancelled(imageUri: String, view: View) {
                holder.mSenderImage.setImageResource(R.drawable.dummy_user)
                holder.mSenderImage.visibility = View.VISIBLE
                holder.mProgressBarLay.visibility = View.GONE
            }
        })
    }

    /**
     * Same flow as setChatUserImage for the sender block, toggling mSenderProgressLay around
     * mSenderChatImage.
     */
    private fun setSenderChatImage(attachment: String?, holder: ViewHolder) {
        val imageUrl = "https://chat-server.example/public/uploads/user/chat/media/" + attachment
        Utils.getImageLoader()?.displayImage(imageUrl, holder.mSenderChatImage, Utils.getImgDisplayOptions(), object : ImageLoadingListener {
            override fun onLoadingStarted(imageUri: String, view: View) {
                holder.mSenderProgressLay.visibility = View.VISIBLE
                holder.mSenderChatImage.visibility = View.GONE
            }
            override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                holder.mSenderProgressLay.visibility = View.GONE
                holder.mSenderChatImage.visibility = View.VISIBLE
                holder.mSenderChatImage.setImageResource(R.drawable.no_file_found)
            }
            override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                holder.mSenderProgressLay.visibility = View.GONE
                holder.mSenderChatImage.visibility = View.VISIBLE
                holder.mSenderChatImage.setImageBitmap(loadedImage)
            }
            override fun onLoadingCancelled(imageUri: String, view: View) {
                holder.mSenderChatImage.setImageResource(R.drawable.no_file_found)
                holder.mSenderChatImage.visibility = View.VISIBLE
                holder.mSenderProgressLay.visibility = View.GONE
            }
        })
    }

    /**
     * Replaces the backing list and scrolls to the newest entry. The old list object is cleared in
     * place before the reference is swapped, so any other code holding that same instance sees it
     * emptied. If chatList is the very instance already held, it is kept as it is.
     */
    fun updateArraylist(chatList: ArrayList<GroupChatModel>, mRecyclerview: RecyclerView?) {
        // The identity check matters: if chatList were the held instance, clearing it would empty
        // the incoming data before it is assigned.
        if (mList.size > 0 && mList !== chatList) {
            mList.clear()
        }
        mList = chatList
        // The whole data set is rebound because the list may have changed entirely, including
        // which entry sits at position 0 and so takes the reply block.
        notifyDataSetChanged()
        if (mRecyclerview != null) {
            if (mList.size > 0) {
                // itemCount - 1 is the last index, so five entries scroll to position 4; the size
                // check above keeps an empty list from scrolling to -1.
                mRecyclerview.scrollToPosition(itemCount - 1)
            }
        }
    }
}

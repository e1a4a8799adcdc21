/*
 * Shows a one-to-one conversation in a RecyclerView, drawing each ChatModel on either the current
 * user's side or the other party's side of a single row layout. The side depends on whether the
 * message's senderId matches the user stored in preferences. onBindViewHolder picks the side, sets
 * text and visibilities, and passes avatar and attachment file names to four loader helpers. Each
 * helper builds a server URL and, from the image loader's callbacks, swaps between a progress
 * layout, the loaded bitmap and a placeholder drawable. Taps on an attachment image go to the
 * optional AttachmentDialog, a tap on the other party's avatar opens their profile, and
 * updateArraylist swaps the backing list and scrolls to the last item.
 */
package com.daldano.view.adapter.homeAdapters.chatAdapter.oneToOneChatAdapter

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

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.daldano.R
import com.daldano.controller.retrofit.retrofitModel.login.User
import com.daldano.controller.sharedPreferences.PrefData
import com.daldano.controller.utils.CommonUtils
import com.daldano.controller.utils.Utils
import com.daldano.model.chatModel.ChatModel
import com.daldano.view.activities.home.profile.OtherUserProfileActivity
import com.daldano.view.dialogs.chat.AttachmentDialog

import de.hdodenhof.circleimageview.CircleImageView

/**
 * mList is a var because updateArraylist replaces it; attachmentDialog may be null, and then taps
 * on attachment images do nothing.
 */
class OneToOneChatAdapter(
    private val mActivity: Activity,
    private var mList: ArrayList<ChatModel>,
    private val attachmentDialog: AttachmentDialog?
) :
    RecyclerView.Adapter<OneToOneChatAdapter.ViewHolder>() {

    // The own avatar is loaded through these; the shared loader and options, as in the group chat.
    private var imageLoader: ImageLoader? = Utils.getImageLoader(mActivity)
    private var imgDisplayOptions: DisplayImageOptions? = Utils.getDisplayImageOptions()
    /**
     * Logged-in user, used to decide which side of the row every message is drawn on.
     */
    private var userModel: User? = null

    init {
        // Read once at construction, so a user stored after this adapter is created is not seen by
        // it.
        userModel = PrefData.getUserDetailModel(mActivity, "key_user_detail_model")
    }


    /**
     * Every row inflates the same layout, which holds both sides; no view types are used, so
     * onBindViewHolder hides whichever side does not apply.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val mView: View =
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_one_to_one_chat, parent, false)
        return ViewHolder(mView)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val mModel = mList[position]
        // Profile id opened when the sender's avatar is tapped; stays empty for own messages
        var id = ""
        // The string template always yields a non-null String for the click handlers below; a null
        // attachment becomes the text "null", not an empty string.
        val mAttachment = "${mModel.attachment}"

        // With no stored user, userModel?.id is null, so a message counts as the user's own only
        // when its senderId is also null.
        if (userModel?.id == mModel.senderId) {

            // An attachment with an empty message shows only the image; one with text shows both.
            // Each path sets every visibility explicitly because recycled holders still carry the
            // previous row's state.
            if (mModel.type == "attachment") {
                if (mModel.message == "") {
                    holder.mMessageText.visibility = View.GONE
                    holder.mChatImage.visibility = View.VISIBLE
                    holder.mChatImageLay.visibility = View.VISIBLE
                    setChatUserImage(mModel.attachment, holder)
                } else {
                    holder.mMessageText.text = mModel.message
                    holder.mMessageText.visibility = View.VISIBLE
                    holder.mChatImage.visibility = View.VISIBLE
                    holder.mChatImageLay.visibility = View.VISIBLE
                    setChatUserImage(mModel.attachment, holder)
                }
            } else {
                // Plain text hides the image area, so a recycled holder that last showed an
                // attachment does not keep showing it.
                holder.mMessageText.text = mModel.message
                holder.mChatImageLay.visibility = View.GONE
                holder.mChatImage.visibility = View.GONE
                holder.mMessageText.visibility = View.VISIBLE
            }

            // Only one side layout stays visible per row; views on the hidden side keep old
            // content but are hidden along with their parent.
            holder.mReplyChatLay.visibility = View.VISIBLE
            holder.mSenderLay.visibility = View.GONE

            // createdAt is interpolated, so a null value reaches convertTimeToMoments as the text
            // "null".
            holder.mMessageTimeText.text = Utils.convertTimeToMoments("${mModel.createdAt}")
            // The name is compared with the literal text "null", which counts as missing and is
            // replaced by the string resource.
            if (mModel.senderName != "null") {
                holder.mUserName.text = mModel.senderName
            } else {
                holder.mUserName.text = mActivity.getString(R.string.wboro_brother_str)
            }
            // Own messages still load the avatar from senderImage, into mUserImage rather than
            // mSenderImage.
            setUserImage(mModel.senderImage, holder)
        } else {
            // Only messages from the other party set id, so the profile screen receives that
            // sender's id.
            id = "${mModel.senderId}"

            if (mModel.type == "attachment") {
                if (mModel.message == "") {
                    holder.mSenderMessage.visibility = View.GONE
                    holder.mSenderChatImage.visibility = View.VISIBLE
                    holder.mSenderChatImageLay.visibility = View.VISIBLE
                    setSenderChatImage(mModel.attachment, holder)
                } else {
                    holder.mSenderMessage.text = mModel.message
                    holder.mSenderMessage.visibility = View.VISIBLE
                    holder.mSenderChatImage.visibility = View.VISIBLE
                    holder.mSenderChatImageLay.visibility = View.VISIBLE
                    setSenderChatImage(mModel.attachment, holder)
                }
            } else {
                holder.mSenderMessage.text = mModel.message
                holder.mSenderChatImageLay.visibility = View.GONE
                holder.mSenderChatImage.visibility = View.GONE
                holder.mSenderMessage.visibility = View.VISIBLE
            }

            holder.mReplyChatLay.visibility = View.GONE
            holder.mSenderLay.visibility = View.VISIBLE

            // Same time and name handling as the own side, written into the other party's views.
            holder.mSenderTimeText.text = Utils.convertTimeToMoments("${mModel.createdAt}")
            if (mModel.senderName != "null") {
                holder.mSenderNameText.text = mModel.senderName
            } else {
                holder.mSenderNameText.text =mActivity.getString(R.string.wboro_brother_str)
            }
            setSenderImage(mModel.senderImage, holder)
        }

        // Listeners are set again on every bind so they capture this row's model and id rather
        // than a recycled row's. A name equal to "null" blocks opening the profile; the bundle
        // carries the id and the type tag "oneToOneChat".
        holder.mSenderImage.setOnClickListener {
            if (mModel.senderName != "null") {
                val bundle = Bundle()
                bundle.putString("id", id)
                bundle.putString("type", "oneToOneChat")
                CommonUtils.performIntentWithBundle(mActivity, OtherUserProfileActivity::class.java, bundle)
            }
        }
        // Both image listeners use mAttachment; an empty string does nothing, and the safe call
        // does nothing when attachmentDialog is null.
        holder.mChatImage.setOnClickListener {
            if (mAttachment != "") {
                attachmentDialog?.viewAttachment(mAttachment)
            }
        }

        holder.mSenderChatImage.setOnClickListener {
            if (mAttachment != "") {
                attachmentDialog?.viewAttachment(mAttachment)
            }
        }
    }

    /**
     * Loads the profile image named by senderImage into mUserImage through the adapter's own
     * loader and options; when that loader is null, nothing is requested and the view keeps what
     * it had.
     */
    private fun setUserImage(senderImage: String?, holder: ViewHolder) {
        val imageUrlUser = "https://chat-server.example/public/uploads/user/profile_image/${senderImage}"
        if (imageLoader != null) {
            imageLoader!!.displayImage(imageUrlUser, holder.mUserImage, imgDisplayOptions, object :
                ImageLoadingListener {

                // While loading, the progress layout takes the avatar's place; failure and cancel
                // both restore the avatar with the dummy_user drawable and hide the progress
                // layout.
                override fun onLoadingStarted(imageUri: String?, view: View?) {
                    holder.mProgressBarUserLay.visibility = View.VISIBLE
                    holder.mUserImage.visibility = View.GONE
                }

                override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
                    holder.mProgressBarUserLay.visibility = View.GONE
                    holder.mUserImage.visibility = View.VISIBLE
                    holder.mUserImage.setImageResource(R.drawable.dummy_user)
                }

                override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                    holder.mProgressBarUserLay.visibility = View.GONE
                    holder.mUserImage.visibility = View.VISIBLE
                    holder.mUserImage.setImageBitmap(loadedImage)
                }

                override fun onLoadingCancelled(imageUri: String?, view: View?) {
                    holder.mUserImage.setImageResource(R.drawable.dummy_user)
                    holder.mUserImage.visibility = View.VISIBLE
                    holder.mProgressBarUserLay.visibility = View.GONE
                }

            })

        }
    }

    /**
     * Own-side attachment: same callback flow as setUserImage, but through Utils.imageLoader and
     * Utils.imgDisplayOptions with a safe call, so a null loader skips the load; failures show
     * no_file_found.
     */
    private fun setChatUserImage(attachment: String?, holder: ViewHolder) {
        val imageUrl = "https://chat-server.example/public/uploads/user/chat/media/${attachment}"
        Utils.imageLoader?.displayImage(imageUrl, holder.mChatImage, Utils.imgDisplayOptions, object :
            ImageLoadingListener {

            // mChatProgressLay stands in for mChatImage until one of the other three callbacks
            // runs.
            override fun onLoadingStarted(imageUri: String?, view: View?) {
                holder.mChatProgressLay.visibility = View.VISIBLE
                holder.mChatImage.visibility = View.GONE
            }

            override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
                holder.mChatProgressLay.visibility = View.GONE
                holder.mChatImage.visibility = View.VISIBLE
                holder.mChatImage.setImageResource(R.drawable.no_file_found)
            }

            override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                holder.mChatProgressLay.visibility = View.GONE
                holder.mChatImage.visibility = View.VISIBLE
                holder.mChatImage.setImageBitmap(loadedImage)
            }

            override fun onLoadingCancelled(imageUri: String?, view: View?) {
                holder.mChatImage.setImageResource(R.drawable.no_file_found)
                holder.mChatImage.visibility = View.VISIBLE
                holder.mChatProgressLay.visibility = View.GONE
            }

        })
    }
    /**
     * Other party's avatar: loads into mSenderImage, using mProgressBarLay as the spinner and
     * dummy_user on failure or cancel.
     */
    private fun setSenderImage(senderImage: String?, holder: ViewHolder) {
        val imageUrlUser = "https://chat-server.example/public/uploads/user/profile_image/${senderImage}"
        Utils.imageLoader?.displayImage(imageUrlUser, holder.mSenderImage, Utils.imgDisplayOptions, object :
            ImageLoadingListener {

            override fun onLoadingStarted(imageUri: String?, view: View?) {
                holder.mProgressBarLay.visibility = View.VISIBLE
                holder.mSenderImage.visibility = View.GONE
            }

            override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
                holder.mProgressBarLay.visibility = View.GONE
                holder.mSenderImage.visibility = View.VISIBLE
                holder.mSenderImage.setImageResource(R.drawable.dummy_user)
            }

            override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                holder.mProgressBarLay.visibility = View.GONE
                holder.mSenderImage.visibility = View.VISIBLE
                holder.mSenderImage.setImageBitmap(loadedImage)
            }

            override fun onLoadingCancelled(imageUri: String?, view: View?) {
                holder.mSenderImage.setImageResource(R.drawable.dummy_user)
                holder.mSenderImage.visibility = View.VISIBLE
                holder.mProgressBarLay.visibility = View.GONE
            }

        })
    }
    /**
     * Other party's attachment: loads into mSenderChatImage, using mSenderProgressLay as the
     * spinner and no_file_found on failure or cancel.
     */
    private fun setSenderChatImage(attachment: String?, holder: ViewHolder) {
        val imageUrl = "https://chat-server.example/public/uploads/user/chat/media/${attachment}"
        Utils.imageLoader?.displayImage(imageUrl, holder.mSenderChatImage, Utils.imgDisplayOptions, object :
            ImageLoadingListener {

            override fun onLoadingStarted(imageUri: String?, view: View?) {
                holder.mSenderProgressLay.visibility = View.VISIBLE
                holder.mSenderChatImage.visibility = View.GONE
            }

            override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
                holder.mSenderProgressLay.visibility = View.GONE
                holder.mSenderChatImage.visibility = View.VISIBLE
                holder.mSenderChatImage.setImageResource(R.drawable.no_file_found)
            }

            override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                holder.mSenderProgressLay.visibility = View.GONE
                holder.mSenderChatImage.visibility = View.VISIBLE
                holder.mSenderChatImage.setImageBitmap(loadedImage)
            }

            override fun onLoadingCancelled(imageUri: String?, view: View?) {
                holder.mSenderChatImage.setImageResource(R.drawable.no_file_found)
                holder.mSenderChatImage.visibility = View.VISIBLE
                holder.mSenderProgressLay.visibility = View.GONE
            }

        })
    }

    /**
     * The old list is cleared before chatList is adopted, unless chatList is that same instance,
     * which would otherwise be emptied and leave the adapter showing nothing.
     */
    fun updateArraylist(chatList: ArrayList<ChatModel>, mRecyclerview: RecyclerView?) {
        // clear mutates the old ArrayList object itself, so any other holder of that old reference
        // also sees it emptied.
        if (mList.size > 0 && mList !== chatList) {
            mList.clear()
        }

        mList = chatList
        // The whole list is redrawn, since no item ranges are known after the swap.
        notifyDataSetChanged()
        if (mRecyclerview != null) {
            // The size check keeps an empty list from scrolling to position -1.
            if (mList.size > 0) {
                // itemCount is the new list's size after the reassignment, so with 5 messages this
                // scrolls to position 4, the last message.
                mRecyclerview.scrollToPosition(itemCount - 1)
            }
        }
    }

    /**
     * Looks up every view once per inflated row. Each id must exist in list_item_one_to_one_chat;
     * a missing one returns null into a non-null property and throws when the holder is created.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * mReplyChatLay holds the own-message views (mUser*, mMessage*, mChat*), and mSenderLay
         * holds the other party's mSender* views, matching how onBindViewHolder fills them.
         */
        var mReplyChatLay: RelativeLayout = itemView.findViewById(R.id.mReplyChatLay)
        var mSenderLay: RelativeLayout = itemView.findViewById(R.id.mSenderLay)
        var mUserImage: CircleImageView = itemView.findViewById(R.id.mUserImage)
        var mSenderImage: CircleImageView = itemView.findViewById(R.id.mSenderImage)
        var mChatImage: ImageView = itemView.findViewById(R.id.mChatImage)
        var mSenderChatImage: ImageView = itemView.findViewById(R.id.mSenderChatImage)
        var mMessageText: TextView = itemView.findViewById(R.id.mMessageText)
        var mMessageTimeText: TextView = itemView.findViewById(R.id.mMessageTimeText)
        var mUserName: TextView = itemView.findViewById(R.id.mUserName)
        var mSenderNameText: TextView = itemView.findViewById(R.id.mSenderNameText)
        var mSenderTimeText: TextView = itemView.findViewById(R.id.mSenderTimeText)
        var mSenderMessage: TextView = itemView.findViewById(R.id.mSenderMessage)
        /**
         * Each progress layout pairs with one image view: mProgressBarUserLay with mUserImage, and
         * mProgressBarLay with mSenderImage.
         */
        val mProgressBarUserLay: LinearLayout = itemView.findViewById(R.id.mProgressBarUserLay)
        val mProgressBarLay: LinearLayout = itemView.findViewById(R.id.mProgressBarLay)
        val mChatImageLay: LinearLayout = itemView.findViewById(R.id.mChatImageLay)
        /**
         * mChatProgressLay pairs with mChatImage, and mSenderProgressLay with mSenderChatImage.
         * The loader helpers toggle these pairs opposite to each other.
         */
        val mChatProgressLay: LinearLayout = itemView.findViewById(R.id.mChatProgressLay)
        val mSenderChatImageLay: LinearLayout = itemView.findViewById(R.id.mSenderChatImageLay)
        val mSenderProgressLay: LinearLayout = itemView.findViewById(R.id.mSenderProgressLay)
    }
}

package com.daldano.view.adapter.homeAdapters.chatAdapter.oneToOneChatAdapter

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.daldano.R
import com.daldano.controller.retrofit.retrofitModel.login.User
import com.daldano.controller.sharedPreferences.PrefData
import com.daldano.controller.utils.CommonUtils
import com.daldano.controller.utils.Utils
import com.daldano.model.chatModel.ChatModel
import com.daldano.view.activities.home.chat.oneToOne.OneToOneChatActivity

import de.hdodenhof.circleimageview.CircleImageView

/**
 * Inbox rows: one per conversation, holding its last message. Each row shows the other party
 * (sender or receiver, whichever is not the logged-in user) and opens that chat.
 */
class RecentChatAdapter(
    private val mActivity: Activity,
    private var mList: ArrayList<ChatModel>
) : RecyclerView.Adapter<RecentChatAdapter.ViewHolder>() {

    private var userModel: User? = null

    init {
        // The user is read once, when the adapter is built. With no stored user, isMine is false
        // unless senderId is null, so every row shows its sender.
        userModel = PrefData.getUserDetailModel(mActivity, "key_user_detail_model")
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mMainLay: LinearLayout = itemView.findViewById(R.id.mMainLay)
        var mUserImage: CircleImageView = itemView.findViewById(R.id.mUserImage)
        var mUserName: TextView = itemView.findViewById(R.id.mUserName)
        var mMessageText: TextView = itemView.findViewById(R.id.mMessageText)
        var mDateTimeText: TextView = itemView.findViewById(R.id.mDateTimeText)
        var mUnreadDot: View = itemView.findViewById(R.id.mUnreadDot)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val mView: View =
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_recent_chat, parent, false)
        return ViewHolder(mView)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val mModel = mList[position]
        // When the last message is mine the other party is its receiver, otherwise its sender.
        val isMine = userModel?.id == mModel.senderId
        val mTargetId = if (isMine) mModel.receiverId else mModel.senderId
        val mTargetName = if (isMine) mModel.receiverName else mModel.senderName
        val mTargetImage = if (isMine) mModel.receiverImage else mModel.senderImage

        // The service turns a missing name into the text "null"; such rows show the app's
        // default member name, as the chat screens do.
        if (mTargetName.isNullOrEmpty() || mTargetName == "null") {
            holder.mUserName.text = mActivity.getString(R.string.wboro_brother_str)
        } else {
            holder.mUserName.text = mTargetName
        }

        // An image sent without a caption has no text to show, so it is named instead.
        if (mModel.type == "attachment" && (mModel.message.isNullOrEmpty() || mModel.message == "null")) {
            holder.mMessageText.text = "Attachment"
        } else {
            holder.mMessageText.text = mModel.message
        }

        // The template turns a null createdAt into the text "null" before it is converted.
        holder.mDateTimeText.text = Utils.convertTimeToMoments("${mModel.createdAt}")

        // Only a message received and not yet read marks the row; my own last message never does.
        if (!isMine && mModel.isRead != "1") {
            holder.mUnreadDot.visibility = View.VISIBLE
        } else {
            holder.mUnreadDot.visibility = View.GONE
        }

        setUserImage(mTargetImage, holder)

        holder.mMainLay.setOnClickListener {
            // No "type" extra: OneToOneChatActivity then reads position and returns it with
            // result 3, which RecentChatActivity uses to mark this row read.
            val bundle = Bundle()
            // A null id is sent as the text "null".
            bundle.putString("target_id", mTargetId.toString())
            bundle.putString("target_name", mTargetName)
            // The position is read at tap time, not bind time, so it stays correct after rows
            // above have moved. A row that is being removed gives -1.
            bundle.putInt("position", holder.adapterPosition)
            // Request code 3 is the one the caller's result handling looks for.
            CommonUtils.performIntentActivityResultBundle(mActivity, OneToOneChatActivity::class.java, 3, bundle)
        }
    }

    private fun setUserImage(mImage: String?, holder: ViewHolder) {
        // The placeholder is set first so a recycled row never shows the previous row's picture.
        holder.mUserImage.setImageResource(R.drawable.dummy_user)
        // Missing images, including the text "null", keep the placeholder that was just set.
        if (mImage.isNullOrEmpty() || mImage == "null") return
        Utils.imageLoader?.displayImage(
            "https://chat-server.example/public/uploads/user/profile_image/$mImage",
            holder.mUserImage, Utils.imgDisplayOptions, object : ImageLoadingListener {
                override fun onLoadingStarted(imageUri: String?, view: View?) {}

                // A failed or cancelled load falls back to the placeholder rather than leaving a
                // half-drawn image.
                override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
                    holder.mUserImage.setImageResource(R.drawable.dummy_user)
                }

                override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                    // A null bitmap leaves the placeholder in place.
                    if (loadedImage != null) holder.mUserImage.setImageBitmap(loadedImage)
                }

                override fun onLoadingCancelled(imageUri: String?, view: View?) {
                    holder.mUserImage.setImageResource(R.drawable.dummy_user)
                }
            })
    }
}

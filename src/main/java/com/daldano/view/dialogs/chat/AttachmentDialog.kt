/*
 * Shows two full-screen, title-less dialogs over the given activity. One previews a chosen bitmap
 * with a caption field and, on send, hands only the caption text back to the host activity. The
 * other loads a chat image by file name through the shared image loader, showing a progress layout
 * until the load ends. Sending works by checking the concrete type of the activity and calling
 * that screen's own upload or post method.
 */
package com.daldano.view.dialogs.chat

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.daldano.R
import com.daldano.controller.utils.Utils
import com.daldano.view.activities.home.chat.groupChat.ChatRepliesActivity
import com.daldano.view.activities.home.chat.groupChat.GroupChatActivity
import com.daldano.view.activities.home.chat.oneToOne.OneToOneChatActivity

@Suppress("DEPRECATION")
class AttachmentDialog(private val mActivity: Activity) {

    @Throws(Exception::class)
    fun attachmentDialog(mBitmap: Bitmap) {
        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.layout_chat_attachment)
        // With no window, the dialog still shows, but with the default background and size.
        if (dialog.window != null) {
            val window = dialog.window
            // A transparent background lets the layout draw its own edges, and MATCH_PARENT in
            // both directions makes the dialog fill the screen.
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
        val mBackImg = dialog.findViewById<ImageView>(R.id.mBackImg)
        val mImageView = dialog.findViewById<ImageView>(R.id.imageView)
        mImageView.setImageBitmap(mBitmap)
        val mImage = dialog.findViewById<ImageView>(R.id.mAttachment)
        mImage.visibility = View.GONE
        val mEdit = dialog.findViewById<EditText>(R.id.mEdit)
        val mSendLay = dialog.findViewById<LinearLayout>(R.id.mSendLay)
        // The dialog is dismissed first, but mEdit is still readable afterwards, so the caption is
        // taken after closing.
        mSendLay.setOnClickListener {
            dialog.dismiss()
            // An empty field gives "", which is still sent on.
            val mMessage = mEdit.text.toString()
            // The type checks run in order and smart-cast mActivity. For any other activity,
            // tapping send only closes the dialog.
            if (mActivity is OneToOneChatActivity) {
                mActivity.getUploadImageApi(mMessage)
            }else if(mActivity is ChatRepliesActivity){
                mActivity.getUploadImageApi(mMessage)
            }else if(mActivity is GroupChatActivity){
                mActivity.sendDataToAllPostFragment(mMessage)
            }
        }
        mBackImg.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    @Throws(Exception::class)
    fun viewAttachment(chatImageUrl: String) {
        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.layout_view_chat_attachment)
        if (dialog.window != null) {
            val window = dialog.window
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
        val mBackImg = dialog.findViewById<ImageView>(R.id.mBackImg)
        val mImageView = dialog.findViewById<ImageView>(R.id.mImageview)
        val mProgressLay = dialog.findViewById<LinearLayout>(R.id.mProgressLay)
        mBackImg.setOnClickListener { dialog.dismiss() }
        // If the shared loader is null, the dialog opens with no image loaded and the progress
        // layout left as the layout defines it.
        if (Utils.imageLoader != null) {
            val file = "https://app.example/public/uploads/user/chat/media/" + chatImageUrl
            // The callbacks swap between the progress layout and the image. Failure and
            // cancellation both show the no_file_found placeholder, so the viewer never stays
            // stuck on the spinner.
            Utils.imageLoader!!.displayImage(file, mImageView, Utils.imgDisplayOptions, object : ImageLoadingListener {
                override fun onLoadingStarted(imageUri: String, view: View) {
                    mProgressLay.visibility = View.VISIBLE
                    mImageView.visibility = View.GONE
                }

                override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                    mProgressLay.visibility = View.GONE
                    mImageView.visibility = View.VISIBLE
                    mImageView.setImageResource(R.drawable.no_file_found)
                }

                override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                    mProgressLay.visibility = View.GONE
                    mImageView.visibility = View.VISIBLE
                    mImageView.setImageBitmap(loadedImage)
                }

                override fun onLoadingCancelled(imageUri: String, view: View) {
                    mImageView.setImageResource(R.drawable.no_file_found)
                    mImageView.visibility = View.VISIBLE
                    mProgressLay.visibility = View.GONE
                }
            })
        }
        dialog.show()
    }

}

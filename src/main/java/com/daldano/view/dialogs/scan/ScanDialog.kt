/*
 * Shows a full-screen confirmation dialog with a scanned user's profile from a Data model. The ID
 * and lifetime numbers are hidden when they are missing or empty, while email and name are set
 * directly. The profile photo is fetched by file name through the shared image loader, behind a
 * progress layout, and falls back to a default user picture on failure or cancel. The OK button
 * only dismisses the dialog.
 */
package com.daldano.view.dialogs.scan

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.daldano.R
import com.daldano.controller.retrofit.retrofitModel.otherUserProfile.Data
import com.daldano.controller.utils.Utils
import de.hdodenhof.circleimageview.CircleImageView

@Suppress("DEPRECATION")
class ScanDialog(val activity: Activity) {
    /**
     * mModel may be null. Then both number rows are hidden, and name and email are set to null.
     */
    fun scanDialog(mModel: Data?) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_scan_success)
        if (dialog.window != null) {
            val window = dialog.window
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
        val mUserImage = dialog.findViewById<CircleImageView>(R.id.mUserImage)
        val mIdNoText = dialog.findViewById<TextView>(R.id.mIdNoText)
        val mLifeTimeNo = dialog.findViewById<TextView>(R.id.mLifeTimeNo)
        val mEmailText = dialog.findViewById<TextView>(R.id.mEmailText)
        val mNameText = dialog.findViewById<TextView>(R.id.mNameText)
        val mOkClick = dialog.findViewById<TextView>(R.id.mOkClick)
        val mProgressBarLay = dialog.findViewById<LinearLayout>(R.id.mProgressBarLay)
        mOkClick.setOnClickListener { dialog.dismiss() }

        // A null or empty idNumber hides the row. For example, "" gives GONE, while "A12" is shown
        // as A12.
        if(mModel?.idNumber == null || mModel?.idNumber == ""){
            mIdNoText.visibility = View.GONE
        }else{
            mIdNoText.visibility = View.VISIBLE
            mIdNoText.text = mModel?.idNumber
        }
        // The same rule applies to lifetimeNumber.
        if(mModel?.lifetimeNumber == null || mModel?.lifetimeNumber == ""){
            mLifeTimeNo.visibility = View.GONE
        }else{
            mLifeTimeNo.visibility = View.VISIBLE
            mLifeTimeNo.text = mModel?.lifetimeNumber
        }
        mEmailText.text = mModel?.email
        mNameText.text = mModel?.name
        // Kotlin string concatenation turns a null model or null profileImage into the text "null"
        // at the end of the path.
        val imgUrl = "https://app.example/public/uploads/user/profile_image/" +mModel?.profileImage
        // Without an initialized shared loader, no image request is made and the photo keeps
        // whatever the layout sets.
        if (Utils.imageLoader != null) {
            Utils.imageLoader!!.displayImage(imgUrl, mUserImage, Utils.imgDisplayOptions, object : ImageLoadingListener {
                // The placeholder is set while the image is hidden, so the view never shows a
                // stale picture once it reappears.
                override fun onLoadingStarted(imageUri: String, view: View) {
                    mProgressBarLay.visibility = View.VISIBLE
                    mUserImage.visibility = View.GONE
                    mUserImage.setImageResource(R.drawable.dummy_user)
                }

                // Failure and cancellation both restore the visible dummy_user picture and hide
                // the progress layout.
                override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                    mProgressBarLay.visibility = View.GONE
                    mUserImage.visibility = View.VISIBLE
                    mUserImage.setImageResource(R.drawable.dummy_user)
                }

                override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                    mProgressBarLay.visibility = View.GONE
                    mUserImage.visibility = View.VISIBLE
                    mUserImage.setImageBitmap(loadedImage)
                }

                override fun onLoadingCancelled(imageUri: String, view: View) {
                    mUserImage.setImageResource(R.drawable.dummy_user)
                    mUserImage.visibility = View.VISIBLE
                    mProgressBarLay.visibility = View.GONE
                }
            })
        }
        dialog.show()
    }
}

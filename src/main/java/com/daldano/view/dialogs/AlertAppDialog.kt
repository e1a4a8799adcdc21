/*
 * Builds full-screen alert dialogs from one shared layout for the activity passed in at
 * construction. Each dialog shows a message and an OK button. Every method repeats the same setup:
 * drop the title bar before setting the content, make the window background transparent so the
 * layout's own shape shows, and stretch the window to match the parent. The methods differ in
 * which status image they show and in what OK does. OK either just dismisses, or clears the
 * calling screen's fields and moves to the login screen through CommonUtils.performIntentFinish.
 */
package com.daldano.view.dialogs

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.daldano.R
import com.daldano.controller.utils.CommonUtils
import com.daldano.view.activities.userDetail.ForgotPasswordActivity
import com.daldano.view.activities.userDetail.LoginActivity
import com.daldano.view.activities.userDetail.SignupActivity

/**
 * Holds the activity that every dialog is attached to; the signup and forgot methods also cast it
 * to a concrete screen type when OK is tapped.
 */
class AlertAppDialog(private val mActivity: Activity) {

    fun alertAppDialog(message: String) {
        val dialog = Dialog(mActivity)
        // Must run before setContentView, because Android rejects window features requested after
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_alert_app)
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        // The layout must contain views with these ids; a missing id makes findViewById return
        // null, and assigning that to a non-null Kotlin type throws at once.
        val okButton: Button = dialog.findViewById(R.id.mOkClick)
        val textView: TextView = dialog.findViewById(R.id.mText)
        textView.text = message
        okButton.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    @Throws(Exception::class)
    fun signUpAlertDialog(message: String) {
        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_alert_app)
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        val okButton: Button = dialog.findViewById(R.id.mOkClick)
        val textView: TextView = dialog.findViewById(R.id.mText)
        val alertImage = dialog.findViewById<ImageView>(R.id.mAlertImage)
        val alertErrorImage = dialog.findViewById<ImageView>(R.id.mAlertErrorImage)
        // Always shows the success image and hides the error one, whatever the message says.
        alertErrorImage.visibility = View.GONE
        alertImage.visibility = View.VISIBLE
        textView.text = message
        // On tap, mActivity must be a SignupActivity or the cast throws ClassCastException; fields
        // are cleared before the dialog closes and LoginActivity opens.
        okButton.setOnClickListener {
            (mActivity as SignupActivity).clearFields()
            dialog.dismiss()
            CommonUtils.performIntentFinish(mActivity, LoginActivity::class.java)
        }
        dialog.show()
    }

    @Throws(Exception::class)
    fun forgotAlertDialog(message: String, status: String) {
        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_alert_app)
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        val alertImage = dialog.findViewById<ImageView>(R.id.mAlertImage)
        val alertErrorImage = dialog.findViewById<ImageView>(R.id.mAlertErrorImage)
        // Exact, case-sensitive match: "success" shows the success image, while any other value,
        // such as "Success" or "failed", shows the error image.
        if (status == "success") {
            alertErrorImage.visibility = View.GONE
            alertImage.visibility = View.VISIBLE
        } else {
            alertErrorImage.visibility = View.VISIBLE
            alertImage.visibility = View.GONE
        }
        val okButton: Button = dialog.findViewById(R.id.mOkClick)
        val textView: TextView = dialog.findViewById(R.id.mText)
        textView.text = message
        okButton.setOnClickListener {
            dialog.dismiss()
            // For a non-success status OK only dismisses, leaving the current screen in place; on
            // success mActivity must be a ForgotPasswordActivity or the cast throws.
            if (status == "success") {
                (mActivity as ForgotPasswordActivity).clearFields()
                CommonUtils.performIntentFinish(mActivity, LoginActivity::class.java)
            }
        }
        dialog.show()
    }


}

/*
 * Shows a full-screen birthday greeting with the stored user's name and a cross icon that closes
 * it.
 */
package com.daldano.view.dialogs.birthday

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.daldano.R
import com.daldano.controller.retrofit.retrofitModel.login.User
import com.daldano.controller.sharedPreferences.PrefData

class DialogBirthday(var activity: Activity) {


    /**
     * Uses the same window setup as the alert dialogs: no title bar, a transparent background and
     * a match-parent size.
     */
    fun dialogBirthday() {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_birthday)
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        val mUserName: TextView = dialog.findViewById(R.id.mUserName)
        dialog.findViewById<ImageView>(R.id.mCross).setOnClickListener {
            dialog.dismiss()
        }
        // Reads the user saved under "key_user_detail_model"; when none is stored, the ?. call
        // yields null and the TextView shows empty text.
        val userDetailModel : User? = PrefData.getUserDetailModel(activity, "key_user_detail_model")
        mUserName.text = userDetailModel?.name
        dialog.show()
    }
}

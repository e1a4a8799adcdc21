/*
 * Collects an email address and starts a forgot-password request through UserDetailServices.
 * onCreate builds the service before initViews sets this activity as the click listener for the
 * back image and the done layout. onClick validates the field. Only when a connection is found
 * does it call getFpApi on a new background thread.
 */
package com.daldano.view.activities.userDetail

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.daldano.R
import com.daldano.controller.retrofit.apiServicesClass.userDetailService.UserDetailServices
import com.daldano.controller.utils.CommonUtils
import com.daldano.controller.utils.NetworkConnectionUtil
import com.daldano.controller.utils.Utils
import hk.ids.gws.android.sclick.SClick

class ForgotPasswordActivity : AppCompatActivity(), View.OnClickListener {

    // declaration

    private var mBackImg: ImageView? = null
    private var mEmailEdit: EditText? = null
    private var mDoneLay: LinearLayout? = null
    private var mUserDetailServices: UserDetailServices? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        // Any exception from service setup or view lookup is only printed. If one happens, the
        // screen is left without its click listeners.
        try{
            mUserDetailServices = UserDetailServices(this)
            initViews()
        }
        catch (e: Exception) { e.printStackTrace() }
    }

    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        if (mBackImg != null) mBackImg!!.setOnClickListener(this)

        mEmailEdit = findViewById(R.id.mEmailEdit)

        mDoneLay = findViewById(R.id.mDoneLay)
        if (mDoneLay != null) mDoneLay!!.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val viewId: Int? = v?.id

        when{
            viewId != null && viewId == R.id.mBackImg -> { onBackPressed() }

            viewId != null && viewId == R.id.mDoneLay -> {
                // Rapid repeat taps are dropped. When SClick.check rejects this tag, the handler
                // returns before any validation.
                if (!SClick.check("sclick:button-click")) return

                // Checks run in order. An empty field gets the error string and focus. Otherwise
                // validateEmail decides the format, and the handler stops when it returns false.
                // Only after both pass is the request sent.
                if(mEmailEdit!!.text.toString().trim().isEmpty()) {
                    mEmailEdit?.error = resources.getString(R.string.error_email)
                    Utils.requestFocus(mEmailEdit!!, this@ForgotPasswordActivity)
                }  else if (!Utils.validateEmail(mEmailEdit!!, this@ForgotPasswordActivity)) {
                    return
                } else {
                    // The progress dialog is shown before the connection check, so it is already
                    // up whether or not the request thread starts.
                    Utils.showProgressDialog(this@ForgotPasswordActivity)
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected()) {
                        val t = Thread {
                            val mEmailId: String = mEmailEdit?.text.toString().trim()
                            mUserDetailServices?.getFpApi(mEmailId)
                        }
                        t.start()
                    } else{
                        NetworkConnectionUtil.showInternetDialog(this@ForgotPasswordActivity, false, false)
                    }
                }
            }
        }
    }

    /**
     * Empties the email field. It is public, so it can be called from outside this activity.
     */
    fun clearFields(){
        mEmailEdit?.setText("")
    }

    /**
     * Back navigation, from the back image or the system key, is handed to CommonUtils.backPress.
     */
    override fun onBackPressed() {
        CommonUtils.backPress(this)
    }
}

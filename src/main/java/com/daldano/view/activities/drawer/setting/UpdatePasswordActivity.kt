/*
 * Collects the current, new and confirmation passwords and, after local checks, sends a
 * change-password request through UserDetailServices. onCreate builds the service before initViews
 * wires the views, and onClick drives everything else. The back icon delegates to
 * CommonUtils.backPress. The done button validates the fields in order and starts the request on a
 * background thread only when a connection is reported. The progress dialog is shown before the
 * connectivity check, so any path that does not start a request has to hide it itself.
 */
package com.daldano.view.activities.drawer.setting

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.daldano.R
import com.daldano.controller.retrofit.apiServicesClass.userDetailService.UserDetailServices
import com.daldano.controller.utils.CommonUtils
import com.daldano.controller.utils.NetworkConnectionUtil
import com.daldano.controller.utils.Utils

import hk.ids.gws.android.sclick.SClick

class UpdatePasswordActivity : AppCompatActivity(), View.OnClickListener {

    private var mCurrentPwdEdit: EditText? = null
    private var mNewPwdEdit: EditText? = null
    private var mConfirmPwdEdit: EditText? = null
    private var mDoneLay: LinearLayout? = null

    private var mBackImg: ImageView? = null
    private var mToolbarText: TextView? = null

    //APi Request Services
    private var mUserDetailServices: UserDetailServices? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_password)
        try {
            // The service is created before any view is wired. If its construction throws,
            // initViews is skipped too, no click listeners exist, and onClick can never run with
            // the service unset.
            mUserDetailServices = UserDetailServices(this)
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)
        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.visibility = View.VISIBLE
        mToolbarText?.text = getString(R.string.update_password)


        // CurrentPwd Edit Text
        mCurrentPwdEdit = findViewById(R.id.mCurrentPwdEdit)

        /// NewPwd Edit Text
        mNewPwdEdit = findViewById(R.id.mNewPwdEdit)

        /// ConfirmPwd Edit Text
        mConfirmPwdEdit = findViewById(R.id.mConfirmPwdEdit)

        /**
         * ON SUCCESS VALIDATION
         */
        mDoneLay = findViewById(R.id.mDoneLay)
        mDoneLay?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // manage all the onclick from here
        when {
            v?.id == R.id.mBackImg -> {
                onBackPressed()
            }
            v?.id == R.id.mDoneLay -> {
                // handling Spam click

                if (SClick.check("sclick:button-click")) {
                    // Fields are checked top to bottom, and only the first empty one gets an error
                    // and focus. Because of the trim, input made only of spaces counts as empty: "
                    // " in the current field stops here even when the other two are filled.
                    if (mCurrentPwdEdit?.text.toString().trim().isEmpty()) {
                        mCurrentPwdEdit?.error = this.resources.getString(R.string.error_old_password)
                        Utils.requestFocus(mCurrentPwdEdit!!, this)
                    } else if (mNewPwdEdit?.text.toString().trim().isEmpty()) {
                        mNewPwdEdit?.error = this.resources.getString(R.string.error_new_password)
                        Utils.requestFocus(mNewPwdEdit!!, this)
                    } else if (mConfirmPwdEdit?.text.toString().trim().isEmpty()) {
                        mConfirmPwdEdit?.error = this.resources.getString(R.string.error_confirm_password)
                        Utils.requestFocus(mConfirmPwdEdit!!, this)
                    } else {
                        // CALLING API
                        if (mNewPwdEdit?.text.toString() == mConfirmPwdEdit!!.text.toString()) {
                            Utils.showProgressDialog(this)

                            NetworkConnectionUtil.checkConnection()
                            if (NetworkConnectionUtil.isConnected()) {
                                // The request runs off the UI thread. The field texts are read
                                // when the thread runs, not when the button was tapped, and
                                // getChangePwdApi receives the new and confirmation values.
                                Thread {
                                    if (mUserDetailServices != null) {
                                        mUserDetailServices?.getChangePwdApi(mNewPwdEdit?.text.toString(), mConfirmPwdEdit?.text.toString())
                                    }
                                }.start()
                            } else {
                                // Offline no request will hide the progress dialog, so it goes
                                // before the internet dialog shows.
                                Utils.hideProgressDialog()
                                NetworkConnectionUtil.showInternetDialog(this, false, false)
                            }
                        } else {
                            mConfirmPwdEdit?.error = this.resources.getString(R.string.error_match_password)
                            Utils.requestFocus(mConfirmPwdEdit!!, this)

                        }
                    }
                }
            }
        }

    }



    /**
     * ON Back Pressed
     */
    override fun onBackPressed() {
        CommonUtils.backPress(this)
    }

    fun clearText() {
        mCurrentPwdEdit?.setText("")
        mNewPwdEdit?.setText("")
        mConfirmPwdEdit?.setText("")
    }

}

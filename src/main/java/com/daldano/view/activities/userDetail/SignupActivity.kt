/*
 * Collects signup details through a form, checks them in a fixed order, and passes them to
 * UserDetailServices on a background thread. onCreate creates the service, starts an asynchronous
 * FCM token fetch, then binds the views so that this activity handles clicks for the back image,
 * the request layout and the login text. The token field is filled in by the Firebase callback
 * whenever it completes, so a request sends whatever value token holds at that moment. clearFields
 * is public and resets the inputs from outside the click flow.
 */
package com.daldano.view.activities.userDetail

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.messaging.FirebaseMessaging
import com.daldano.R
import com.daldano.controller.retrofit.apiServicesClass.userDetailService.UserDetailServices
import com.daldano.controller.utils.CommonUtils
import com.daldano.controller.utils.NetworkConnectionUtil
import com.daldano.controller.utils.Utils

import hk.ids.gws.android.sclick.SClick

class SignupActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * These view references stay null until initViews runs from onCreate. The click handler later
     * dereferences several of them with !!, so it relies on initViews having completed.
     */
    private var mBackImg: ImageView? = null
    private var mUsernameEdit: EditText? = null
    private var mEmailEdit: EditText? = null
    private var mPwdEdit: EditText? = null
    private var mConfirmPwdEdit: EditText? = null
    private var mAlphaIDEdit: EditText? = null
    private var mRequestLay: LinearLayout? = null
    private var tvLogin: TextView? = null
    private var mUserDetailServices: UserDetailServices? = null
    /**
     * Holds the FCM registration token. It is null until the listener in getFirebaseToken
     * succeeds, and it stays null if the fetch fails.
     */
    private var token: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)
        // Any exception from creating the service, starting the token fetch or binding the views
        // is printed and swallowed. The activity then stays on screen with whichever fields were
        // already set.
        try {
            mUserDetailServices = UserDetailServices(this)
            getFirebaseToken()
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getFirebaseToken() {
        // The listener runs later, when the task completes, so onCreate returns before the token
        // is known.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task->
            if (!task.isSuccessful) {
                Log.w("TAG", "Fetching FCM registration token failed", task.exception)
                return@addOnCompleteListener
            }

            // Get new FCM registration token
            token = task.result

            Log.d("fcmtoken", token!!)
        }
    }

    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)

        mUsernameEdit = findViewById(R.id.mUsernameEdit)
        mEmailEdit = findViewById(R.id.mEmailEdit)
        mPwdEdit = findViewById(R.id.mPwdEdit)
        mConfirmPwdEdit = findViewById(R.id.mConfirmPwdEdit)
        mAlphaIDEdit = findViewById(R.id.mAlphaIDEdit)

        mRequestLay = findViewById(R.id.mRequestLay)
        mRequestLay?.setOnClickListener(this)

        tvLogin = findViewById(R.id.tvLogin)
        tvLogin?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Dispatches on the view id. A null view, or an id not listed here, does nothing.
        when (v?.id) {
            R.id.mBackImg -> {
                onBackPressed()
            }
            R.id.mRequestLay -> {
                // Ignore rapid repeated clicks
                if (!SClick.check("sclick:button-click")) {
                    return
                }
                // Validation stops at the first failing check, marks that field with an error and
                // moves focus to it. For example, an empty username combined with a bad email
                // flags only the username.
                if (mUsernameEdit?.text.toString().trim().isEmpty()) {
                    mUsernameEdit?.error = resources.getString(R.string.error_first_name)
                    Utils.requestFocus(mUsernameEdit!!, this)
                } else if (mEmailEdit!!.text.toString().trim().isEmpty()) {
                    mEmailEdit?.error = resources.getString(R.string.error_email)
                    Utils.requestFocus(mEmailEdit!!, this)
                } else if (!Utils.validateEmail(mEmailEdit!!, this)) {
                    return
                } else if (mPwdEdit?.text.toString().trim().isEmpty()) {
                    mPwdEdit?.error = resources.getString(R.string.error_password)
                    Utils.requestFocus(mPwdEdit!!, this)
                } else if (mConfirmPwdEdit?.text.toString().trim().isEmpty()) {
                    mConfirmPwdEdit?.error = resources.getString(R.string.error_confirm_password)
                    Utils.requestFocus(mConfirmPwdEdit!!, this)
                } else if (mPwdEdit?.text.toString() != mConfirmPwdEdit!!.text.toString()) {
                    mConfirmPwdEdit?.error = resources.getString(R.string.error_match_password)
                    Utils.requestFocus(mConfirmPwdEdit!!, this)
                } else if (String.format(
                        "%s",
                        mAlphaIDEdit?.text
                    ).trim().isEmpty()
                ) {
                    mAlphaIDEdit?.error = resources.getString(R.string.error_alpha_id)
                    Utils.requestFocus(mAlphaIDEdit!!, this)
                } else {
                    // The progress dialog is shown before the connectivity check, so it appears in
                    // both the online and offline branches below.
                    Utils.showProgressDialog(this)
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected()) {
                        // The texts are read on the new thread and sent together with the current
                        // token. Any handling of the response happens inside UserDetailServices.
                        Thread {
                            val username = mUsernameEdit?.text.toString().trim()
                            val email = mEmailEdit?.text.toString().trim()
                            val password = mPwdEdit?.text.toString().trim()
                            val passwordAgain = mPwdEdit?.text.toString().trim()
                            val alphaID = mAlphaIDEdit?.text.toString().trim()
                            mUserDetailServices?.getRequestAccount(username, email, password, passwordAgain, alphaID, token)
                        }.start()
                    } else {
                        NetworkConnectionUtil.showInternetDialog(this, isInternetConnected = false, isListenerActivated = false)
                    }
                }
            }
            R.id.tvLogin -> {
                CommonUtils.performIntent(this, LoginActivity::class.java)
            }
        }
    }

    /**
     * Resets the username, email, password and alpha ID inputs. The confirm-password field is left
     * as it is.
     */
    fun clearFields() {
        mUsernameEdit?.setText("")
        mEmailEdit?.setText("")
        mPwdEdit?.setText("")
        mAlphaIDEdit?.setText("")
    }

    /**
     * Both the system back action and the mBackImg click go to CommonUtils.backPress.
     */
    override fun onBackPressed() {
        CommonUtils.backPress(this)
    }
}

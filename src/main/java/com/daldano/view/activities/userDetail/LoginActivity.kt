/*
 * Signs a user in with email and password, and shows a horizontal strip of advertisements.
 * onCreate clears the stored logout flag, builds the user and advertisement services, and starts
 * an asynchronous Firebase token fetch before wiring the views. setRecyclerView attaches an empty
 * adapter before asking for ads, and advertisementListener later swaps the fetched list into it.
 * onClick opens the signup or forgot-password screen, or validates the fields and runs loginApi on
 * a background thread with the cached token.
 */
package com.daldano.view.activities.userDetail

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import com.daldano.R
import com.daldano.controller.interfaces.advertisementListener.AdvertisementListener
import com.daldano.controller.retrofit.apiServicesClass.advertisementServiceClass.AdvertisementServiceClass
import com.daldano.controller.retrofit.apiServicesClass.userDetailService.UserDetailServices
import com.daldano.controller.retrofit.retrofitModel.advertisement.DataItem
import com.daldano.controller.sharedPreferences.PrefData
import com.daldano.controller.utils.CommonUtils
import com.daldano.controller.utils.NetworkConnectionUtil
import com.daldano.controller.utils.Utils
import com.daldano.view.adapter.advertisementAdapter.AdvertisementAdapter
import hk.ids.gws.android.sclick.SClick

class LoginActivity : AppCompatActivity(), View.OnClickListener, AdvertisementListener {

    // declaration

    private var mForgotPasswordText: TextView? = null
    private var mEmailEdit: EditText? = null
    private var mPwdEdit: EditText? = null
    private var mLoginLay: LinearLayout? = null
    private var mSignUpLay: LinearLayout? = null
    private var mUserDetailServices: UserDetailServices? = null
    private var mAdvertisementService: AdvertisementServiceClass? = null
    /**
     * Holds the FCM registration token. It stays null until the Firebase task succeeds and is
     * never set on failure, so a login started before then passes null.
     */
    private var token: String? = null

    private var mRecyclerview: RecyclerView? = null
    private var mAdapter: AdvertisementAdapter? = null
    /**
     * The current ad list given to the adapter. Each advertisementListener call replaces it rather
     * than merging into it.
     */
    private var mArrayList: ArrayList<DataItem>? = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        try{
            // This is reset every time this screen is created, so a previous logout is no longer
            // recorded in preferences.
            PrefData.setBooleanPrefs(this, "key_is_logout", false)
            mUserDetailServices = UserDetailServices(this)
            mAdvertisementService = AdvertisementServiceClass(this)
            getFirebaseToken()
            initViews()
        }
        catch (e: Exception) { e.printStackTrace() }
    }

    private fun getFirebaseToken() {
        // The completion runs later. A failure is only logged and leaves token unchanged.
        FirebaseMessaging.getInstance().token.addOnCompleteListener(
            OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Log.w("TAG", "Fetching FCM registration token failed", task.exception)
                    return@OnCompleteListener
                }
                token = task.result
                Log.d("fcmtoken", token!!)
            })
    }

    private fun initViews() {
        mSignUpLay = findViewById(R.id.mSignUpLay)
        if (mSignUpLay != null) mSignUpLay!!.setOnClickListener(this)

        mLoginLay = findViewById(R.id.mLoginLay)
        if (mLoginLay != null) mLoginLay!!.setOnClickListener(this)

        mForgotPasswordText = findViewById(R.id.mForgotPasswordText)
        if (mForgotPasswordText != null) mForgotPasswordText!!.setOnClickListener(this)

        mEmailEdit = findViewById(R.id.mEmailEdit)
        mPwdEdit = findViewById(R.id.mPwdEdit)

        mRecyclerview = findViewById(R.id.mRecyclerview)
        setRecyclerView()
    }

    // setting recyclerView
    private fun setRecyclerView() {
        // recyclerView
        mAdapter = AdvertisementAdapter(this@LoginActivity, ArrayList())
        val manager: LinearLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        mRecyclerview?.layoutManager = manager
        mRecyclerview?.adapter = mAdapter

        // Ads are requested only after the adapter is attached, so advertisementListener has an
        // adapter to update when results arrive.
        mAdvertisementService?.getAdvertisementApi(this@LoginActivity)
    }

    override fun onClick(v: View?) {
        val viewId: Int? = v?.id
        when{
            viewId != null && viewId == R.id.mSignUpLay -> {
                CommonUtils.performIntent(this@LoginActivity, SignupActivity::class.java)
            }

            viewId != null && viewId == R.id.mLoginLay -> {
                // Same debounce as in the other handlers: a rejected tap returns before any
                // validation.
                if (!SClick.check("sclick:button-click")) return

                // Validation stops at the first failing field: empty email, then email format via
                // validateEmail, then empty password. For example, a valid email with a blank
                // password puts the password error on mPwdEdit and focuses it, and no request is
                // made.
                if(mEmailEdit!!.text.toString().trim().isEmpty()) {
                    mEmailEdit?.error = resources.getString(R.string.error_email)
                    Utils.requestFocus(mEmailEdit!!, this@LoginActivity)
                }  else if (!Utils.validateEmail(mEmailEdit!!, this@LoginActivity)) {
                    return
                } else if (mPwdEdit?.text.toString().trim().isEmpty()){
                    mPwdEdit?.error = resources.getString(R.string.error_password)
                    Utils.requestFocus(mPwdEdit!!, this@LoginActivity)
                }else {
                    Utils.showProgressDialog(this@LoginActivity)
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected()) {
                        // Both fields are read and trimmed inside the thread. The token is passed
                        // as it stands at that moment.
                        val t = Thread {
                            val mEmailId: String = mEmailEdit?.text.toString().trim()
                            val mPassword: String = mPwdEdit?.text.toString().trim()
                            mUserDetailServices?.loginApi(mEmailId, mPassword, token)
                        }
                        t.start()
                    } else{
                        NetworkConnectionUtil.showInternetDialog(this@LoginActivity, false, false)
                    }
                }
            }

            viewId != null && viewId == R.id.mForgotPasswordText -> {
                CommonUtils.performIntent(this@LoginActivity, ForgotPasswordActivity::class.java)
            }
        }
    }

    /**
     * The old list is cleared before the reference is replaced. The adapter then receives the new
     * list, so an empty response empties the strip.
     */
    override fun advertisementListener(arraylist: ArrayList<DataItem>?) {
        if (mArrayList?.size!! > 0) mArrayList?.clear()
        mArrayList = arraylist

        mAdapter?.updateArraylist(mArrayList!!)
    }
}

/*
 * Entry screen that offers either login or guest browsing. onCreate asks Firebase Messaging for
 * the registration token asynchronously, keeps it in mToken, and then wires the two buttons. The
 * login button opens LoginActivity through performIntentFinish. The guest button hands the stored
 * token to GuestServiceClass on a background thread when a connection is available.
 */
package com.daldano.view.activities.guest

import android.os.Bundle
import android.util.Log
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.messaging.FirebaseMessaging
import com.daldano.R
import com.daldano.controller.retrofit.apiServicesClass.guestServiceClass.GuestServiceClass
import com.daldano.controller.utils.CommonUtils
import com.daldano.controller.utils.NetworkConnectionUtil
import com.daldano.controller.utils.Utils
import com.daldano.view.activities.userDetail.LoginActivity

class GuestActivity : AppCompatActivity() {
    /**
     * Keeps its empty initial value until the token task succeeds, and also if the task fails.
     * Whatever value is held at tap time is what gets sent.
     */
    private var mToken: String = ""
    private var mLoginRegisterLay: LinearLayout? = null
    private var mExploreAsGuest: LinearLayout? = null

    // API
    private var mGuestServiceClass: GuestServiceClass? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guest)
        try {
            mGuestServiceClass = GuestServiceClass(this)
            // The listener completes later, so initViews has already wired the buttons by then,
            // and a tap on explore before completion sends the earlier value of mToken.
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    mToken = task.result.toString()
                    Log.e("", "")
                } else {
                    Log.e("firebase token", "Fetching FCM registration token failed", task.exception)
                    return@addOnCompleteListener
                }
            }
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initViews() {
        mLoginRegisterLay = findViewById(R.id.mLoginRegisterLay)
        mExploreAsGuest = findViewById(R.id.mExploreAsGuest)

        mLoginRegisterLay?.setOnClickListener {
            CommonUtils.performIntentFinish(
                this,
                LoginActivity::class.java
            )
        }
        mExploreAsGuest?.setOnClickListener {
            sendGuestTokenToServer()
        }
    }

    /**
     * Shows the progress dialog first, then refreshes and reads connectivity. Only the online path
     * starts a request; the offline path shows the internet dialog instead.
     */
    private fun sendGuestTokenToServer() {
        Utils.showProgressDialog(this)
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            Thread {
                if (mGuestServiceClass != null) {
                    mGuestServiceClass?.sendGuestTokenToServer(mToken)
                }
            }.start()
        } else {
            NetworkConnectionUtil.showInternetDialog(this, false, false)
        }
    }
}

/*
 * Shows a checkout screen with back and checkout buttons, registers itself for network state
 * callbacks, and reports donation results in an alert dialog. onCreate builds the dialog, reads
 * the intent id, registers the listener and binds the views in that order inside one try block, so
 * an exception skips every step after it. When the device is offline, sendNonceToServer records
 * the pending request in mApiType, and getNetworkListener checks that value when the connection
 * dialog reports a click.
 */
package com.daldano.view.activities.home.payment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.daldano.R
import com.daldano.controller.interfaces.homeListeners.paymentListener.DonationListener
import com.daldano.controller.interfaces.networkListener.NetworkListener
import com.daldano.controller.utils.CommonUtils
import com.daldano.controller.utils.NetworkConnectionUtil
import com.daldano.view.dialogs.AlertAppDialog

class StripePaymentActivity : AppCompatActivity(), View.OnClickListener, NetworkListener, DonationListener {

    /**
     * Name of the request that was pending when the device was offline; getNetworkListener
     * compares it with "donation".
     */
    private var mApiType: String? = ""
    private var id: String = ""
    private var tokenID: String = ""

    private var mAlertDialog: AlertAppDialog? = null

    private var mBackImg: ImageView? = null
    private var mCheckOutButton: TextView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stripe_payment)
        try {
            mAlertDialog = AlertAppDialog(this@StripePaymentActivity)
            getIntentData()
            NetworkConnectionUtil.getNetworkListener(this@StripePaymentActivity)
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getIntentData() {
        // A missing extra or bundle yields the text "null" here, not an empty string.
        id = intent.extras?.getString("id").toString()
    }

    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)

        mCheckOutButton = findViewById(R.id.mCheckOutButton)
        mCheckOutButton?.setOnClickListener(this)
    }

    fun sendNonceToServer() {
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            val thread = Thread { }
            thread.start()
        } else {
            // Stored before the dialog opens so that the later network callback can tell which
            // request was interrupted.
            mApiType = "donation"
            NetworkConnectionUtil.showInternetDialog(this@StripePaymentActivity, false, true)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackImg -> {
                onBackPressed()
            }
            R.id.mCheckOutButton -> {

            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        CommonUtils.backPress(this@StripePaymentActivity)
    }

    override fun getNetworkListener(isEventClick: Boolean) {
        if (isEventClick) {
            if (mApiType == "donation") {
            }
        }
    }

    override fun getDonationListener(message: String) {
        // Only an exact match of this server text is replaced by fixed success wording; any other
        // message, including errors, is shown unchanged.
        if (message == "Successfully charged") {
            mAlertDialog?.alertAppDialog("Payment processes successfully ")
        } else {
            mAlertDialog?.alertAppDialog(message)
        }
    }
}

/*
 * Collects a name, email, contact number and message on a form, checks the fields in that order
 * when the submit view is tapped, and sends them through GuestServiceClass on a new thread once a
 * connection is found. The intent flag read in onCreate decides which of the two service calls is
 * used. No method in this class calls clearText.
 */
package com.daldano.view.activities.guest.contactUs

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.daldano.R
import com.daldano.controller.retrofit.apiServicesClass.guestServiceClass.GuestServiceClass
import com.daldano.controller.utils.CommonUtils
import com.daldano.controller.utils.NetworkConnectionUtil
import com.daldano.controller.utils.Utils

class ContactUsActivity : AppCompatActivity() {

    private var mGuestServiceClass: GuestServiceClass? = null
    private var mBackImg: ImageView? = null
    private var mToolbarTextView: TextView? = null
    private var mEditMsg: EditText? = null
    private var mEditContactNo: EditText? = null
    private var mEditEmail: EditText? = null
    private var mEditName: EditText? = null
    private var mSubmit: LinearLayout? = null
    /**
     * Stays false unless the intent carries "home_contact_us" as true; when true, submit calls
     * getContactUsApiForHome instead of getContactUsApi.
     */
    private var isForHome: Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_us)
        // Any exception while building the service object or wiring the views is printed and
        // swallowed, so the screen keeps whatever was set up before the failure.
        try {
            mGuestServiceClass = GuestServiceClass(this)
            initViews()
            // This is read after initViews, which is harmless because the submit listener reads it
            // only when tapped.
            isForHome = intent.getBooleanExtra("home_contact_us", false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener {
            onBackPressed()
        }

        mToolbarTextView = findViewById(R.id.mToolbarText)
        // set text to toolbar
        mToolbarTextView?.text = "Contact Us"
        mToolbarTextView?.visibility = View.VISIBLE
        mEditMsg = findViewById(R.id.mEditMsg)
        mEditContactNo = findViewById(R.id.mEditContactNo)
        mEditEmail = findViewById(R.id.mEditEmail)
        mEditName = findViewById(R.id.mEditName)

        mSubmit = findViewById(R.id.mSubmit)
        // Only the first failing field gets an error. For example, with both name and email blank,
        // only the name field is marked. Only an empty email also moves focus.
        mSubmit?.setOnClickListener(View.OnClickListener {
            if (mEditName?.text.toString().trim().isEmpty()) {
                mEditName!!.error = resources.getString(R.string.error_name)
            } else if (mEditEmail?.text.toString().trim().isEmpty()) {
                mEditEmail!!.error = resources.getString(R.string.error_email)
                Utils.requestFocus(mEditEmail!!, this)
                return@OnClickListener
            } else if (Utils.validateEmail(mEditEmail!!, this)) {
                if (mEditContactNo?.text.toString().trim().isEmpty()) {
                    mEditContactNo!!.error = resources.getString(R.string.error_contact_no)
                } else if (mEditMsg?.text.toString().trim().isEmpty()) {
                    mEditMsg!!.error = resources.getString(R.string.error_name)
                } else {

                    // The progress dialog is shown before the connectivity check, so it also
                    // appears in the offline branch. No call in this class hides it.
                    Utils.showProgressDialog(this)
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected()) {
                        // Each valid tap starts its own thread, and the inner run block executes
                        // at once inside it. The field values are read when that thread runs, not
                        // at tap time.
                        Thread {
                            run {
                                // send data to server
                                val mName: String = mEditName?.text.toString().trim()
                                val mEmail: String = mEditEmail?.text.toString().trim()
                                val mContactNo: String = mEditContactNo?.text.toString().trim()
                                val mMsg: String = mEditMsg?.text.toString().trim()
                                if (isForHome) {
                                    mGuestServiceClass?.getContactUsApiForHome(mName, mContactNo, mEmail, mMsg)
                                } else mGuestServiceClass?.getContactUsApi(mName, mContactNo, mEmail, mMsg)
                            }
                        }.start()
                    } else {
                        NetworkConnectionUtil.showInternetDialog(this, false, false)
                    }
                }
            }
        })
    }

    /**
     * Also empties the contact number field.
     */
    fun clearText() {
        mEditEmail?.setText("")
        mEditName?.setText("")
        mEditContactNo?.setText("")
        mEditContactNo?.setText("")
        mEditMsg?.setText("")
    }

    override fun onBackPressed() {
        super.onBackPressed()
        CommonUtils.backPress(this@ContactUsActivity)
    }
}

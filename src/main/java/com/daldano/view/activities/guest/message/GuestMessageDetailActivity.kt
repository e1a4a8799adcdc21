/*
 * Shows one guest message: its title, an HTML body in a web view, the creation date and time, and
 * an image loaded from a URL built from the message's image field. The data comes one of two ways,
 * chosen by the "type" extra: from a parcelable model in the intent, or, for "notificationService"
 * launches, from a detail request for "target_id" whose result arrives in getMessageAlertListener.
 * getIntentData must run before initViews, because initViews picks the path from mType and the
 * service class exists only on the notification path. When offline, mApiType marks the pending
 * request so getNetworkListener can retry it.
 */
package com.daldano.view.activities.guest.message

import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebSettings
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.daldano.R
import com.daldano.controller.interfaces.homeListeners.messageAlert.MessageAlertListener
import com.daldano.controller.interfaces.networkListener.NetworkListener
import com.daldano.controller.retrofit.apiServicesClass.guestServiceClass.GuestServiceClass
import com.daldano.controller.sharedPreferences.PrefData
import com.daldano.controller.utils.CommonUtils
import com.daldano.controller.utils.NetworkConnectionUtil
import com.daldano.controller.utils.Utils
import com.daldano.model.homeModel.messageModel.MessageAlertModel
import com.daldano.view.activities.guest.GuestHomeActivity

import im.delight.android.webview.AdvancedWebView

class GuestMessageDetailActivity : AppCompatActivity(), View.OnClickListener, MessageAlertListener,
    NetworkListener {

    private var mBackImg: ImageView? = null
    private var mToolbarText: TextView? = null
    private var mMessageImage: ImageView? = null
    private var mProgressLay: LinearLayout? = null
    private var mDateText: TextView? = null
    private var mTimeText: TextView? = null
    private var mMsgAlert: TextView? = null
    private var mMessageDetailText: TextView? = null
    private var mWebView: AdvancedWebView? = null
    private var mGuestServiceClass: GuestServiceClass? = null
    private var model: MessageAlertModel? = null

    /**
     * Empty until getIntentData runs; "notificationService" selects the API path, and any other
     * value, including null, selects the intent model.
     */
    private var mType: String? = ""
    private var id: String? = ""
    private var mApiType: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_alert_detail)
        // Any exception during intent parsing or view setup is only printed, so the screen stays
        // open with whatever was bound before the failure.
        try {
            // Written before the extras are read, so the flag is cleared even when a later step
            // throws.
            PrefData.setBooleanPrefs(this, "key_is_message", false)
            getIntentData()
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getIntentData() {
        // With no extras mType stays "", so the else branch runs and model ends up null.
        if (intent?.extras != null) {
            mType = intent?.extras?.getString("type")
        }
        if (mType != null && mType == "notificationService") {
            id = intent?.extras?.getString("target_id")
            mGuestServiceClass = GuestServiceClass(this)
            // Registers this activity to receive the service's results and network events; only
            // the notification path needs them.
            mGuestServiceClass!!.getMessageAlertListener(this)
            NetworkConnectionUtil.getNetworkListener(this)
        } else {
            model = intent?.extras?.getParcelable<MessageAlertModel>("model")
        }
    }


    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)

        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.setVisibility(View.VISIBLE)
        mToolbarText?.setText(getString(R.string.messagedetails))

        mMessageImage = findViewById(R.id.mMessageImage)
        mProgressLay = findViewById(R.id.mProgressLay)
        mDateText = findViewById(R.id.mDateText)
        mTimeText = findViewById(R.id.mTimeText)
        mMsgAlert = findViewById(R.id.mMsgAlert)
        mMessageDetailText = findViewById(R.id.mMessageDetailText)
        mWebView = findViewById(R.id.mWebView)
        mWebView?.setDesktopMode(false)
        mWebView?.getSettings()?.setSupportMultipleWindows(false)
        mWebView?.setMixedContentAllowed(true)
        mWebView?.setCookiesEnabled(true)
        // All of these settings are applied before loadHtml, because both data paths start only
        // after this block.
        mWebView?.getSettings()?.setAllowUniversalAccessFromFileURLs(false)
        mWebView?.getSettings()?.setAllowFileAccessFromFileURLs(false)
        mWebView?.getSettings()?.setAllowContentAccess(true)
        mWebView?.setThirdPartyCookiesEnabled(true)
        mWebView?.getSettings()?.setDomStorageEnabled(true)
        mWebView?.getSettings()?.setCacheMode(WebSettings.LOAD_DEFAULT)
        mWebView?.getSettings()?.setJavaScriptEnabled(true)
        mWebView?.getSettings()?.setDefaultFontSize(10)
        mWebView?.getSettings()?.setJavaScriptCanOpenWindowsAutomatically(true)

        if (mType != null && mType == "notificationService") {
            getMessageDetailApi()
        } else {
            setDataInViews()
        }
    }

    /**
     * Reached either directly from initViews or from the service callback. With a null model,
     * createdAt.toString() passes the text "null" to the Utils date helpers.
     */
    private fun setDataInViews() {
        mMsgAlert?.setText(model?.name)
        mWebView?.loadHtml(model?.details)
        mDateText?.setText(Utils.convertDateTime(model?.createdAt.toString()))
        mTimeText?.setText(Utils.getTime(model?.createdAt.toString()))
        // The image name is appended as is, so a null image gives a URL ending in "null".
        Utils.getImageLoader()?.displayImage(
            "https://guest-portal.example/public/uploads/guest-message/" + model?.image, mMessageImage, Utils.getImgDisplayOptions(),
            object : ImageLoadingListener{
                override fun onLoadingStarted(imageUri: String, view: View) {
                    mProgressLay?.setVisibility(View.VISIBLE)
                    // The image stays hidden while loading and is shown only in onLoadingComplete.
                    mMessageImage?.setVisibility(View.GONE)
                }

                override fun onLoadingFailed(
                    imageUri: String,
                    view: View,
                    failReason: FailReason
                ) {
                    // On failure only the spinner is hidden, so the image view remains GONE.
                    mProgressLay?.setVisibility(View.GONE)
                }

                override fun onLoadingComplete(
                    imageUri: String,
                    view: View,
                    loadedImage: Bitmap
                ) {
                    mProgressLay?.setVisibility(View.GONE)
                    mMessageImage?.setVisibility(View.VISIBLE)
                    mMessageImage?.setImageBitmap(loadedImage)
                }

                override fun onLoadingCancelled(imageUri: String, view: View) {
                    mProgressLay?.setVisibility(View.GONE)
                }

            })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackImg -> {
                onBackPressed()
            }
        }
    }

    override fun onBackPressed() {
        // Kotlin's equals on a nullable String returns false for null, so a null mType takes the
        // normal back path.
        if (mType.equals("notificationService")) {
            CommonUtils.performIntentFinish(
                this,
                GuestHomeActivity::class.java
            )
        } else {
            CommonUtils.backPress(this)
        }
    }


    override fun getMessageAlertListener(
        mMessage: String,
        mArrayList: ArrayList<MessageAlertModel>,
        isNextPageUrl: Boolean
    ) {

        // Only the first element is used. An empty list leaves the views blank.
        if (mArrayList.size > 0) {
            model = mArrayList[0]
            setDataInViews()
        }

    }

    private fun getMessageDetailApi() {
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            // The first request runs on a new thread. A null id skips it and shows nothing.
            val thread = Thread {
                if (id != null) {
                    mGuestServiceClass?.getMessageDetailApi(id!!)
                }
            }
            thread.start()
        } else {
            // Records that the detail request is pending, so a later network event knows to retry
            // it.
            mApiType = "detail"
            NetworkConnectionUtil.showInternetDialog(this, false, true)
        }
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Check if the key event was the Back button and if there's history
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView?.canGoBack()!!) {
            mWebView?.goBack()
            return true
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event)
    }

    override fun getNetworkListener(isEventClick: Boolean) {
        // Retries only when the event came from a click and the detail request was pending. The
        // retry runs on the caller's thread, not on a new thread as the first request does.
        if(isEventClick && mApiType.equals("detail")){
            if (id != null) {
                mGuestServiceClass?.getMessageDetailApi(id!!)
            }
        }
    }
}

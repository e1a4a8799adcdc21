/*
 * Shows the details of one message alert: a title, an HTML body in a web view, the date and time,
 * and an image loaded from a remote URL. The "type" extra picks where the data comes from.
 * Normally a parcelable model is passed in the intent. For "notificationService" launches, the
 * message is fetched by target id through HomeServiceClass, and the result comes back in
 * getMessageAlertListener. When the device is offline, mApiType records the pending request so
 * getNetworkListener can resend it.
 */
package com.daldano.view.activities.drawer.messageAlert

import android.annotation.SuppressLint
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
import com.daldano.controller.retrofit.apiServicesClass.homeServices.HomeServiceClass
import com.daldano.controller.sharedPreferences.PrefData
import com.daldano.controller.utils.CommonUtils
import com.daldano.controller.utils.NetworkConnectionUtil
import com.daldano.controller.utils.Utils
import com.daldano.model.homeModel.messageModel.MessageAlertModel
import com.daldano.view.activities.home.HomeActivity

import im.delight.android.webview.AdvancedWebView

class MessageAlertDetailActivity : AppCompatActivity(), View.OnClickListener,
    MessageAlertListener, NetworkListener {


    private var mBackImg: ImageView? = null
    private var mWebView: AdvancedWebView? = null
    private var mMessageImage: ImageView? = null
    private var mToolbarText: TextView? = null
    private var mProgressLay: LinearLayout? = null
    private var model: MessageAlertModel? = null
    private var mDateText: TextView? = null
    private var mTimeText: TextView? = null
    private var mMsgAlert: TextView? = null
    private var mMessageDetailText: TextView? = null
    private var mHomeService: HomeServiceClass? = null
    /**
     * Target id read from the extras; only set and used when the screen is opened with type
     * "notificationService".
     */
    private var id: String? = ""
    private var mType: String? = ""
    /**
     * Stays empty until an offline fetch attempt sets it to "detail".
     */
    private var mApiType: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_alert_detail)
        // Resets the "key_is_message" boolean preference each time the screen is created.
        PrefData.setBooleanPrefs(this, "key_is_message", false)
        // Must run before initViews, because initViews branches on the mType set here to decide
        // between fetching and showing the passed model.
        getIntentData()
        initViews()
    }

    private fun getIntentData() {
        if (intent?.extras != null) {
            mType = intent?.extras?.getString("type")
        }
        // With no extras, mType stays empty, so the else branch runs and model ends up null
        // through the safe calls.
        if (mType == "notificationService") {
            id = intent?.extras?.getString("target_id")
            // Registers this activity as the receiver for both the message result and network
            // dialog events, so the overrides below get called.
            mHomeService = HomeServiceClass(this)
            mHomeService!!.getMessageAlertListener(this)
            NetworkConnectionUtil.getNetworkListener(this)
        } else {
            model = intent?.extras?.getParcelable("model")
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)
        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.visibility = View.VISIBLE
        mToolbarText?.text = getString(R.string.messagedetails)
        mMessageImage = findViewById(R.id.mMessageImage)
        mProgressLay = findViewById(R.id.mProgressLay)
        mDateText = findViewById(R.id.mDateText)
        mTimeText = findViewById(R.id.mTimeText)
        mMsgAlert = findViewById(R.id.mMsgAlert)
        mMessageDetailText = findViewById(R.id.mMessageDetailText)
        mWebView = findViewById(R.id.mWebView)
        mWebView?.setDesktopMode(false)
        mWebView?.settings?.setSupportMultipleWindows(false)
        mWebView?.setMixedContentAllowed(true)
        mWebView?.setCookiesEnabled(true)
        mWebView?.settings?.setAllowUniversalAccessFromFileURLs(false)
        mWebView?.settings?.setAllowFileAccessFromFileURLs(false)
        mWebView?.settings?.setAllowContentAccess(true)
        mWebView?.setThirdPartyCookiesEnabled(true)
        mWebView?.settings?.domStorageEnabled = true
        mWebView?.settings?.setCacheMode(WebSettings.LOAD_DEFAULT)
        mWebView?.settings?.setJavaScriptEnabled(true)
        mWebView?.settings?.defaultFontSize = 11
        mWebView?.settings?.setJavaScriptCanOpenWindowsAutomatically(true)
        // Notification launches have no model yet, so the views are filled later from
        // getMessageAlertListener instead of here.
        if (mType == "notificationService") {
            getMessageDetailApi()
        } else {
            setDataInViews()
        }
    }

    private fun setDataInViews() {
        mMsgAlert?.text = model?.name
        mWebView?.loadHtml(model?.details)
        // A null createdAt becomes the text "null" through toString before it reaches the Utils
        // formatters.
        mDateText?.text = Utils.convertDateTime(model?.createdAt.toString())
        mTimeText?.text = Utils.getTime(model?.createdAt.toString())
        // The URL is the fixed uploads path plus the model's image name; a null name is appended
        // as "null".
        Utils.imageLoader?.displayImage(
            "https://app.example/public/uploads/message/" + model?.image,
            mMessageImage, Utils.imgDisplayOptions, object : ImageLoadingListener {
                // The spinner replaces the image while loading; on failure or cancel only the
                // spinner is hidden, so the image stays GONE.
                override fun onLoadingStarted(imageUri: String, view: View) {
                    mProgressLay?.visibility = View.VISIBLE
                    mMessageImage?.visibility = View.GONE
                }

                override fun onLoadingFailed(
                    imageUri: String,
                    view: View,
                    failReason: FailReason
                ) {
                    mProgressLay?.visibility = View.GONE
                }

                override fun onLoadingComplete(imageUri: String, view: View, bitmap: Bitmap) {
                    mProgressLay?.visibility = View.GONE
                    mMessageImage?.visibility = View.VISIBLE
                    mMessageImage?.setImageBitmap(bitmap)
                }

                override fun onLoadingCancelled(imageUri: String, view: View) {
                    mProgressLay?.visibility = View.GONE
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

    private fun getMessageDetailApi() {
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected) {
            // The service call runs on a newly started thread; if id is null, nothing is
            // requested.
            val thread = Thread {
                id?.let {
                    mHomeService?.getMessageDetailApi(it)
                }
            }
            thread.start()
        } else {
            // remembered so the request can be retried from getNetworkListener
            mApiType = "detail"
            NetworkConnectionUtil.showInternetDialog(this, false, true)
        }
    }

    /**
     * Notification launches go to HomeActivity through performIntentFinish; all other launches use
     * the shared back handling.
     */
    override fun onBackPressed() {
        if (mType == "notificationService") {
            CommonUtils.performIntentFinish(this, HomeActivity::class.java)
        } else CommonUtils.backPress(this)
    }

    /**
     * Only the first item of the returned list is shown; an empty list leaves the screen as it is.
     */
    override fun getMessageAlertListener(
        mMessage: String,
        mArrayList: ArrayList<MessageAlertModel>,
        isNextPageUrl: Boolean
    ) {
        if (mArrayList.size > 0) {
            model = mArrayList[0]
            setDataInViews()
        }
    }

    override fun getNetworkListener(isEventClick: Boolean) {
        if (isEventClick) {
            // Resends the request only for a click event after an offline attempt; mApiType is not
            // cleared here, so every later click event sends it again.
            if (mApiType == "detail") {
                id?.let {
                    mHomeService?.getMessageDetailApi(it)
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key first steps back through the web view's page history and consumes the
            // event. Only when there is no history does default handling run, which ends in
            // onBackPressed.
            if (mWebView?.canGoBack()!!) {
                mWebView?.goBack()

                return true
            }
        }

        return super.onKeyDown(keyCode, event)
    }
}

/*
 * Shows the detail of one news item: it reads the item id from the launching intent, requests the
 * detail through HomeServiceClass, and fills a title, a formatted date, a header image and an HTML
 * body shown in a web view. onCreate registers the activity as both the detail callback and the
 * network listener before initViews starts the request, so the response has a receiver. The
 * response arrives in getNewsDetailListener, which closes the progress dialog and fills the views
 * only on a "success" message. When there is no connection, the request is recorded in mApiType
 * and repeated from getNetworkListener when the user acts on the internet dialog.
 */
package com.daldano.view.activities.drawer.newsTicker

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.daldano.R
import com.daldano.controller.interfaces.homeListeners.newsListListener.NewsDetailListener
import com.daldano.controller.interfaces.networkListener.NetworkListener
import com.daldano.controller.retrofit.apiServicesClass.homeServices.HomeServiceClass
import com.daldano.controller.utils.CommonUtils
import com.daldano.controller.utils.NetworkConnectionUtil
import com.daldano.controller.utils.Utils
import com.daldano.model.homeModel.newsModel.NewsListModel

import im.delight.android.webview.AdvancedWebView

class NewsTickerDetailActivity : AppCompatActivity(), NewsDetailListener, NetworkListener {
    private var mImage: ImageView? = null
    private var mBackImg: ImageView? = null
    private var mDateText: TextView? = null
    private var mNameText: TextView? = null
    private var mNewsDescriptionText: TextView? = null
    private var mProgressLay: LinearLayout? = null
    /**
     * Id of the news item to load, taken from the intent extra "id".
     */
    private var mId = ""
    /**
     * Holds which request to repeat after a connection prompt; only "newsDetail" is handled.
     */
    private var mApiType = ""
    private var mHomeService: HomeServiceClass? = null
    private var mWebView: AdvancedWebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_ticker_detail)
        // Any exception here, such as a missing "id" extra, is caught and printed, so the
        // remaining setup steps are skipped.
        try {
            getIntentData()
            mHomeService = HomeServiceClass(this)
            // Registration must come before initViews, because initViews starts the request whose
            // result is delivered to this listener.
            mHomeService!!.getNewsTickerDetailListener(this)
            NetworkConnectionUtil.getNetworkListener(this)
            initViews()
        }catch (e : Exception){
            e.printStackTrace()
        }

    }

    private fun getIntentData() {
        // The launching intent must carry a String extra "id"; otherwise the non-null assertion
        // throws.
        mId = intent?.extras?.getString("id")!!
    }

    private fun initViews() {
        mImage = findViewById(R.id.mImage)
        mBackImg = findViewById(R.id.mBackImg)
        mDateText = findViewById(R.id.mDateText)
        mNameText = findViewById(R.id.mNameText)
        mNewsDescriptionText = findViewById(R.id.mNewsDescriptionText)
        mProgressLay = findViewById(R.id.mProgressLay)

        mBackImg?.setOnClickListener{
            onBackPressed()
        }

        mWebView = findViewById(R.id.mWebView)

        mWebView?.isDesktopMode = false
        mWebView?.settings?.setSupportMultipleWindows(false)
        mWebView?.setMixedContentAllowed(true)
        mWebView?.setCookiesEnabled(true)
        mWebView?.settings?.allowUniversalAccessFromFileURLs = false
        mWebView?.settings?.allowFileAccessFromFileURLs = false
        mWebView?.settings?.allowContentAccess = true
        mWebView?.setThirdPartyCookiesEnabled(true)
        mWebView?.settings?.domStorageEnabled = true
        mWebView?.settings?.cacheMode = WebSettings.LOAD_DEFAULT
        mWebView?.settings?.javaScriptEnabled = true
        mWebView?.settings?.defaultFontSize = 10
        mWebView?.settings?.setJavaScriptCanOpenWindowsAutomatically(true)

        // The request starts only after every view and the web view settings are ready, so the
        // response can fill them.
        getNewsDetailApi()
    }

    private fun getNewsDetailApi(){
        // The dialog opened here is closed in getNewsDetailListener.
        Utils.showProgressDialog(this@NewsTickerDetailActivity)
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()){
            // The request runs off the main thread; its result comes back through
            // getNewsDetailListener.
            Thread{
               mHomeService?.getNewsTickerDetailApi(mId)
            } .start()
        }
        else{
            mApiType = "newsDetail"
            NetworkConnectionUtil.showInternetDialog(this@NewsTickerDetailActivity,false,true)
        }
    }

    private fun setDataInViews(model: NewsListModel?){
        mNameText?.text = model?.name
        mWebView?.loadHtml(model?.description?.trim())
        // The model must have a non-null date, or the assertion throws before the image request
        // starts.
        val date = Utils.convertDateToParticularFormat(model?.date!!)
        mDateText?.text = date
        // The image address is a fixed base path followed by the model's image file name.
        Utils.imageLoader?.displayImage("https://media.example/public/uploads/news/" + model!!.image, mImage,
            Utils.imgDisplayOptions, object : ImageLoadingListener {
                override fun onLoadingStarted(imageUri: String, view : View) {
                    // The progress layout stays visible and the image stays hidden until the
                    // bitmap arrives.
                    mProgressLay?.visibility = View.VISIBLE
                    mImage?.visibility = View.GONE
                }
                override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                    // After a failed or cancelled load, the progress layout is hidden but the
                    // image stays hidden.
                    mProgressLay?.visibility = View.GONE
                }
                override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                    mProgressLay?.visibility = View.GONE
                    mImage?.visibility = View.VISIBLE
                    mImage?.setImageBitmap(loadedImage)
                }
                override fun onLoadingCancelled(imageUri: String, view: View) {
                    mProgressLay?.visibility = View.GONE
                }
            })
    }

    override fun getNewsDetailListener(mMessage: String, mNewsListModel: NewsListModel) {
        Utils.hideProgressDialog()
        // For any other message, only the dialog is closed and the views keep their layout
        // defaults.
        if (mMessage =="success"){
            setDataInViews(mNewsListModel)
        }
    }

    override fun getNetworkListener(isEventClick: Boolean) {
        // The request is repeated only for a user action on the dialog and only when a request was
        // recorded.
        if (isEventClick){
            when(mApiType){
                "newsDetail" -> {
                    mHomeService?.getNewsTickerDetailApi(mId)
                }
            }
        }
    }
    override fun onBackPressed() {
        // Both the system back action and the back image go through this shared handler.
        CommonUtils.backPress(this)
    }
}

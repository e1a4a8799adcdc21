/*
 * Shows a single document in an embedded web view, reached either from a list entry passed as a
 * parcel or from a notification that carries only an id. In the id case, the document is fetched
 * through HomeServiceClass on a worker thread, and the result comes back through
 * getDocumentListener before anything is loaded. Both paths end in loadUrlInWebView, which picks
 * the URL from the file name. When there is no connection, mApiType records which step to retry,
 * and getNetworkListener repeats it after the user acts on the dialog.
 */
package com.daldano.view.activities.home.documents

import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.daldano.R
import com.daldano.controller.interfaces.homeListeners.document.DocumentIdListener
import com.daldano.controller.interfaces.networkListener.NetworkListener
import com.daldano.controller.retrofit.apiServicesClass.homeServices.HomeServiceClass
import com.daldano.controller.utils.CommonUtils
import com.daldano.controller.utils.NetworkConnectionUtil
import com.daldano.controller.utils.Utils
import com.daldano.model.homeModel.documentModel.DocumentIdModel
import com.daldano.model.homeModel.documentModel.DocumentModel
import com.daldano.view.activities.home.HomeActivity
import im.delight.android.webview.AdvancedWebView

class DocumentWebViewActivity : AppCompatActivity(), NetworkListener, View.OnClickListener,
    DocumentIdListener {

    /**
     * Filled from the intent for the list path and stays null on the notification path.
     */
    private var model: DocumentModel? = null
    /**
     * Set only when a fetch by id reports "success", so it is null until that callback arrives.
     */
    private var modelById: DocumentIdModel? = null
    private var mBackImg: ImageView? = null
    private var mShareImg: ImageView? = null
    private var mToolbarText: TextView? = null
    private var mWebView: AdvancedWebView? = null
    /**
     * Prefix that wraps a file URL in the Google Docs embedded viewer; the full file URL is
     * appended directly after it.
     */
    private var openDocUrl: String = "http://docs.google.com/gview?embedded=true&url="
    /**
     * Holds "webview" or "documentById" after a failed connection check, so that the retry
     * callback knows which step to repeat.
     */
    private var mApiType: String? = ""
    private var mType: String? = ""
    private var id: String? = ""
    private var mHomeService: HomeServiceClass? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_document_webview)
        // The intent must be read before initViews, because initViews branches on mType and fills
        // the toolbar from model.
        try {
            getDataFromIntent()
            NetworkConnectionUtil.getNetworkListener(this)
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    private fun getDataFromIntent() {
        if (intent?.extras != null) {
            mType = intent?.extras?.getString("type")
        }
        // Any other type, or no extras at all, falls through to the parcelable path.
        if (mType == "notificationService") {
            id = intent?.extras?.getString("target_id")
            mHomeService = HomeServiceClass(this)
            // Registers this activity to receive the fetched document, which must happen before
            // getDocumentByIdApi starts the request.
            mHomeService?.getDocumentIdListener(this)
        } else {
            model = intent?.extras?.getParcelable("model")
        }
    }

    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)
        mShareImg = findViewById(R.id.mShareImg)
        mShareImg?.setOnClickListener(this)
        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.visibility = View.VISIBLE
        mToolbarText?.text = model?.name
        mToolbarText?.isAllCaps = false
        mWebView = findViewById(R.id.mWebView)
        if (mType == "notificationService") {
            getDocumentByIdApi()
        } else {
            getData()
        }
    }

    private fun getDocumentByIdApi() {
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            // The request runs off the main thread, and the page is loaded only later, from
            // getDocumentListener.
            Thread {
                id?.let { mHomeService?.getDocumentById(it) }
            }.start()
        } else {
            mApiType = "documentById"
            NetworkConnectionUtil.showInternetDialog(this, false, true)
        }
    }

    private fun getData() {
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            // The worker thread only posts back to the UI thread, so the web view is still
            // configured and loaded on the main thread.
            Thread {
                runOnUiThread {
                    loadUrlInWebView()
                }
            }.start()
        } else {
            mApiType = "webview"
            NetworkConnectionUtil.showInternetDialog(this, false, true)
        }
    }

    private fun loadUrlInWebView() {
        mWebView?.setDesktopMode(false)
        mWebView?.settings?.setSupportMultipleWindows(true)
        mWebView?.setMixedContentAllowed(true)
        mWebView?.setCookiesEnabled(true)
        mWebView?.setThirdPartyCookiesEnabled(true)
        mWebView?.settings?.setDomStorageEnabled(true)
        mWebView?.settings?.cacheMode = WebSettings.LOAD_DEFAULT
        mWebView?.settings?.javaScriptEnabled = true
        // Settings are applied on every call, so a retry from getNetworkListener configures the
        // view again before loading.
        mWebView?.settings?.javaScriptCanOpenWindowsAutomatically = true
        // PDF and DOC files are shown through the embedded Google Docs viewer
        if (mType == "notificationService") {
            if (modelById?.type == "text") {
                if (modelById?.file?.contains("pdf", true)!!) {
                    mWebView?.loadUrl(openDocUrl + "https://files.example/public/uploads/document/" + modelById?.file)
                } else if (modelById?.file?.contains("doc", true)!!) {
                    mWebView?.loadUrl(openDocUrl + "https://files.example/public/uploads/document/" + modelById?.file)
                } else if (modelById?.file?.contains("html", true)!!) {
                    mWebView?.loadUrl( "https://files.example/public/uploads/document/" + modelById?.file)
                } else {
                    // For text documents with no matching extension, the file value is loaded as a
                    // complete URL on its own.
                    mWebView?.loadUrl(modelById?.file!!)
                }
            } else {
                if (modelById?.file?.contains("pdf", true)!!) {
                    mWebView?.loadUrl(openDocUrl + "https://files.example/public/uploads/document/" + modelById?.file)
                } else if (modelById?.file?.contains("doc", true)!!) {
                    mWebView?.loadUrl(openDocUrl + "https://files.example/public/uploads/document/" + modelById?.file)
                } else if (modelById?.file?.contains("html", true)!!) {
                    mWebView?.loadUrl( "https://files.example/public/uploads/document/" + modelById?.file)
                } else {
                    mWebView?.loadUrl("https://files.example/public/uploads/document/" + modelById?.file)
                }
            }

        } else {
            if (model?.file?.contains("pdf", true)!!) {
                mWebView?.loadUrl(openDocUrl + "https://files.example/public/uploads/document/" + model?.file)
            } else if (model?.file?.contains("doc", true)!!) {
                mWebView?.loadUrl(openDocUrl + "https://files.example/public/uploads/document/" + model?.file)
            } else if (model?.file?.contains("html", true)!!) {
                mWebView?.loadUrl("https://files.example/public/uploads/document/" + model?.file)
            } else {
                // A list entry whose file already contains "http" is treated as a full link;
                // otherwise it is resolved under the uploads path, e.g. "page.txt" becomes the
                // uploads path plus "page.txt".
                if (model?.file?.contains("http", true)!!) {
                    mWebView?.loadUrl(model?.file!!)
                } else {
                    mWebView?.loadUrl("https://files.example/public/uploads/document/" + model?.file)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackImg -> {
                onBackPressed()
            }
            R.id.mShareImg -> {
                try {
                    // Opened from a notification, the document is the one fetched by id.
                    Utils.shareUrl(
                        "https://files.example/public/uploads/document/" + (if (mType == "notificationService") modelById?.file else model?.file),
                        this
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onBackPressed() {
        // The notification path opens HomeActivity through CommonUtils instead of using the
        // regular back handling.
        if (mType == "notificationService") {
            CommonUtils.performIntentFinish(this, HomeActivity::class.java)
        } else {
            CommonUtils.backPress(this)
        }
    }

    override fun getNetworkListener(isEventClick: Boolean) {
        // Nothing is retried unless the dialog reports a click. The "webview" retry loads
        // directly, without checking the connection again.
        if (isEventClick) {
            if (mApiType == "webview") {
                loadUrlInWebView()
            } else if (mApiType == "documentById") {
                getDocumentByIdApi()
            }
        }
    }

    override fun getDocumentListener(mMessage: String, mDocumentIdModel: DocumentIdModel) {
        // Any message other than "success" leaves modelById unchanged and loads nothing.
        if (mMessage == "success") {
            this.modelById = mDocumentIdModel
            loadUrlInWebView()
        }
    }

}

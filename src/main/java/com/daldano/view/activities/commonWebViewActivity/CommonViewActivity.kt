/*
 * The type extra decides three things in turn: the toolbar title, whether to load a URL or stored
 * HTML, and which stored field supplies that HTML. onCreate reads the extras, registers as the
 * network listener, and then builds the views; the last step of building the views loads the page.
 * While a URL loads, the progress layout is shown, and the WebViewClient hides it when the page
 * finishes. After the internet dialog, getNetworkListener loads the page again for the same type.
 */
package com.daldano.view.activities.commonWebViewActivity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.daldano.R
import com.daldano.controller.enumClasses.WebViewEnum
import com.daldano.controller.interfaces.networkListener.NetworkListener
import com.daldano.controller.sharedPreferences.PrefData
import com.daldano.controller.utils.CommonUtils
import com.daldano.controller.utils.NetworkConnectionUtil
import im.delight.android.webview.AdvancedWebView

/**
 * Shows one web page named by the "webViewType" extra (a WebViewEnum value). Social and guest
 * pages load the "url" extra; the others show the HTML that HomeActivity stored from the chapter
 * configuration (privacy policy, terms, voting, about, torch) or the owner configuration
 * (helpline).
 */
class CommonViewActivity : AppCompatActivity(), View.OnClickListener, NetworkListener {

    private var mBackImg: ImageView? = null
    private var mToolbarText: TextView? = null
    private var mWebView: AdvancedWebView? = null
    private var mProgressLay: LinearLayout? = null
    /**
     * This is "" until getIntentData runs, and null when extras exist without webViewType. In both
     * cases no branch matches, so the title is the app name and the page is empty.
     */
    private var mWebViewType: String? = ""
    /**
     * Read only for the social and guest types.
     */
    private var mUrl: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_view)
        try {
            // Must run before initViews, because the title and the page both come from these
            // extras.
            getIntentData()
            // Registered before the first load, so the dialog shown for a missing connection can
            // call back into getNetworkListener.
            NetworkConnectionUtil.getNetworkListener(this)
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getIntentData() {
        // With no extras, both fields keep their "" defaults.
        if (intent?.extras != null) {
            mWebViewType = intent?.extras?.getString("webViewType")
            mUrl = intent?.extras?.getString("url")
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)
        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.visibility = View.VISIBLE
        mToolbarText?.text = getTitleText()
        mProgressLay = findViewById(R.id.mProgressLay)
        mWebView = findViewById(R.id.mWebView)
        mWebView?.setDesktopMode(false)
        mWebView?.setMixedContentAllowed(true)
        mWebView?.setCookiesEnabled(true)
        mWebView?.setThirdPartyCookiesEnabled(true)
        mWebView?.settings?.domStorageEnabled = true
        mWebView?.settings?.cacheMode = WebSettings.LOAD_DEFAULT
        mWebView?.settings?.javaScriptEnabled = true
        // Set before loadPage, so the first page's start and finish already reach the progress
        // layout.
        mWebView?.setWebViewClient(object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                mProgressLay?.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                mProgressLay?.visibility = View.GONE
            }
        })
        loadPage()
    }

    private fun getTitleText(): String {
        // GUEST_FEATURE has no branch here. A guest page opened with GUEST_FEATURE therefore loads
        // its URL but shows the app name as its title.
        return when (mWebViewType) {
            WebViewEnum.PRIVACY.webViewType -> getString(R.string.privacy_policy)
            WebViewEnum.TERMS_CONDITION.webViewType -> getString(R.string.terms_conditions)
            WebViewEnum.VOTING.webViewType -> getString(R.string.voting)
            WebViewEnum.ABOUT.webViewType -> getString(R.string.aboutMu)
            WebViewEnum.TORCH.webViewType -> getString(R.string.theTorch)
            WebViewEnum.HELPDESK.webViewType -> getString(R.string.helpdesk)
            WebViewEnum.SOCIALMEDIA.webViewType -> getString(R.string.muSocial)
            else -> getString(R.string.app_name)
        }
    }

    private fun loadPage() {
        when (mWebViewType) {
            // These two open a page on the web, so they need the connection.
            WebViewEnum.SOCIALMEDIA.webViewType, WebViewEnum.GUEST_FEATURE.webViewType -> {
                NetworkConnectionUtil.checkConnection()
                if (NetworkConnectionUtil.isConnected()) {
                    // Shown at once rather than waiting for onPageStarted; onPageFinished hides
                    // it.
                    mProgressLay?.visibility = View.VISIBLE
                    mWebView?.loadUrl(mUrl.toString())
                } else {
                    // The dialog's retry reaches getNetworkListener, which calls loadPage again.
                    NetworkConnectionUtil.showInternetDialog(this, false, true)
                }
            }
            // The rest are stored HTML; a page not yet fetched shows empty.
            else -> {
                mProgressLay?.visibility = View.GONE
                // Null HTML becomes "", for example when the configuration has not been fetched
                // yet or the field came back null.
                mWebView?.loadHtml(getStoredHtml() ?: "")
            }
        }
    }

    private fun getStoredHtml(): String? {
        // Helpdesk is checked first because its HTML lives in the owner model under its own key;
        // the chapter model is not read for it.
        if (mWebViewType == WebViewEnum.HELPDESK.webViewType) {
            return PrefData.getOwnerConfigurationModel(this, "key_owner_configuration_model")?.helpline
        }
        // One read serves all five chapter pages; a missing model or a null field gives null.
        val mConfigurationModel = PrefData.getConfigurationModel(this, "key_configuration_model")
        return when (mWebViewType) {
            WebViewEnum.PRIVACY.webViewType -> mConfigurationModel?.privacyPolicy
            WebViewEnum.TERMS_CONDITION.webViewType -> mConfigurationModel?.tnc
            WebViewEnum.VOTING.webViewType -> mConfigurationModel?.voting
            WebViewEnum.ABOUT.webViewType -> mConfigurationModel?.about
            WebViewEnum.TORCH.webViewType -> mConfigurationModel?.torch
            else -> null
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackImg -> onBackPressed()
        }
    }

    override fun onBackPressed() {
        // The back arrow and the system back both end here.
        CommonUtils.backPress(this)
    }

    override fun getNetworkListener(isEventClick: Boolean) {
        // Nothing happens unless isEventClick is true; the reload takes the same branch, because
        // the type does not change.
        if (isEventClick) {
            loadPage()
        }
    }
}

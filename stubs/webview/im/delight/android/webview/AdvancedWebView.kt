// A small stand-in for the AdvancedWebView library (im.delight.android.webview), which no
// registry here serves. Written from the app's calls only: a WebView inflated from the layouts,
// with desktop mode, mixed content, cookie switches, loadHtml and a page Listener.
package im.delight.android.webview

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.webkit.CookieManager
import android.webkit.URLUtil
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import java.lang.ref.WeakReference

class AdvancedWebView : WebView {

    /**
     * The page events a screen can follow; the screens implement all five.
     */
    interface Listener {
        fun onPageStarted(url: String?, favicon: Bitmap?)
        fun onPageFinished(url: String?)
        fun onPageError(errorCode: Int, description: String?, failingUrl: String?)
        fun onDownloadRequested(
            url: String?,
            suggestedFilename: String?,
            mimeType: String?,
            contentLength: Long,
            contentDisposition: String?,
            userAgent: String?
        )
        /**
         * Nothing in this stub calls this; the real library calls it for links to hosts outside
         * its permitted-hostname list, which this stub lacks.
         */
        fun onExternalPageRequest(url: String?)
    }

    // The activity is held weakly so a view kept alive elsewhere does not keep the screen.
    private var mActivity: WeakReference<Activity>? = null
    private var mListener: Listener? = null
    private var mDesktopMode = false
    // The user agent the view started with, restored when desktop mode is turned off.
    private var mMobileUserAgent: String? = null

    constructor(context: Context) : super(context) {
        setUp()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setUp()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setUp()
    }

    /**
     * NewsTickerDetailActivity assigns it as a property, the other screens call setDesktopMode;
     * the setter gets another JVM name so both forms can live in one class.
     */
    var isDesktopMode: Boolean
        get() = mDesktopMode
        @JvmName("assignDesktopMode") set(value) = setDesktopMode(value)

    /**
     * Unlike this stub, the real library overrides setWebViewClient to keep its own client and
     * forward to the screen's, so its Listener still hears page events.
     */
    private fun setUp() {
        // A screen that sets its own WebViewClient replaces this one and so gets no Listener calls.
        webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                listener()?.onPageStarted(url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                listener()?.onPageFinished(url)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // Only the page itself counts as a page error, not one of its images or scripts.
                if (request == null || request.isForMainFrame) {
                    listener()?.onPageError(
                        error?.errorCode ?: ERROR_UNKNOWN,
                        error?.description?.toString(),
                        request?.url?.toString()
                    )
                }
            }
        }
        setDownloadListener { url, userAgent, contentDisposition, mimeType, contentLength ->
            listener()?.onDownloadRequested(
                url,
                URLUtil.guessFileName(url, contentDisposition, mimeType),
                mimeType,
                contentLength,
                contentDisposition,
                userAgent
            )
        }
    }

    // The listener is reported to only while its activity is still there.
    private fun listener(): Listener? {
        val activity = mActivity?.get() ?: return null
        return if (activity.isFinishing) null else mListener
    }

    fun setListener(activity: Activity, listener: Listener) {
        mActivity = WeakReference(activity)
        mListener = listener
    }

    /**
     * Desktop mode asks for the desktop page (a user agent without the mobile tokens) and shows
     * it zoomed out to fit the view width.
     */
    fun setDesktopMode(enabled: Boolean) {
        val webSettings = settings
        if (mMobileUserAgent == null) {
            mMobileUserAgent = webSettings.userAgentString
        }
        webSettings.userAgentString = if (enabled) {
            mMobileUserAgent?.replace(Regex("\\([^)]*Android[^)]*\\)"), "(X11; Linux x86_64)")
                ?.replace(" Mobile", "")
        } else {
            mMobileUserAgent
        }
        webSettings.useWideViewPort = enabled
        webSettings.loadWithOverviewMode = enabled
        mDesktopMode = enabled
    }

    /**
     * Whether an https page may load http resources.
     */
    fun setMixedContentAllowed(allowed: Boolean) {
        settings.mixedContentMode =
            if (allowed) WebSettings.MIXED_CONTENT_ALWAYS_ALLOW else WebSettings.MIXED_CONTENT_NEVER_ALLOW
    }

    fun setCookiesEnabled(enabled: Boolean) {
        CookieManager.getInstance().setAcceptCookie(enabled)
    }

    fun setThirdPartyCookiesEnabled(enabled: Boolean) {
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, enabled)
    }

    /**
     * Shows an HTML fragment (the server's rich text); a null one shows an empty page.
     */
    fun loadHtml(html: String?) {
        loadDataWithBaseURL(null, html ?: "", "text/html", "utf-8", null)
    }
}

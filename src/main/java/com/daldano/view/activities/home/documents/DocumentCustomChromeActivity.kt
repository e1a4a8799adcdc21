/*
 * Opens a document in a Custom Tab, either from a DocumentModel passed in the intent or, for
 * notification launches, after fetching a DocumentIdModel by target id. getIntentData picks the
 * path from the type extra. The model path launches the tab at once. The notification path calls
 * getDocumentByIdApi, which requests the document on a background thread and waits for
 * getDocumentListener. When offline, mApiType records the pending fetch so getNetworkListener can
 * retry it. resolveUrl turns the stored file into the URL that is launched, and onBackPressed also
 * branches on mType.
 */
package com.daldano.view.activities.home.documents

import android.app.PendingIntent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.daldano.R
import com.daldano.controller.interfaces.homeListeners.document.DocumentIdListener
import com.daldano.controller.interfaces.networkListener.NetworkListener
import com.daldano.controller.retrofit.apiServicesClass.homeServices.HomeServiceClass
import com.daldano.controller.utils.CommonUtils
import com.daldano.controller.utils.NetworkConnectionUtil
import com.daldano.model.homeModel.documentModel.DocumentIdModel
import com.daldano.model.homeModel.documentModel.DocumentModel
import com.daldano.view.activities.home.HomeActivity

class DocumentCustomChromeActivity : AppCompatActivity(), DocumentIdListener, NetworkListener {
    private var model: DocumentModel? = null
    private var modelById: DocumentIdModel? = null
    private var mHomeService: HomeServiceClass? = null
    private var mUrl: String? = ""
    /**
     * Set to documentById only when a fetch is skipped for lack of connection, and
     * getNetworkListener checks it before retrying.
     */
    private var mApiType: String = ""
    private var mType: String? = ""
    private var id: String? = ""
    /**
     * Prefix of an embedded viewer; resolveUrl appends the document URL to it without encoding.
     */
    private val openDocUrl : String = "https://docs.google.com/gview?embedded=true&url="
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_document_custom_chrome)


        try {
            getIntentData()
            // Passes this activity to NetworkConnectionUtil as a NetworkListener, the interface
            // through which getNetworkListener is called.
            NetworkConnectionUtil.getNetworkListener(this)

        } catch (e: Exception) {
            // Setup failures are only logged, so the activity stays on its own layout with no tab
            // opened.
            e.printStackTrace()
        }
    }

    private fun getIntentData() {
        // Without extras, mType stays empty and the model branch below is taken.
        if (intent?.extras != null) {
            mType = intent?.extras?.getString("type")
        }
        if (mType == "notificationService") {
            id = intent?.extras?.getString("target_id")
            // The service exists only on the notification path, so mHomeService stays null
            // otherwise.
            mHomeService = HomeServiceClass(this@DocumentCustomChromeActivity)
            mHomeService?.getDocumentIdListener(this)
            // The tab opens from getDocumentListener once the document has arrived.
            getDocumentByIdApi()
        } else {
            model = intent?.extras?.getParcelable<DocumentModel>("model")
            getCustomChromeTabView()
        }
    }

    fun getCustomChromeTabView() {
        val file: String
        if (mType == "notificationService") {
            // The !! throws if the document has no file; the notification path runs this from
            // getDocumentListener, once the document has arrived.
            file = modelById?.file!!
        } else {
            file = model?.file!!
        }
        // mUrl is stored because both the menu item intent and the final launch parse it.
        mUrl = resolveUrl(file)

        val builder = CustomTabsIntent.Builder()
        builder.setToolbarColor(
            ContextCompat.getColor(
                this@DocumentCustomChromeActivity,
                R.color.colorAccent
            )
        )
        builder.addDefaultShareMenuItem()

        //Adding a custom menu item that opens the same URL.
        val toolbarItemIntent = CustomTabsIntent.Builder().build().intent
        toolbarItemIntent.data = Uri.parse(mUrl)

        // From Android 12 a PendingIntent must declare its mutability, hence FLAG_IMMUTABLE there.
        // Older versions use FLAG_UPDATE_CURRENT, so request code 100 keeps reusing one refreshed
        // PendingIntent.
        builder.addMenuItem(
            "Sample item", if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.getActivity(
                this@DocumentCustomChromeActivity, 100, toolbarItemIntent,
                PendingIntent.FLAG_IMMUTABLE
            ) else PendingIntent.getActivity(
                this@DocumentCustomChromeActivity,
                100,
                toolbarItemIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        )

        //Setting the title in toolbar
        builder.setShowTitle(true)

        //Setting custom enter and exit animations for tabs
        builder.setStartAnimations(
            this@DocumentCustomChromeActivity,
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )

        builder.setExitAnimations(
            this@DocumentCustomChromeActivity,
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )

        //Now we will finally build the CustomTabIntent
        val customBuilder = builder.build()

        customBuilder.launchUrl(this@DocumentCustomChromeActivity, Uri.parse(mUrl))
    }

    // PDF and Word files open through the embedded viewer; relative paths are resolved against the upload folder
    private fun resolveUrl(file: String) : String {
        var url : String = file
        // Extension checks ignore case and also match longer extensions. For example, report.DOCX
        // has no http, so it becomes openDocUrl + BASE_PDF_URL + report.DOCX.
        if ((file.contains(".pdf", true))||(file.contains(".doc", true))){
            if (file.contains("http"))
                url = openDocUrl + file
            else
                url = openDocUrl + BASE_PDF_URL + file
        }
        else if(file.contains(".html", true)){
            if (file.contains("http"))
                url = file
            else
                url = BASE_PDF_URL + file
        }
        else if(file.contains("http", true)){
            url = file
        }else{
            url = BASE_PDF_URL + file
        }
        return url
    }

    override fun getDocumentListener(mMessage: String, mDocumentIdModel: DocumentIdModel) {
        // Any other message is ignored, which leaves the activity open with no tab.
        if (mMessage == "success") {
            modelById = mDocumentIdModel
            getCustomChromeTabView()
        }
    }

    override fun getNetworkListener(isEventClick: Boolean) {
        // Only retries when the last fetch was skipped while offline and the dialog reports a
        // click.
        if (isEventClick && mApiType == "documentById") {
            getDocumentByIdApi()
        }

    }

    private fun getDocumentByIdApi() {
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            // The request runs on a new thread. If id is null, nothing is requested and no tab
            // ever opens.
            Thread(Runnable {
                run {
                    if (id != null)
                        mHomeService?.getDocumentById(id!!)

                }
            }).start()
        } else {
            // Recorded before the dialog so a later getNetworkListener call knows which request to
            // repeat.
            mApiType = "documentById"
            NetworkConnectionUtil.showInternetDialog(
                this@DocumentCustomChromeActivity,
                false,
                true
            )

        }
    }

    override fun onBackPressed() {
        // Notification launches go to HomeActivity through CommonUtils.performIntentFinish, and
        // other launches use CommonUtils.backPress.
        if (mType == "notificationService") {
            CommonUtils.performIntentFinish(
                this@DocumentCustomChromeActivity,
                HomeActivity::class.java
            )
        } else {
            CommonUtils.backPress(this@DocumentCustomChromeActivity)
        }
    }

    companion object {
        /**
         * Upload folder prefixed to file paths that resolveUrl finds without http.
         */
        private const val BASE_PDF_URL = "https://uploads-host.example/public/uploads/document/"
    }
}

/*
 * Shows the details of one event and lets the user mark themselves as going. The event id comes
 * from the launching intent and is used to request the event detail. When the detail arrives, it
 * fills the text fields, the image and a web view with the description, then requests the attendee
 * list that fills a four-column grid. A successful attend call sets isGoing and hasAttended and
 * fetches the list again. Back navigation depends on how the screen was opened and whether the
 * user attended here.
 */
package com.daldano.view.activities.home.events

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.daldano.R
import com.daldano.controller.constants.AppConstant
import com.daldano.controller.interfaces.homeListeners.eventListener.EventAttendListener
import com.daldano.controller.interfaces.homeListeners.eventListener.EventAttendiesList
import com.daldano.controller.interfaces.homeListeners.eventListener.EventDetailListener
import com.daldano.controller.retrofit.apiServicesClass.eventsServiceClass.EventServices
import com.daldano.controller.retrofit.retrofitModel.events.eventDetail.EventDetail
import com.daldano.controller.utils.CommonUtils
import com.daldano.controller.utils.Utils
import com.daldano.view.activities.home.HomeActivity
import com.daldano.view.adapter.eventsAdapters.AttendeesUserAdapter

import im.delight.android.webview.AdvancedWebView

import java.util.ArrayList

/**
 * The activity passes itself as the listener to every EventServices call, so the overrides below
 * handle the detail, attendee-list and attend results.
 */
class EventDetailActivity : AppCompatActivity(),EventDetailListener,EventAttendiesList,View.OnClickListener,
    EventAttendListener {

    private var mEventId: String = ""
    /**
     * Compared with AppConstant.ORDER_BY_PAST to hide the going button. Notification launches
     * never set it, so the button stays visible for them.
     */
    private var mType: String = ""
    /**
     * Holds "notificationService" for notification launches. This decides which extra holds the id
     * and where back navigation goes.
     */
    private var mScreenType: String = ""

    /**
     * Becomes true from the detail's attendees flag or from a successful attend call. While it is
     * true, taps on the going button do nothing.
     */
    private var isGoing: Boolean = false
    /**
     * Set only by onEventAttend. It makes back navigation return the new attendee count to the
     * caller.
     */
    private var hasAttended: Boolean = false

    private var mEventService: EventServices? = null
    /**
     * Starts as an empty EventDetail and is replaced by the detail response. onBackPressed reads
     * its attendeesCnt.
     */
    private var mEventDetailModel: EventDetail? = EventDetail()

    //Views
    private var mEventImage: ImageView? = null
    private var mDate: TextView? = null
    private var mTitle: TextView? = null
    private var mTime: TextView? = null
    private var mDescriptionText: TextView? = null
    private var noOfPeople: TextView? = null
    private var mViewAll: TextView? = null
    private var mBackImg: ImageView? = null
    private var mGoing: TextView? = null
    private var webView: AdvancedWebView? = null
    private var mProgressBarUserLay: LinearLayout? = null
    private var mRecyclerview : RecyclerView? = null
    private var webViewProgressBar: LinearLayout? = null
    private var mLayDetail : LinearLayout? = null
    private var mAdapter: AttendeesUserAdapter? = null

    /**
     * initView must run before setAdapter, because setAdapter uses the recycler view it finds. The
     * service is created before callApi because callApi reaches it through a safe call and would
     * send nothing while it is null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_event_detail)
        try {
            initView()
            getIntentData()
            setAdapter()
            mEventService = EventServices(this)
            callApi()
        }catch (e:Exception){

        }

    }
    //======================================================
    // Title - getting intent data
    //======================================================
    private fun getIntentData(){
        if(intent?.extras != null ){
            // getString returns null for a missing key, and toString turns that into the text
            // "null". In that case mScreenType matches no branch below.
            mScreenType = intent?.extras?.getString("type").toString()
        }
        // Notification launches carry the id under target_id. Other launches read EventId and
        // Event_type, which default to empty strings.
        if (mScreenType == "notificationService") {
            this.mEventId = intent?.extras?.getString("target_id").toString()
        } else {
            val extras = intent.extras
            if (extras != null) {
                mEventId = extras.getString("EventId", "")
                mType =extras.getString("Event_type", "")
            }
        }
    }

    //======================================================
    // Title - initialization of views
    //======================================================
    private fun initView(){
        mRecyclerview = findViewById(R.id.mRecyclerview)
        mLayDetail = findViewById(R.id.mLayDetail)
        mEventImage = findViewById(R.id.mEventImage)
        mBackImg= findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)
        mDate = findViewById(R.id.mDate)
        mTime = findViewById(R.id.mTime)
        mTitle = findViewById(R.id.mTitle)
        mDescriptionText = findViewById(R.id.mDescriptionText)
        noOfPeople = findViewById(R.id.noOfPeople)
        mViewAll = findViewById(R.id.mViewAll)
        mViewAll?.setOnClickListener(this)
        mGoing = findViewById(R.id.mGoing)
        mGoing?.setOnClickListener(this)
        mProgressBarUserLay = findViewById(R.id.mProgressBarUserLay)
        mProgressBarUserLay?.visibility = View.VISIBLE
        mEventImage?.visibility = View.GONE

        webView = findViewById(R.id.webView)
        webViewProgressBar = findViewById(R.id.webViewProgressBar)
        webViewProgressBar?.visibility = View.VISIBLE

        // Runs last so that webViewProgressBar is already found when the listener hides it.
        setWebView()
    }

    /**
     * Configures the description web view. JavaScript and DOM storage are on, file-URL access is
     * off, windows cannot multiply, and the default font size is 11.
     */
    private fun setWebView(){
        webView?.setDesktopMode(false)
        webView?.settings?.setSupportMultipleWindows(false)
        webView?.setMixedContentAllowed(true)
        webView?.setCookiesEnabled(true)
        webView?.settings?.setAllowUniversalAccessFromFileURLs(false)
        webView?.settings?.setAllowFileAccessFromFileURLs(false)
        webView?.settings?.setAllowContentAccess(true)
        webView?.setThirdPartyCookiesEnabled(true)
        webView?.settings?.setDomStorageEnabled(true)
        webView?.settings?.setCacheMode(WebSettings.LOAD_DEFAULT)
        webView?.settings?.setJavaScriptEnabled(true)
        webView?.settings?.setDefaultFontSize(11)
        webView?.settings?.setJavaScriptCanOpenWindowsAutomatically(true)

        // Only onPageFinished acts: it hides the web-view spinner once the HTML loaded in
        // getDetailResponse has rendered. All other events are ignored.
        webView?.setListener(
            this,
            object : AdvancedWebView.Listener {
                override fun onPageStarted(url: String?, favicon: Bitmap?) {
                    //web view when start
                }

                override fun onPageFinished(url: String?) {
                    //web view when finish
                    webViewProgressBar?.visibility = View.GONE
                }

                override fun onPageError(
                    errorCode: Int,
                    description: String?,
                    failingUrl: String?
                ) {
                    //web view error
                }

                override fun onDownloadRequested(
                    url: String?,
                    suggestedFilename: String?,
                    mimeType: String?,
                    contentLength: Long,
                    contentDisposition: String?,
                    userAgent: String?
                ) {
                    //web view for downloading
                }

                override fun onExternalPageRequest(url: String?) {
                }
            })
    }

    //======================================================
    // Title - set adapter to recycler view
    //======================================================
    private fun setAdapter(){
        // The adapter starts empty and gets its data in getEventAttendiesList. The grid shows four
        // attendees per row.
        mAdapter = AttendeesUserAdapter(this@EventDetailActivity)
        mRecyclerview?.layoutManager = GridLayoutManager(this,4)
        mRecyclerview?.adapter = mAdapter
    }
    //======================================================
    // Title - click listener
    //======================================================
    override fun onClick(view: View?) {
        // View all opens AllAttendiesActivity and passes only the event id. Going sends an attend
        // request, and the progress dialog it shows is hidden in onEventAttend.
        when (view?.id) {
            R.id.mViewAll -> {
                val bundle = Bundle()
                bundle.putString("EventId", mEventId)
                CommonUtils.performIntentWithBundle(this,
                    AllAttendiesActivity::class.java,bundle)
            }
            R.id.mGoing -> {
                // This guard blocks repeat requests after attending here. It also blocks users
                // whom the detail already marks as attendees.
                if(!isGoing){
                    Utils.showProgressDialog(this)
                    mEventService?.getEventAttended(mEventId, this)
                }
            }
            R.id.mBackImg ->{
                onBackPressed()
            }
        }
    }
    override fun onBackPressed() {
        // Notification launches go to HomeActivity. After attending on this screen, the count is
        // returned as a result. Otherwise the screen does a normal back press.
        if (mScreenType == "notificationService") {
            CommonUtils.performIntentFinish(this, HomeActivity::class.java)
        } else if(this.hasAttended) {
            // For example, if the detail reported 12 attendees and the user attended here, COUNT
            // is sent as "13" with RESULT_CODE.
            val count: Int = this.mEventDetailModel?.attendeesCnt!!.plus(1)
            val setResultIntent = Intent()
            setResultIntent.putExtra(AppConstant.COUNT, count.toString())
            setResult(AppConstant.RESULT_CODE, setResultIntent)
            finish()
        }else{
            CommonUtils.backPress(this)
        }
    }

    //======================================================
    // Title - Image setting to image view
    //======================================================
    private fun imageLoader(imageUrl: String) {
        // The image field holds only a file name, which is appended to a fixed uploads path.
        val eventImageUrl = "https://app-host.example/public/uploads/events/" + imageUrl
        // The spinner shows while the image loads. On failure or cancellation the image view shows
        // no_file_found instead, and on success the loaded bitmap is kept.
        Utils.getImageLoader()?.displayImage(
            eventImageUrl,mEventImage, Utils.imgDisplayOptions,
            object : ImageLoadingListener {
                override fun onLoadingStarted(imageUri: String, view: View) {
                    mEventImage?.visibility = View.GONE
                    mProgressBarUserLay?.visibility = View.VISIBLE
                }

                override fun onLoadingFailed(
                    imageUri: String,
                    view: View,
                    failReason: FailReason
                ) {
                    mEventImage?.visibility = View.VISIBLE
                    mProgressBarUserLay?.visibility = View.GONE
                    mEventImage?.setImageResource(R.drawable.no_file_found)
                }

                override fun onLoadingComplete(
                    imageUri: String,
                    view: View,
                    loadedImage: Bitmap
                ) {
                    mEventImage?.visibility = View.VISIBLE
                    mProgressBarUserLay?.visibility = View.GONE
                }

                override fun onLoadingCancelled(imageUri: String, view: View) {
                    mProgressBarUserLay?.visibility = View.GONE
                    mEventImage?.visibility = View.VISIBLE
                    mEventImage?.setImageResource(R.drawable.no_file_found)
                }
            })
    }

   //======================================================
  // Title - Call Api
  //======================================================
    private fun callApi(){
        // This dialog is dismissed at the start of getDetailResponse.
        Utils.showProgressDialog(this)
        mEventService?.getEventDetail(mEventId, this)
    }
    //======================================================
    // Title - API Implementation
    //======================================================
    //Event Detail
    override fun getDetailResponse(response: Any) {
        Utils.hideProgressDialog()
        mLayDetail?.visibility = View.VISIBLE
        // The response must be an EventDetail, or the cast throws.
        this.mEventDetailModel = response as EventDetail
        // The attendee list is requested only after the detail arrives. Its callback then sets the
        // count text and the going button's visibility.
        mEventService?.getEventAttendiesList(mEventId,this)
        if (this.mEventDetailModel?.image != null) {
            // A non-null image name starts the loader, whose listener later swaps the spinner for
            // the image.
            imageLoader(this.mEventDetailModel?.image!!)
        } else {
            // An event without an image shows the layout's placeholder instead of the spinner.
            mProgressBarUserLay?.visibility = View.GONE
            mEventImage?.visibility = View.VISIBLE
        }
        // The description is used twice: setData shows it as plain text, and the web view renders
        // it as HTML.
        setData()
        webView?.loadHtml(mEventDetailModel?.description)
    }

    private fun setData(){
        // Each field is written only when its value is non-null, so missing values leave the
        // layout's own text in place.
        if (this.mEventDetailModel?.date != null){
            mDate?.text = this.mEventDetailModel?.date?.let { Utils.dateFormatter(it) }
        }

        if (this.mEventDetailModel?.name != null){
            mTitle?.text = this.mEventDetailModel?.name
        }
        if (this.mEventDetailModel?.fromTime!=null &&
                this.mEventDetailModel?.toTime!=null) {
            // Both times go through Utils.timeConversion and are joined with a hyphen.
            mTime?.text = "${this.mEventDetailModel?.fromTime?.let { Utils.timeConversion(it) }}-${this.mEventDetailModel?.toTime?.let { Utils.timeConversion(it) }}"

        }
        if (this.mEventDetailModel?.description != null){
            mDescriptionText?.text = this.mEventDetailModel?.description?.let { Utils.convertHtmlToString(it).toString() }
        }
        if (this.mEventDetailModel?.attendees != null) {
            // If attendees is null, isGoing keeps its current value.
            this.isGoing = this.mEventDetailModel?.attendees!!
        }
        // Users who are not going get the color_ff6666 background. Otherwise the layout's
        // background stays.
        if(!isGoing){
            mGoing?.setBackgroundColor(ContextCompat.getColor(this, R.color.color_ff6666))
        }
    }

   //getEventAttendiesList
    override fun getEventAttendiesList(response: Any) {
       // The response must be an ArrayList of AttendiesList, or the cast throws.
       val mList = response as ArrayList<com.daldano.controller.retrofit.retrofitModel.events.eventAttendiesList.AttendiesList>
        // An empty list leaves the count text, the view-all link and the grid untouched. For
        // example, three entries show "3 people going".
        if (mList.size > 0) {
            noOfPeople?.visibility = View.VISIBLE
            mViewAll?.visibility = View.VISIBLE
            noOfPeople?.text = "${mList.size} people going"
            mAdapter?.notifyArraylist(mList)
        }
        // The going button is hidden for past events. For other events it is shown, but only once
        // this callback runs.
        if (mType== AppConstant.ORDER_BY_PAST){
            mGoing?.visibility = View.GONE
        }else{
            mGoing?.visibility = View.VISIBLE
        }
    }

    //Event attend
    override fun onEventAttend() {
       // Dismisses the dialog shown in onClick. Setting both flags blocks further attend requests
       // and makes back navigation return the count plus one.
       Utils.hideProgressDialog()
       isGoing = true
       hasAttended = true
       if (mType== AppConstant.ORDER_BY_PAST){
           mGoing?.visibility = View.GONE
       }else{
           mGoing?.visibility = View.VISIBLE
       }
       // The new color marks the attended state, replacing the color_ff6666 background set in
       // setData.
       mGoing?.setBackgroundColor(ContextCompat.getColor(this,R.color.color_99454545))
       // Fetches the list again so that the grid and the count include the user.
       mEventService?.getEventAttendiesList(mEventId,this)
       mEventDetailModel?.attendees = true

    }



}

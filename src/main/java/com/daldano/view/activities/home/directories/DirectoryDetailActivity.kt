/*
 * Shows one directory entry, received as a parcelable "model" extra, as a header (name, location,
 * description, photo) plus a list of labelled detail rows, and offers chat, call, email and
 * website actions. onCreate reads the extra first and then binds views, because both the
 * chat-button check and setDataInViews read mDirectoryModel. setDataInViews fills the header,
 * builds the row list for DirectoryDetailAdapter and starts the photo load. The photo load's
 * listener switches between the progress layout and the image. The phone, email and website
 * strings stored while filling are what onClick later checks before launching an action.
 */
package com.daldano.view.activities.home.directories

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.daldano.R
import com.daldano.controller.sharedPreferences.PrefData
import com.daldano.controller.utils.CommonUtils
import com.daldano.controller.utils.Utils
import com.daldano.model.homeModel.directoryModel.DirectoryModel
import com.daldano.model.homeModel.directoryModel.DirectoryRecyclerViewModel
import com.daldano.view.activities.home.chat.oneToOne.OneToOneChatActivity
import com.daldano.view.adapter.directoryAdapter.DirectoryDetailAdapter

import java.util.ArrayList

/**
 * Acts as its own click listener, so every clickable view registered in initViews is routed to
 * onClick by its id.
 */
class DirectoryDetailActivity : AppCompatActivity(), View.OnClickListener {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_directory_detail)
        // Any exception while reading the extra or binding views is only printed, and the screen
        // keeps whatever was set up before it.
        try {
            getIntentData();
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Rows shown by the recycler; the adapter is created with this list while it is still empty,
     * and setDataInViews appends to it afterwards.
     */
    private val directoryList = ArrayList<DirectoryRecyclerViewModel>()

    /**
     * Null when the intent has no "model" extra. Because every read below uses safe calls, a
     * missing model gives empty texts and a visible chat button, since null never equals the user
     * id string. Through the !! in getImageUrl, it also gives the placeholder photo.
     */
    private var mDirectoryModel: DirectoryModel? = null
    private fun getIntentData() {
        mDirectoryModel = intent?.extras?.getParcelable<DirectoryModel>("model")
    }

    private var rvDirectoryDetails: RecyclerView? = null
    private var mBackImg: ImageView? = null
    private var mImage: ImageView? = null
    private var mProgressLay: LinearLayout? = null

    private var mChatImg: ImageView? = null
    private var mNameText: TextView? = null
    private var mAddressText: TextView? = null
    private var mPhoneText: TextView? = null
    private var mEmailText: TextView? = null
    private var mDescriptionText: TextView? = null
    private var mPhoneLay: LinearLayout? = null
    private var mEmailLay: LinearLayout? = null
    private var mWebsiteLay: LinearLayout? = null


    private fun initViews() {
        rvDirectoryDetails = findViewById(R.id.rvDirectoryDetails)
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)
        mImage = findViewById(R.id.mImage)
        mChatImg= findViewById(R.id.mChatImg)
        mChatImg?.setOnClickListener(this)
        // The stored user is compared with userId below; if no user is stored, the id becomes
        // the string "null".
        var userModel = PrefData.getUserDetailModel(this, "key_user_detail_model")
        // No chat with oneself: hide the chat button on the logged-in user's own entry
        if (mDirectoryModel?.userId== userModel?.id.toString() ||mDirectoryModel?.userId == userModel?.id.toString()){
            mChatImg?.visibility = View.GONE
        }else {
            mChatImg?.visibility = View.VISIBLE
        }

        mNameText = findViewById(R.id.mNameText)
        mDescriptionText = findViewById(R.id.mDescriptionText)
        mAddressText = findViewById(R.id.mAddressText)
        mPhoneText = findViewById(R.id.mPhoneText)
        mEmailText = findViewById(R.id.mEmailText)
        mProgressLay = findViewById(R.id.mProgressLay)
        mPhoneLay = findViewById(R.id.mPhoneLay)
        mPhoneLay?.setOnClickListener(this)
        mEmailLay = findViewById(R.id.mEmailLay)
        mEmailLay?.setOnClickListener(this)
        mWebsiteLay = findViewById(R.id.mWebsiteLay)
        mWebsiteLay?.setOnClickListener(this)
        // Rows are only added later in setDataInViews, so the adapter starts empty and is notified
        // at the end of that method.
        rvDirectoryDetails?.adapter = DirectoryDetailAdapter(directoryList)

        setDataInViews()

    }

    /**
     * These stay "" unless the model supplies a value, and onClick treats "" as nothing to open,
     * so an absent phone, email or website makes its click do nothing.
     */
    private var mEmail: String? = ""
    private var mPhone: String? = ""
    private var mWebsite: String? = ""

    private var mCityText: TextView? = null
    private var mStateText: TextView? = null
    private var mDobText: TextView? = null
    private var mPlacementOfEmploymentText: TextView? = null
    private var mUniversityCollegeText: TextView? = null
    private var mDateOfBirthText: TextView? = null
    private var mWebsiteText: TextView? = null



    /**
     * Each if/else adds exactly one row, with an empty value when the field is null. The list
     * therefore ends with nine rows in a fixed order: phone, email, date of birth, website, city,
     * state, job title, place of employment, university.
     */
    private fun setDataInViews() {
        if (mDirectoryModel?.name!=null){
            mNameText?.text = mDirectoryModel?.name.toString()
        }else{
            mNameText?.text = ""

        }
        if (mDirectoryModel?.location!=null){
            mAddressText?.text = mDirectoryModel?.location
        }else{
            mAddressText?.text = ""

        }
        if (mDirectoryModel?.description!=null){
            mDescriptionText?.text = mDirectoryModel?.description.toString()
        }else{
            mDescriptionText?.text = ""

        }
        // Only this branch and the matching email and website branches store the value that
        // onClick later uses.
        if (mDirectoryModel?.phone!=null){
            mPhone = mDirectoryModel?.phone
            mPhoneText?.text = mDirectoryModel?.phone
            // this?.let just passes the activity as the Context used to load the row icon.
            directoryList.add(DirectoryRecyclerViewModel(this?.let { ContextCompat.getDrawable(it, R.drawable.svg_phone) },"Phone",mPhone))
        }else{
            mPhoneText?.text = ""
            directoryList.add(DirectoryRecyclerViewModel(this?.let { ContextCompat.getDrawable(it, R.drawable.svg_phone) },"Phone",""))
        }
        if (mDirectoryModel?.email!=null){
            mEmail = mDirectoryModel?.email
            mEmailText?.text = mDirectoryModel?.email
            directoryList.add(DirectoryRecyclerViewModel(this?.let { ContextCompat.getDrawable(it, R.drawable.svg_email) },"Email",mEmail))

        }else{
            mEmailText?.text = ""
            directoryList.add(DirectoryRecyclerViewModel(this?.let { ContextCompat.getDrawable(it, R.drawable.svg_email) },"Email",""))

        }
        if (mDirectoryModel?.dob!=null){
            mDateOfBirthText?.text = mDirectoryModel?.dob
            directoryList.add(DirectoryRecyclerViewModel(this?.let { ContextCompat.getDrawable(it, R.drawable.svg_calendar_dob) },"Date of birth",mDirectoryModel?.dob))

        }else{
            mDateOfBirthText?.text = ""
            directoryList.add(DirectoryRecyclerViewModel(this?.let { ContextCompat.getDrawable(it, R.drawable.svg_calendar_dob) },"Date of birth",""))

        }
        if (mDirectoryModel?.website!=null){
            mWebsite = mDirectoryModel?.website
            mWebsiteText?.text = mDirectoryModel?.website
            directoryList.add(DirectoryRecyclerViewModel(this?.let { ContextCompat.getDrawable(it, R.drawable.svg_website) },"Website",mWebsite))

        }else{
            mWebsiteText?.text = ""
            directoryList.add(DirectoryRecyclerViewModel(this?.let { ContextCompat.getDrawable(it, R.drawable.svg_website) },"Website",""))

        }

        if (mDirectoryModel?.city!=null){
            mCityText?.text = mDirectoryModel?.city
            directoryList.add(DirectoryRecyclerViewModel(this?.let { ContextCompat.getDrawable(it, R.drawable.svg_city) },"City",mDirectoryModel?.city))
        }else{
            mCityText?.text = ""
            directoryList.add(DirectoryRecyclerViewModel(this?.let { ContextCompat.getDrawable(it, R.drawable.svg_city) },"City",""))

        }
        if (mDirectoryModel?.state!=null){
            mStateText?.text = mDirectoryModel?.state
            directoryList.add(DirectoryRecyclerViewModel(this?.let { ContextCompat.getDrawable(it, R.drawable.svg_state) },"State",mDirectoryModel?.state))

        }else{
            mStateText?.text = ""
            directoryList.add(DirectoryRecyclerViewModel(this?.let { ContextCompat.getDrawable(it, R.drawable.svg_state) },"State",""))

        }
        if (mDirectoryModel?.job_title!=null){
            mDobText?.text = mDirectoryModel?.dob
            directoryList.add(DirectoryRecyclerViewModel(this?.let { ContextCompat.getDrawable(it, R.drawable.svg_employment) },"Job Tittle",mDirectoryModel?.job_title))

        }else{
            mDobText?.text = ""
            directoryList.add(DirectoryRecyclerViewModel(this?.let { ContextCompat.getDrawable(it, R.drawable.svg_employment) },"Job Tittle",""))

        }
//        place_of_employment
        if (mDirectoryModel?.place_of_employment!=null){
            mPlacementOfEmploymentText?.text = mDirectoryModel?.place_of_employment
            directoryList.add(DirectoryRecyclerViewModel(this?.let { ContextCompat.getDrawable(it, R.drawable.svg_state) },"Placement of Employment",mDirectoryModel?.place_of_employment))

        }else{
            mPlacementOfEmploymentText?.text = ""
            directoryList.add(DirectoryRecyclerViewModel(this?.let { ContextCompat.getDrawable(it, R.drawable.svg_state) },"Placement of Employment",""))

        }
        if (mDirectoryModel?.university_college_attended!=null){
            mUniversityCollegeText?.text = mDirectoryModel?.university_college_attended
            directoryList.add(DirectoryRecyclerViewModel(this?.let { ContextCompat.getDrawable(it, R.drawable.svg_university) },"University/College attend",mDirectoryModel?.university_college_attended))

        }else{
            mUniversityCollegeText?.text = ""
            directoryList.add(DirectoryRecyclerViewModel(this?.let { ContextCompat.getDrawable(it, R.drawable.svg_university) },"University/College attend",""))

        }
        // Tells the attached adapter that the rows added above are now present, since they were
        // appended after the adapter was set.
        rvDirectoryDetails?.adapter?.notifyDataSetChanged()
        // If getImageUrl throws, for example when the model or its image name is null, the loader
        // is never called and the placeholder is shown directly.
        try {
            getImageUrl()
        } catch (e: Exception) {
            e.printStackTrace()
            mProgressLay?.visibility = View.GONE
            mImage?.visibility = View.VISIBLE
            mImage?.setImageResource(R.drawable.dummy_user)
        }

    }


    /**
     * Appends the model's image name to a fixed upload path and hands it to the shared loader; the
     * !! throws on a missing name, which setDataInViews catches.
     */
    private fun getImageUrl() {
        Utils.imageLoader?.displayImage(
            "https://app.example/public/uploads/user/profile_image/" + mDirectoryModel?.image!!, mImage, Utils.imgDisplayOptions, object : ImageLoadingListener {
                // While loading, the progress layout replaces the image; every end state below
                // hides the progress layout and shows the image again.
                override fun onLoadingStarted(imageUri: String, view: View) {
                    mProgressLay?.visibility = View.VISIBLE
                    mImage?.visibility = View.GONE
                }

                // Failure and cancellation both fall back to the dummy_user drawable, so the
                // header never stays blank after a finished attempt.
                override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                    mProgressLay?.visibility = View.GONE
                    mImage?.visibility = View.VISIBLE
                    mImage?.setImageResource(R.drawable.dummy_user)
                }

                override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                    mProgressLay?.visibility = View.GONE
                    mImage?.visibility = View.VISIBLE

                    mImage?.setImageBitmap(loadedImage)


                }

                override fun onLoadingCancelled(imageUri: String, view: View) {
                    mProgressLay?.visibility = View.GONE
                    mImage?.visibility = View.VISIBLE
                    mImage?.setImageResource(R.drawable.dummy_user)

                }
            })
    }

    /**
     * Dispatches by view id; a null view or any other id does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackImg -> {
                // Goes through onBackPressed, so the back icon and the system back key both take
                // the CommonUtils path.
                onBackPressed()
            }
            R.id.mChatImg->{

                var mBundle = Bundle()
                mBundle.putString("type","chat")
                // toString turns a null id or name into the text "null", so the chat screen always
                // receives both keys as strings.
                mBundle.putString("target_id",mDirectoryModel?.userId.toString())
                mBundle.putString("target_name",mDirectoryModel?.name.toString())
                CommonUtils.performIntentWithBundle(
                    this,
                    OneToOneChatActivity::class.java,
                    mBundle
                )
            }
            R.id.mPhoneLay -> {
                try {
                    // The check skips the call when no phone was stored. "" + mPhone turns the
                    // String? into a String for Utils, and any error from the launch is printed
                    // and swallowed.
                    if (mPhone != "") {
                        Utils.intentPhone("" + mPhone, this)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            R.id.mEmailLay -> {
                try {
                    // Same pattern as the phone row: "" means no email was stored and the click is
                    // ignored.
                    if (mEmail != "") {
                        Utils.sendEmail("" + mEmail, this)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            R.id.mWebsiteLay -> {
                try {
                    // Same pattern again for the website, with exceptions from opening the address
                    // printed only.
                    if (mWebsite != "") {
                        Utils.openUrl("" + mWebsite, this)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Replaces the default back handling entirely; super is not called, so closing the screen
     * depends on CommonUtils.backPress.
     */
    override fun onBackPressed() {
        CommonUtils.backPress(this)
    }
}

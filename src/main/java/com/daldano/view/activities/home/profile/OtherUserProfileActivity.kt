/*
 * Shows another user's profile, fetched by the id passed in the intent, and offers shortcuts to
 * chat, call, email and open their website. onCreate creates UserDetailServices and registers this
 * activity as its result listener before initViews sends the request. The service calls
 * getOtherUserProfileListener with the profile Data, which stores the chat and contact values in
 * fields and then fills the header views and the list behind the RecyclerView. The click handlers
 * read only those stored fields, so until the answer arrives the contact rows ignore clicks and
 * the chat shortcut sends an empty id and name.
 */
package com.daldano.view.activities.home.profile

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.daldano.R
import com.daldano.controller.interfaces.homeListeners.otherUserProfileListener.GetOtherUserProfileListener
import com.daldano.controller.retrofit.apiServicesClass.userDetailService.UserDetailServices
import com.daldano.controller.retrofit.retrofitModel.otherUserProfile.Data
import com.daldano.controller.utils.CommonUtils
import com.daldano.controller.utils.Utils
import com.daldano.model.chatModel.OtherUserProfileModel
import com.daldano.view.activities.home.chat.oneToOne.OneToOneChatActivity
import com.daldano.view.adapter.otherUserProfileAdapter.OtherUserProfileAdapter

class OtherUserProfileActivity : AppCompatActivity(), View.OnClickListener,
    GetOtherUserProfileListener {

    /**
     * Profile id from the intent; it stays empty when the intent has no extras.
     */
    private var mId: String? = ""
    /**
     * Filled by getOtherUserProfileListener and read by onClick; empty until the profile arrives.
     */
    private var mName: String = ""
    private var mTargetId: String = ""
    private var mEmail: String = ""
    private var mPhone: String = ""
    private var mWebsite: String = ""
    /**
     * Intent "type"; the value "oneToOneChat" hides the chat shortcut in initViews.
     */
    private var mScreenType: String? = ""

    private var mBackImg: ImageView? = null
    private var mChatImg: ImageView? = null
    private var mImage: ImageView? = null
    private var mNameText: TextView? = null
    private var mDescriptionText: TextView? = null
    private var mPhoneText: TextView? = null
    private var mEmailText: TextView? = null
    private var mIdNoText: TextView? = null
    private var mLifeTimeText: TextView? = null
    private var mProgressLay: LinearLayout? = null
    private var mIdNoLay: RelativeLayout? = null
    private var mLifeTimeLay: RelativeLayout? = null
    private var mPhoneLay: LinearLayout? = null
    private var mEmailLay: LinearLayout? = null
    private var mWebsiteLay: LinearLayout? = null

    private var rvOtherUserProfile: RecyclerView? = null
    /**
     * Shared by reference with the adapter created in initViews, so setDataInViews edits this list
     * in place and then notifies the adapter instead of replacing the list.
     */
    private val otherUserProfileList = ArrayList<OtherUserProfileModel>()

    private var mUserDetailServices: UserDetailServices? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_other_user_profile)
        try {
            mUserDetailServices = UserDetailServices(this@OtherUserProfileActivity)
            mUserDetailServices!!.getOtherUserProfileListener(this)
            getIntentData()
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getIntentData() {
        // Both values are read only when extras exist; a bundle without the key gives null.
        if (intent.extras != null) {
            mScreenType = intent?.extras?.getString("type")
            mId = intent?.extras?.getString("id")
        }
    }

    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)

        mImage = findViewById(R.id.mImage)

        mChatImg = findViewById(R.id.mChatImg)
        mChatImg?.setOnClickListener(this)
        // When the screen is opened from a one-to-one chat, the chat icon is hidden; every other
        // type, including an empty one, shows it.
        if (mScreenType == "oneToOneChat"){
            mChatImg?.visibility = View.GONE
        } else {
            mChatImg?.visibility = View.VISIBLE
        }

        mNameText = findViewById(R.id.mNameText)
        mDescriptionText = findViewById(R.id.mDescriptionText)
        mPhoneText = findViewById(R.id.mPhoneText)
        mEmailText = findViewById(R.id.mEmailText)
        mIdNoText = findViewById(R.id.mIdNoText)
        mLifeTimeText = findViewById(R.id.mLifeTimeText)
        mProgressLay = findViewById(R.id.mProgressLay)
        mIdNoLay = findViewById(R.id.mIdNoLay)
        mLifeTimeLay = findViewById(R.id.mLifeTimeLay)

        mPhoneLay = findViewById(R.id.mPhoneLay)
        mPhoneLay?.setOnClickListener(this)

        mEmailLay = findViewById(R.id.mEmailLay)
        mEmailLay?.setOnClickListener(this)

        mWebsiteLay = findViewById(R.id.mWebsiteLay)
        mWebsiteLay?.setOnClickListener(this)

        rvOtherUserProfile = findViewById(R.id.rvOtherUserProfile)
        // The adapter is attached before getOtherUserDetailApi runs, so the notifyDataSetChanged
        // call in setDataInViews reaches it.
        rvOtherUserProfile?.adapter = OtherUserProfileAdapter(this@OtherUserProfileActivity, otherUserProfileList)
        getOtherUserDetailApi()
    }

    private fun getOtherUserDetailApi() {
        // The progress dialog is shown first; the profile comes back through the listener
        // registered in onCreate, not as a return value.
        Utils.showProgressDialog(this@OtherUserProfileActivity)
        mUserDetailServices?.getOtherUserProfile(mId!!)
    }

    private fun setDataInViews(mModel: Data?) {

        // Clearing first keeps the list at exactly nine rows when a profile is delivered more than
        // once.
        if (otherUserProfileList.size>0) otherUserProfileList.clear()

        // Each row pairs an icon, a fixed label and the profile value, which may be null and is
        // passed on unchanged for the adapter to render.
        otherUserProfileList.add(OtherUserProfileModel(ContextCompat.getDrawable(this, R.drawable.svg_phone), "Phone", mModel?.mobile))
        otherUserProfileList.add(OtherUserProfileModel(ContextCompat.getDrawable(this, R.drawable.svg_email), "Email", mModel?.email))
        otherUserProfileList.add(OtherUserProfileModel(ContextCompat.getDrawable(this, R.drawable.svg_calendar_dob), "Date of birth", mModel?.dob))
        otherUserProfileList.add(OtherUserProfileModel(ContextCompat.getDrawable(this, R.drawable.svg_website), "Website", mModel?.website))
        otherUserProfileList.add(OtherUserProfileModel(ContextCompat.getDrawable(this, R.drawable.svg_city), "City", mModel?.city))
        otherUserProfileList.add(OtherUserProfileModel(ContextCompat.getDrawable(this, R.drawable.svg_state), "State", mModel?.state))
        otherUserProfileList.add(OtherUserProfileModel(ContextCompat.getDrawable(this, R.drawable.svg_employment), "Job Title", mModel?.job))
        // This row reuses the State icon.
        otherUserProfileList.add(OtherUserProfileModel(ContextCompat.getDrawable(this, R.drawable.svg_state), "Placement of Employment", mModel?.placeOfEmployment))
        otherUserProfileList.add(OtherUserProfileModel(ContextCompat.getDrawable(this, R.drawable.svg_university), "University/College attend", mModel?.university))

        // Notify the adapter that the data has changed
        rvOtherUserProfile?.adapter?.notifyDataSetChanged()


        // A null name or description is shown as empty text, so text left from an earlier profile
        // is not kept.
        if (mModel?.name != null) mNameText?.text = mModel?.name else mNameText?.text = ""
        if (mModel?.description != null) mDescriptionText?.text = mModel?.description.toString() else mDescriptionText?.text = ""

        // The lifetime number and id number rows are hidden entirely when the value is missing,
        // instead of showing an empty field.
        if (mModel?.lifetimeNumber != null) {
            mLifeTimeLay?.visibility = View.VISIBLE
            mLifeTimeText?.text = mModel?.lifetimeNumber
        } else mLifeTimeLay?.visibility = View.GONE

        if (mModel?.idNumber != null) {
            mIdNoLay?.visibility = View.VISIBLE
            mIdNoText?.text = mModel?.idNumber
        } else mIdNoLay?.visibility = View.GONE

        if (mModel?.profileImage != null) {
            // The stored file name is appended to a fixed upload path. While the image loads, the
            // progress layout replaces it, and a failed or cancelled load falls back to the
            // dummy_user drawable.
            Utils.imageLoader?.displayImage("https://media.example/public/uploads/user/profile_image/${mModel?.profileImage}", mImage, Utils.imgDisplayOptions, object : ImageLoadingListener {
                override fun onLoadingStarted(imageUri: String, view: View) {
                    mProgressLay?.visibility = View.VISIBLE
                    mImage?.visibility = View.GONE
                }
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
        } else {
            // With no image name, the placeholder is shown at once and the loader is not called.
            mProgressLay?.visibility = View.GONE
            mImage?.visibility = View.VISIBLE
            mImage?.setImageResource(R.drawable.dummy_user)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackImg -> {
                onBackPressed()
            }
            R.id.mChatImg -> {
                // The chat screen receives type "chat" with the target id and name stored by the
                // last profile callback.
                val bundle = Bundle()
                bundle.putString("type", "chat")
                bundle.putString("target_id", mTargetId)
                bundle.putString("target_name", mName)
                CommonUtils.performIntentWithBundle(this@OtherUserProfileActivity, OneToOneChatActivity::class.java, bundle)
            }
            R.id.mPhoneLay -> {
                try {
                    // An empty stored value, set when the profile lacks the field, makes the click
                    // do nothing. Any exception from the Utils helper is printed and ignored, the
                    // same as for the email and website rows.
                    if (mPhone != "") Utils.intentPhone(mPhone, this@OtherUserProfileActivity)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            R.id.mEmailLay -> {
                try {
                    if (mEmail != "") Utils.sendEmail(mEmail, this@OtherUserProfileActivity)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            R.id.mWebsiteLay -> {
                try {
                    if (mWebsite != "") Utils.openUrl(mWebsite, this@OtherUserProfileActivity)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        CommonUtils.backPress(this@OtherUserProfileActivity)
    }

    override fun getOtherUserProfileListener(mModel: Data?) {
        // The id and name are kept for the chat shortcut. A null model or field turns them into
        // the text "null". The contact values are kept for the phone, email and website rows.
        mTargetId = mModel?.id.toString()
        mName = mModel?.name.toString()
        mPhone = mModel?.mobile ?: ""
        mEmail = mModel?.email ?: ""
        mWebsite = mModel?.website ?: ""
        // Runs after the fields are stored, so clicks on the shortcuts use the same profile that
        // the views show.
        setDataInViews(mModel!!)
    }

}

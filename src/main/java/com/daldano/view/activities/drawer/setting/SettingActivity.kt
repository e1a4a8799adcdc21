/*
 * Runs the settings screen. It lists the profile, password, privacy, terms and logout rows, shows
 * the stored user's name and photo, and holds a notification switch. The user model is read from
 * PrefData under "key_user_detail_model" in initViews and again in every onResume, and
 * getHomeListener writes it back there. The activity passes itself to UserDetailServices and
 * HomeServiceClass, and it implements their listener interfaces; its overrides drive the next
 * steps. After a logout it clears the stored data, sets a logout flag and opens LoginActivity. The
 * notification override requests home data, and that data is saved as the new user model.
 */
package com.daldano.view.activities.drawer.setting

import android.app.AlertDialog
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.messaging.FirebaseMessaging
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.daldano.R
import com.daldano.controller.enumClasses.WebViewEnum
import com.daldano.controller.interfaces.homeListeners.HomeListener
import com.daldano.controller.interfaces.homeListeners.setting.OnLogoutSuccessListener
import com.daldano.controller.interfaces.homeListeners.setting.OnNotificationChangeListener
import com.daldano.controller.retrofit.apiServicesClass.homeServices.HomeServiceClass
import com.daldano.controller.retrofit.apiServicesClass.userDetailService.UserDetailServices
import com.daldano.controller.retrofit.retrofitModel.login.User
import com.daldano.controller.sharedPreferences.PrefData
import com.daldano.controller.utils.CommonUtils
import com.daldano.controller.utils.NetworkConnectionUtil
import com.daldano.controller.utils.Utils
import com.daldano.view.activities.commonWebViewActivity.CommonViewActivity
import com.daldano.view.activities.home.profile.ProfileActivity
import com.daldano.view.activities.userDetail.LoginActivity
import com.daldano.view.widgets.SwitchButton
import de.hdodenhof.circleimageview.CircleImageView

class SettingActivity : AppCompatActivity() , View.OnClickListener,OnLogoutSuccessListener,OnNotificationChangeListener,HomeListener {

    private var mBackImg: ImageView? = null
    private var mToolbarText: TextView? = null
    private var mProfileLay: RelativeLayout? = null
    private var mUpdatePwdLay:RelativeLayout? = null
    private var mConnSocialLay:RelativeLayout? = null
    private var mPrivacyLay:RelativeLayout? = null
    private var mTncLay:RelativeLayout? = null
    private var mLogoutClick:LinearLayout? = null
    private var mNotificationToggle:SwitchButton? = null
    private var mUserDetailServices:UserDetailServices? = null
    private var mHomeServices: HomeServiceClass? = null
    private var user: User? = null
    private var mNameText:TextView? = null
    private var mUserImage: CircleImageView? = null
    private var mProgressLay: LinearLayout? = null
    /**
     * Filled in later by the FCM token callback in onCreate; a logout sent before that callback
     * succeeds carries this initial value.
     */
    private var deviceToken:String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_screen)
        try {
            initViews()
            // Each service object is given this activity, so the listener methods below can
            // receive its results.
            mUserDetailServices = UserDetailServices(this)
            mUserDetailServices?.getOnLogout(this)
            mHomeServices = HomeServiceClass(this)
            mHomeServices?.getHomeListener(this)
            // The token request finishes on its own schedule; when it fails, only a log line is
            // written and deviceToken keeps its old value.
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Log.e("firebase token", "Fetching FCM registration token failed", task.exception)
                    return@addOnCompleteListener
                }
                deviceToken = task.result.toString() //From device
                Log.e("", "")
            }
        }catch (ee:Exception){
            ee.printStackTrace()
        }
    }

    private fun initViews(){
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)
        mUserImage = findViewById(R.id.mUserImage)
        mNotificationToggle = findViewById(R.id.mNotificationToggle)
        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.visibility = View.VISIBLE
        mToolbarText?.text = getString(R.string.settings)
        mNameText = findViewById(R.id.mNameText)
        mLogoutClick = findViewById(R.id.mLogoutClick)
        mLogoutClick?.setOnClickListener(this)
        mUpdatePwdLay = findViewById(R.id.mUpdatePwdLay)
        mUpdatePwdLay?.setOnClickListener(this)
        mProfileLay = findViewById(R.id.mProfileLay)
        mProfileLay?.setOnClickListener(this)
        mConnSocialLay = findViewById(R.id.mConnSocialLay)
        mConnSocialLay?.setOnClickListener(this)
        mProgressLay = findViewById(R.id.mProgressLay)
        mPrivacyLay = findViewById(R.id.mPrivacyLay)
        mPrivacyLay?.setOnClickListener(this)
        mTncLay = findViewById(R.id.mTncLay)
        mTncLay?.setOnClickListener(this)
        // The user is loaded here, before toggleChangeListener, because the switch's first
        // position is taken from this model.
        user = PrefData.getUserDetailModel(this,"key_user_detail_model")
        toggleChangeListener()
    }

    private fun toggleChangeListener(){
        // The switch is set before its listener is attached, so this first position sends no
        // request. It is on when no user is stored or isNotify is anything but 0. For example,
        // isNotify 0 turns it off, while a user whose isNotify is null leaves it on.
        mNotificationToggle?.isChecked = (user == null || user?.isNotify?.toInt() != 0)
        // Each change by the user shows the progress dialog and calls the notification API; the
        // new checked value is not passed along.
        mNotificationToggle?.setOnCheckedChangeListener { switchButton, isCheck ->
            Utils.showProgressDialog(this)
            mUserDetailServices?.getNotificationApi(this)
        }
    }

    override fun onClick(view: View?) {
        when(view?.id){
            R.id.mBackImg -> onBackPressed()
            R.id.mUpdatePwdLay -> CommonUtils.performIntent(this,UpdatePasswordActivity::class.java)
            R.id.mProfileLay -> CommonUtils.performIntent(this,ProfileActivity::class.java)
            R.id.mConnSocialLay -> {
            }
            // The privacy and terms rows open the same CommonViewActivity, and the "webViewType"
            // extra tells it which page to load.
            R.id.mPrivacyLay -> CommonUtils.performIntentWithBundle(this, CommonViewActivity::class.java,Bundle().apply {
                putString("webViewType", WebViewEnum.PRIVACY.webViewType)
            })
            R.id.mTncLay -> CommonUtils.performIntentWithBundle(this, CommonViewActivity::class.java,Bundle().apply {
                putString("webViewType", WebViewEnum.TERMS_CONDITION.webViewType)
            })
            R.id.mLogoutClick -> showLogoutAlert()
        }
    }

    override fun onResume() {
        super.onResume()
        // The model is read again on every resume, so a name or photo saved while another screen
        // was in front shows up here. If nothing is stored, the views keep their current contents.
        user = PrefData.getUserDetailModel(this,"key_user_detail_model")
        if (user != null) {
            if (user?.name != null) {
                mNameText?.text = user?.name!!
            }
            // The profile image file name is added to a fixed upload path. While it loads, the
            // progress layout covers the spot and the image view stays hidden. Each end state
            // (done, failed or cancelled) hides the progress and shows the image view again. Only
            // a successful load shows the downloaded bitmap; the others show the dummy_user
            // drawable.
            Utils.imageLoader?.displayImage("https://app.example/public/uploads/user/profile_image/"+user?.profileImage,mUserImage,Utils.imgDisplayOptions,
                object: ImageLoadingListener{
                    override fun onLoadingStarted(imageUri: String, view: View) {
                        mProgressLay?.visibility = View.VISIBLE
                        mUserImage?.visibility = View.GONE
                        mUserImage?.setImageResource(R.drawable.dummy_user)
                    }
                    override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                        mProgressLay?.visibility = View.GONE
                        mUserImage?.visibility = View.VISIBLE
                        mUserImage?.setImageResource(R.drawable.dummy_user)
                    }
                    override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                        mProgressLay?.visibility = View.GONE
                        mUserImage?.visibility = View.VISIBLE
                        mUserImage?.setImageBitmap(loadedImage)
                    }
                    override fun onLoadingCancelled(imageUri: String, view: View) {
                        mUserImage?.setImageResource(R.drawable.dummy_user)
                        mUserImage?.visibility = View.VISIBLE
                        mProgressLay?.visibility = View.GONE
                    }
                })
        }
    }

    override fun onBackPressed() {
        CommonUtils.backPress(this)
    }

    override fun getOnLogout() {
        // The logout flag is written after the whole store is cleared; in the opposite order the
        // clear would erase the flag.
        PrefData.clearWholePreference(this@SettingActivity)
        PrefData.setBooleanPrefs(this@SettingActivity,"key_is_logout",true)
        CommonUtils.performIntentFinish(this@SettingActivity,LoginActivity::class.java)
    }

    override fun getOnNotificationChangeListener() {
        // After a notification change, fresh user data is requested, so the stored isNotify value
        // stays in step with the server.
        mHomeServices?.getHomeApi()
    }

    override fun getHomeListener(mModel: User) {
        // The model is saved first and then read back, so the user field holds exactly what
        // PrefData stored.
        PrefData.setUserDetailModel(this, "key_user_detail_model",mModel)
        user = PrefData.getUserDetailModel(this,"key_user_detail_model")
    }

    private fun showLogoutAlert() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Logout")
        builder.setMessage("Do you really want to logout?")

        builder.setPositiveButton("Yes") { dialog, which ->
            NetworkConnectionUtil.checkConnection()
            if(NetworkConnectionUtil.isConnected()){
                dialog.dismiss()
                Utils.showProgressDialog(this)
                mUserDetailServices?.getLogoutApi(deviceToken)
            }else{
                NetworkConnectionUtil.showInternetDialog(this,false,false)
            }
        }
        builder.setNegativeButton("No") { dialog, which ->
            dialog.dismiss()
        }
        builder.show()
    }
}

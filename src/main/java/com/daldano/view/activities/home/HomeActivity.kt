/*
 * Builds the member's home from the user stored under key_user_detail_model. That user's role
 * permissions are split into a two-column tile grid and a drawer list, and drawer taps are routed
 * by permission id to screens or to CommonViewActivity. On create the screen also fetches both
 * configurations on a background thread, asks the singleton to connect the chat socket, and
 * listens for a local broadcast that refreshes the chat and message badges from preference flags.
 * A scan result for request 400 starts a chain: the attendance request, then the scanned member's
 * profile, then ScanDialog, with one progress dialog spanning both requests. mApiType records
 * which request met no connection, so the internet dialog's retry can replay it.
 */
package com.daldano.view.activities.home

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.daldano.R
import com.daldano.controller.enumClasses.WebViewEnum
import com.daldano.controller.interfaces.homeListeners.HomeDrawerAdapterListener
import com.daldano.controller.interfaces.homeListeners.eventListener.IsEventAttendedListener
import com.daldano.controller.interfaces.homeListeners.otherUserProfileListener.GetOtherUserProfileListener
import com.daldano.controller.interfaces.networkListener.NetworkListener
import com.daldano.controller.retrofit.apiServicesClass.homeServices.HomeServiceClass
import com.daldano.controller.retrofit.apiServicesClass.userDetailService.UserDetailServices
import com.daldano.controller.retrofit.retrofitModel.login.PermissionItem
import com.daldano.controller.retrofit.retrofitModel.login.User
import com.daldano.controller.retrofit.retrofitModel.otherUserProfile.Data
import com.daldano.controller.sharedPreferences.PrefData
import com.daldano.controller.singleton.Singleton
import com.daldano.controller.utils.CommonUtils
import com.daldano.controller.utils.NetworkConnectionUtil
import com.daldano.controller.utils.Utils
import com.daldano.view.activities.commonWebViewActivity.CommonViewActivity
import com.daldano.view.activities.drawer.AlphaLinksActivity
import com.daldano.view.activities.drawer.MuSocialMediaActivity
import com.daldano.view.activities.drawer.messageAlert.MessageAlertActivity
import com.daldano.view.activities.drawer.newsTicker.NewsTickerActivity
import com.daldano.view.activities.drawer.setting.SettingActivity
import com.daldano.view.activities.home.chat.oneToOne.RecentChatActivity
import com.daldano.view.adapter.drawerAdapters.HomeDrawerAdapter
import com.daldano.view.adapter.homeAdapters.HomeAdapter
import com.daldano.view.dialogs.AlertAppDialog
import com.daldano.view.dialogs.birthday.DialogBirthday
import com.daldano.view.dialogs.scan.ScanDialog
import de.hdodenhof.circleimageview.CircleImageView

/**
 * The member's home. Its tiles and drawer rows are the permissions the server granted at login
 * (stored with the member); it also loads the configuration pages, takes the scanner's result,
 * connects the chat socket and shows the unread markers that pushes set.
 */
class HomeActivity : AppCompatActivity(), View.OnClickListener, HomeDrawerAdapterListener,
    IsEventAttendedListener, GetOtherUserProfileListener, NetworkListener {

    private var mDrawerLayout: DrawerLayout? = null
    private var mMenuImg: ImageView? = null
    private var mToolbarText: TextView? = null
    private var mInboxImg: ImageView? = null
    private var mChatBadge: View? = null
    private var mMessageImg: ImageView? = null
    private var mMessageBadge: View? = null
    private var mRecyclerview: RecyclerView? = null
    private var mDrawerRecyclerview: RecyclerView? = null
    private var mUserName: TextView? = null
    private var mUserImage: CircleImageView? = null

    private var mHomeAdapter: HomeAdapter? = null
    private var mHomeDrawerAdapter: HomeDrawerAdapter? = null
    /**
     * setPermissionLists fills these before setAdapters builds the two adapters over them.
     */
    private val mTileList = ArrayList<PermissionItem>()
    private val mDrawerList = ArrayList<PermissionItem>()

    private var mHomeService: HomeServiceClass? = null
    private var mUserDetailServices: UserDetailServices? = null
    private var userModel: User? = null
    /**
     * The last scanned text, kept so an offline retry sends the same id.
     */
    private var mScanId: String = ""
    /**
     * Stays "" until a request finds no connection. It then holds "configuration" or
     * "isEventAttended", which getNetworkListener reads to choose what to replay.
     */
    private var mApiType: String = ""

    // Pushes for messages, chats and birthdays send this broadcast after setting the flags.
    private val mBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            setBadges()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        try {
            // Splash sends a member here only while this flag is set; nothing else writes it.
            PrefData.setBooleanPrefs(this, "key_is_login", true)
            // Read before initViews, because setPermissionLists needs this user's permissions;
            // with no stored user, both lists stay empty.
            userModel = PrefData.getUserDetailModel(this, "key_user_detail_model")
            mHomeService = HomeServiceClass(this)
            // Attendance replies and errors from this service come back to this activity's
            // isEventAttended and error.
            mHomeService?.getEventAttendListener(this)
            mUserDetailServices = UserDetailServices(this)
            // Profile replies from this service come back to getOtherUserProfileListener.
            mUserDetailServices?.getOtherUserProfileListener(this)
            // Registered after both services, which register themselves, so the internet dialog
            // replays this screen's request.
            NetworkConnectionUtil.getNetworkListener(this)
            // Registered here and unregistered in onDestroy, so broadcasts reach setBadges for as
            // long as this activity exists, even while another screen is on top.
            LocalBroadcastManager.getInstance(this)
                .registerReceiver(mBroadcastReceiver, IntentFilter("com.nuomicronlambda"))
            initViews()
            getConfigurationApi()
            connectSocket()
            // The birthday push opens this screen with type=notificationService and no target; a
            // screen rebuilt after a configuration change does not show it again.
            if (savedInstanceState == null && intent?.extras?.getString("type") == "notificationService") {
                DialogBirthday(this).dialogBirthday()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initViews() {
        mDrawerLayout = findViewById(R.id.mDrawerLayout)
        mMenuImg = findViewById(R.id.mMenuImg)
        mMenuImg?.setOnClickListener(this)
        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.visibility = View.VISIBLE
        mToolbarText?.text = getString(R.string.app_name)
        mInboxImg = findViewById(R.id.mInboxImg)
        mInboxImg?.setOnClickListener(this)
        mChatBadge = findViewById(R.id.mChatBadge)
        mMessageImg = findViewById(R.id.mMessageImg)
        mMessageImg?.setOnClickListener(this)
        mMessageBadge = findViewById(R.id.mMessageBadge)
        mUserName = findViewById(R.id.mUserName)
        mUserImage = findViewById(R.id.mUserImage)
        mRecyclerview = findViewById(R.id.mRecyclerview)
        mDrawerRecyclerview = findViewById(R.id.mDrawerRecyclerview)
        setPermissionLists()
        setAdapters()
    }

    /**
     * Splits the member's permissions: the ids HomeAdapter has screens for become tiles, the ids
     * HomeDrawerAdapter has rows for become drawer rows; an id without a permission has neither.
     */
    private fun setPermissionLists() {
        // The ids are string resources parsed with toInt, so each one must be plain decimal
        // digits, or toInt throws NumberFormatException.
        val mTileIds = arrayOf(
            R.string.permission_id_directory, R.string.permission_id_group_chat,
            R.string.permission_id_events, R.string.permission_id_documents,
            R.string.permission_id_payments, R.string.permission_id_voting,
            R.string.permission_id_scan, R.string.permission_id_vip_partners
        ).map { getString(it).toInt() }
        val mDrawerIds = arrayOf(
            R.string.permission_id_about_us, R.string.permission_id_message_Alert,
            R.string.permission_id_mu_social_media, R.string.permission_id_alpha_links,
            R.string.permission_id_news_ticker, R.string.permission_id_torch,
            R.string.permission_id_setting, R.string.permission_id_helpline
        ).map { getString(it).toInt() }

        // Clearing first means a repeated call rebuilds the lists instead of appending duplicates.
        mTileList.clear()
        mDrawerList.clear()
        // Server order is kept. Example: permissions with the directory id, the setting id and an
        // id found in neither array give one directory tile and one setting drawer row; the third
        // is dropped. A null role or permission list leaves both lists empty.
        userModel?.role?.permission?.forEach { item ->
            if (mTileIds.any { it == item.id }) {
                mTileList.add(item)
            } else if (mDrawerIds.any { it == item.id }) {
                mDrawerList.add(item)
            }
        }
    }

    private fun setAdapters() {
        mHomeAdapter = HomeAdapter(this, mTileList)
        mRecyclerview?.layoutManager = GridLayoutManager(this, 2)
        mRecyclerview?.adapter = mHomeAdapter

        mHomeDrawerAdapter = HomeDrawerAdapter(this, mDrawerList)
        // Taps on drawer rows come back to homeDrawerAdapterListener.
        mHomeDrawerAdapter?.homeDrawerAdapterListener(this)
        mDrawerRecyclerview?.layoutManager = LinearLayoutManager(this)
        mDrawerRecyclerview?.adapter = mHomeDrawerAdapter
    }

    /**
     * The about, torch, helpline, voting, privacy and terms pages read these from preferences, so
     * they are fetched each time the home opens.
     */
    private fun getConfigurationApi() {
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            // Both requests run one after the other on a single new thread, off the main thread;
            // this method does not wait for them.
            Thread {
                mHomeService?.getConfigurationApi()
                mHomeService?.getOwnerConfigurationApi()
            }.start()
        } else {
            // Recorded so the dialog's retry calls this method again.
            mApiType = "configuration"
            NetworkConnectionUtil.showInternetDialog(this, false, true)
        }
    }

    /**
     * A socket client connects only once: a closed one is replaced, an open one is kept. One still
     * connecting refuses a second connect, which is ignored.
     */
    private fun connectSocket() {
        try {
            // Null until a socket client has been created.
            val mSocket = Singleton.webSocketClass
            if (mSocket == null || mSocket.isClosed) {
                Singleton.reConnectSocket()
            } else if (!mSocket.isOpen) {
                Singleton.connectSocket()
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    private fun setBadges() {
        // Both flags default to false, so a key that was never set hides its badge.
        mChatBadge?.visibility =
            if (PrefData.getBooleanPrefs(this, "key_is_notification", false)) View.VISIBLE else View.GONE
        mMessageBadge?.visibility =
            if (PrefData.getBooleanPrefs(this, "key_is_message", false)) View.VISIBLE else View.GONE
    }

    /**
     * Name and photo in the drawer; read again on each resume so profile edits show.
     */
    private fun setUserDetail() {
        userModel = PrefData.getUserDetailModel(this, "key_user_detail_model")
        mUserName?.text = userModel?.name
        // The placeholder is set first, so a previous photo never stays up while the new one
        // loads, and it remains when the member has no photo name.
        mUserImage?.setImageResource(R.drawable.dummy_user)
        if (userModel?.profileImage.isNullOrEmpty()) return
        Utils.imageLoader?.displayImage(
            "https://app.example/public/uploads/user/profile_image/" + userModel?.profileImage,
            mUserImage, Utils.imgDisplayOptions, object : ImageLoadingListener {
                override fun onLoadingStarted(imageUri: String?, view: View?) {}

                // A failed load or a cancelled load puts the placeholder back.
                override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
                    mUserImage?.setImageResource(R.drawable.dummy_user)
                }

                override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                    // A null bitmap leaves the placeholder showing.
                    if (loadedImage != null) mUserImage?.setImageBitmap(loadedImage)
                }

                override fun onLoadingCancelled(imageUri: String?, view: View?) {
                    mUserImage?.setImageResource(R.drawable.dummy_user)
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // The inbox and message screens clear the flags, so they are read again on return.
        setBadges()
        setUserDetail()
    }

    override fun onDestroy() {
        // Undoes the registration made in onCreate before the activity is torn down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver)
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mMenuImg -> mDrawerLayout?.openDrawer(GravityCompat.START)
            R.id.mInboxImg -> CommonUtils.performIntent(this, RecentChatActivity::class.java)
            R.id.mMessageImg -> CommonUtils.performIntent(this, MessageAlertActivity::class.java)
        }
    }

    override fun onBackPressed() {
        // With the drawer open, the first back press only closes it; the next one goes to
        // CommonUtils.backPress.
        if (mDrawerLayout?.isDrawerOpen(GravityCompat.START) == true) {
            mDrawerLayout?.closeDrawer(GravityCompat.START)
        } else {
            CommonUtils.backPress(this)
        }
    }

    /**
     * The row's name is the server's label, so the row is found by position and matched by its
     * permission id, as HomeDrawerAdapter picks its label and icon.
     */
    override fun homeDrawerAdapterListener(position: Int, name: String) {
        // The drawer closes on every tap, including an out-of-range position.
        mDrawerLayout?.closeDrawer(GravityCompat.START)
        // A position outside the current list returns without doing anything.
        if (position !in mDrawerList.indices) return
        // The branches are compared in order, each parsing its resource. Example: a row whose id
        // equals permission_id_torch opens CommonViewActivity with the TORCH type. An id with no
        // branch does nothing.
        when (mDrawerList[position].id) {
            getString(R.string.permission_id_about_us).toInt() ->
                openWebView(WebViewEnum.ABOUT.webViewType)
            getString(R.string.permission_id_message_Alert).toInt() ->
                CommonUtils.performIntent(this, MessageAlertActivity::class.java)
            getString(R.string.permission_id_mu_social_media).toInt() ->
                CommonUtils.performIntent(this, MuSocialMediaActivity::class.java)
            getString(R.string.permission_id_alpha_links).toInt() ->
                CommonUtils.performIntent(this, AlphaLinksActivity::class.java)
            getString(R.string.permission_id_news_ticker).toInt() ->
                CommonUtils.performIntent(this, NewsTickerActivity::class.java)
            getString(R.string.permission_id_torch).toInt() ->
                openWebView(WebViewEnum.TORCH.webViewType)
            getString(R.string.permission_id_setting).toInt() ->
                CommonUtils.performIntent(this, SettingActivity::class.java)
            getString(R.string.permission_id_helpline).toInt() ->
                openWebView(WebViewEnum.HELPDESK.webViewType)
        }
    }

    private fun openWebView(mWebViewType: String) {
        val mBundle = Bundle()
        // No "url" is passed, because these page types show stored HTML.
        mBundle.putString("webViewType", mWebViewType)
        CommonUtils.performIntentWithBundle(this, CommonViewActivity::class.java, mBundle)
    }

    /**
     * HomeAdapter starts ScannerActivity for 400; the scanned text is the member's id.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled scan, or any other request code, is ignored.
        if (requestCode == 400 && resultCode == Activity.RESULT_OK) {
            val mResult = data?.getStringExtra("scan_result")
            // A null or empty result sends no request.
            if (!mResult.isNullOrEmpty()) {
                mScanId = mResult
                getIsEventAttendedApi()
            }
        }
    }

    private fun getIsEventAttendedApi() {
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            // Shown before the thread starts; only error or getOtherUserProfileListener hide it.
            Utils.showProgressDialog(this)
            Thread {
                // The scanned id is sent from a background thread.
                mHomeService?.getIsEventAttended(mScanId)
            }.start()
        } else {
            mApiType = "isEventAttended"
            NetworkConnectionUtil.showInternetDialog(this, false, true)
        }
    }

    /**
     * The attendance is recorded; the scanned member is fetched to be shown. The progress dialog
     * stays until the profile arrives, whose service hides it.
     */
    override fun isEventAttended(s: String, id: String) {
        runOnUiThread {
            // The profile is requested with the id passed back with the reply, not with mScanId.
            mUserDetailServices?.getOtherUserProfile(id)
        }
    }

    override fun error(error: String) {
        runOnUiThread {
            // Hides the dialog opened for the scan before the alert shows the message.
            Utils.hideProgressDialog()
            AlertAppDialog(this).alertAppDialog(error)
        }
    }

    override fun getOtherUserProfileListener(mModel: Data?) {
        runOnUiThread {
            Utils.hideProgressDialog()
            // mModel may be null and is passed to ScanDialog as it is.
            ScanDialog(this).scanDialog(mModel)
        }
    }

    override fun getNetworkListener(isEventClick: Boolean) {
        // Only a true isEventClick replays anything; an mApiType of "" matches neither case and
        // does nothing.
        if (isEventClick) {
            when (mApiType) {
                "configuration" -> getConfigurationApi()
                "isEventAttended" -> getIsEventAttendedApi()
            }
        }
    }
}

/*
 * Wraps the account and profile endpoints of ApiServiceInterface for one Activity. Each public
 * method enqueues a Retrofit call, and its callback first hides the progress dialog, then checks
 * the body's code and status and either writes PrefData, notifies a listener, opens HomeActivity
 * or shows an AlertAppDialog. loginApi saves the bearer token under key_bearer_token, and every
 * later authenticated call reads it back and prefixes it with "Bearer ". On an
 * UnknownHostException each method rechecks the connection and reissues itself with the same
 * arguments, or shows the internet dialog. Callbacks read the listener fields when the reply
 * arrives, so the setters must run before then.
 */
package com.daldano.controller.retrofit.apiServicesClass.userDetailService

import android.app.Activity
import android.util.Log
import com.daldano.R
import com.daldano.controller.interfaces.homeListeners.otherUserProfileListener.GetOtherUserProfileListener
import com.daldano.controller.interfaces.homeListeners.setting.OnLogoutSuccessListener
import com.daldano.controller.interfaces.homeListeners.setting.OnNotificationChangeListener
import com.daldano.controller.interfaces.networkListener.NetworkListener
import com.daldano.controller.interfaces.profileListener.GetProfileListener
import com.daldano.controller.retrofit.retrofitClientUtils.ApiUtils
import com.daldano.controller.retrofit.retrofitInterface.ApiServiceInterface
import com.daldano.controller.retrofit.retrofitModel.login.LoginResponse
import com.daldano.controller.retrofit.retrofitModel.logout.LogoutResponse
import com.daldano.controller.retrofit.retrofitModel.notification.NotificationResponse
import com.daldano.controller.retrofit.retrofitModel.otherUserProfile.OtherUserProfileResponse
import com.daldano.controller.retrofit.retrofitModel.password.Password
import com.daldano.controller.retrofit.retrofitModel.requestAccount.RequestResponse
import com.daldano.controller.sharedPreferences.PrefData
import com.daldano.controller.utils.CommonUtils
import com.daldano.controller.utils.NetworkConnectionUtil
import com.daldano.controller.utils.Utils
import com.daldano.view.activities.drawer.setting.UpdatePasswordActivity
import com.daldano.view.activities.home.HomeActivity
import com.daldano.view.dialogs.AlertAppDialog
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.UnknownHostException

/**
 * Keeps the activity used for dialogs, preferences and the device ID, plus the state a later
 * replay needs: the last other-user id and which request is waiting for the network.
 */
class UserDetailServices(val mActivity: Activity) : NetworkListener {

    /**
     * Set through getOnLogout. While it is null, a successful logout produces no callback at all.
     */
    private var listener: OnLogoutSuccessListener? = null
    /**
     * Set through getOtherUserProfileListener. While it is null, a successfully fetched profile is
     * dropped.
     */
    private var mGetOtherUserProfileListener: GetOtherUserProfileListener? = null
    /**
     * Empty until getOtherUserProfile fails with no connection. Nothing in this class resets it,
     * so later network events keep replaying that request.
     */
    private var mApiType: String = ""
    /**
     * The last id passed to getOtherUserProfile, kept so getNetworkListener can send the same
     * request again.
     */
    private var id: String = ""

    init {
        // Registers this instance with NetworkConnectionUtil so that its network events reach
        // getNetworkListener.
        NetworkConnectionUtil.getNetworkListener(this)
    }

    private var mAPIServiceInterface: ApiServiceInterface? = null
    private var mAlertAppDialog :AlertAppDialog? = null


    init {
        // Both objects are created once per instance. Every method below calls the service through
        // ?., so a null service sends nothing and runs no callback.
        mAPIServiceInterface = ApiUtils.getApiService()
        mAlertAppDialog = AlertAppDialog(mActivity)
    }


    // Register api hit
    fun getRequestAccount(name: String, email: String, password: String, confirmPassword : String,mAlphaID : String,token : String?) {
        // A token that has not arrived yet is sent empty. The platform is always sent as
        // "android", together with this device's ID.
        mAPIServiceInterface?.signUpApi(name, email,token ?: "", Utils.getDeviceID(mActivity),"android", password, confirmPassword,mAlphaID)?.enqueue(object :
            Callback<RequestResponse> {
            // Success means body code 200 with status true. A null body, which Retrofit gives for
            // non-2xx HTTP replies, or any other code matches no branch, so only the dialog is
            // hidden.
            override fun onResponse(call: Call<RequestResponse>, response: Response<RequestResponse>) {
                // runOnUiThread makes sure the progress dialog is dismissed on the main thread.
                mActivity.runOnUiThread {
                    Utils.hideProgressDialog() }

                val mRequestResponse = response.body()
                if (mRequestResponse != null && mRequestResponse.code == 200 && mRequestResponse.status == true) {
                    mAlertAppDialog?.signUpAlertDialog("Your account request has been submitted successfully.")
                }
                else if (mRequestResponse != null && mRequestResponse.code == 200 && mRequestResponse.status == false) {
                    // The server can report the outcome as text in the first error message even
                    // when status is false. Exact English strings are compared, so any change in
                    // the server's wording falls to the last branch, which shows the raw message.
                    if (mRequestResponse.error?.errorMessage?.message?.get(0) == "The email has already been taken.") {
                        mAlertAppDialog?.alertAppDialog(mActivity.getString(R.string.email_already_existed))
                    } else if (mRequestResponse.error?.errorMessage?.message?.get(0) == "Your account request has been submitted successfully."){
                        mAlertAppDialog?.signUpAlertDialog("Your account request has been submitted successfully.")
                    }
                    else {
                        // When the error chain is null, toString() turns it into the text "null",
                        // and that is what the dialog shows.
                        mAlertAppDialog?.alertAppDialog(mRequestResponse.error?.errorMessage?.message?.get(0).toString())
                    }
                }
            }

            // Only transport failures arrive here. An HTTP error status still goes to onResponse.
            override fun onFailure(call: Call<RequestResponse>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread {
                    Utils.hideProgressDialog() }
                // A failed host lookup is treated as a possible loss of connection. The connection
                // is rechecked, and if it is up the same request is sent again.
                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected()) {
                        // Each retry enqueues a new call with no limit, so host failures that
                        // repeat while the device reports a connection keep reissuing the request.
                        getRequestAccount(name, email, password,confirmPassword,mAlphaID,token)
                    } else {
                        mActivity.runOnUiThread { NetworkConnectionUtil.showInternetDialog(mActivity,false,false) }
                    }
                } else {
                    // Any other failure, such as a timeout or a parse error, gets the generic
                    // request-failed message with no retry.
                    Utils.showRequestFailed(mActivity)
                }
            }
        })
    }


    // Login api hit
    fun loginApi(email : String, password: String,token: String?) {

        Log.e("hhhhhhhhhh", "loginApi: "+email+"\n"+token+"\nandroid\n"+Utils.getDeviceID(mActivity), )
        // Unlike getRequestAccount, which sends a null token empty, toString() sends the text
        // "null".
        mAPIServiceInterface?.loginApi(email,token.toString(), Utils.getDeviceID(mActivity),"android", password)?.enqueue(object : Callback<LoginResponse> {
            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                mActivity.runOnUiThread { Utils.hideProgressDialog() }

                val mLoginResponse = response.body()
                // On success the stored token and user must be written before leaving the screen,
                // which is why the navigation comes last in this branch.
                if (mLoginResponse != null && mLoginResponse.code == 200 && mLoginResponse.status == true) {

                    // The !! requires a successful reply to carry data.token. This stored value is
                    // the one every authenticated call below reads back.
                    PrefData.setStringPrefs(mActivity, "key_bearer_token", mLoginResponse.data?.token!!)
                    // The user model is stored only when present, so with a null user the model
                    // already in PrefData is left in place.
                    val user = mLoginResponse.data!!.user
                    if (user != null) {
                        PrefData.setUserDetailModel(mActivity,"key_user_detail_model", user)
                    }
                    CommonUtils.performIntentFinish(mActivity,HomeActivity::class.java)
                }
                else if (mLoginResponse != null && mLoginResponse.code == 200 && mLoginResponse.status == false) {
                    // This exact server string is mapped to the app's R.string.invalid_email text.
                    // Any other error is shown as the server sent it.
                    if(mLoginResponse.error?.errorMessage?.message?.get(0) == "Wrong Username or Password") {
                        mAlertAppDialog?.alertAppDialog(mActivity.getString(R.string.invalid_email))
                    }
                    else{
                        mAlertAppDialog?.alertAppDialog(mLoginResponse.error?.errorMessage?.message?.get(0).toString())
                    }
                }
                else
                    mAlertAppDialog?.alertAppDialog(mLoginResponse?.error?.errorMessage?.message?.get(0).toString())
                Log.e("", "")
            }

            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread { Utils.hideProgressDialog() }
                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected()) {
                        // Passes the arguments in the declared order email, password, token, so
                        // the retry sends the same token text.
                        loginApi(email,  password, token)
                    } else {
                        mActivity.runOnUiThread { NetworkConnectionUtil.showInternetDialog(mActivity,false,false) }
                    }
                }
                else{
                    Utils.showRequestFailed(mActivity)
                }
            }

        })
    }


    /**
     * Asks the server to handle a forgotten password for email. Unlike login, success is code 201,
     * and code 422 maps to the "emailExist" dialog whatever its status. The third argument of
     * forgotAlertDialog tags which outcome is shown.
     */
    fun getFpApi(email: String) {

        mAPIServiceInterface?.forgotPasswordApi(email)?.enqueue(object : Callback<Password> {
            override fun onResponse(call: Call<Password>, response: Response<Password>) {
                mActivity.runOnUiThread {
                    Utils.hideProgressDialog() }

                val mPassword = response.body()
                if (mPassword != null && mPassword.code == 201 && mPassword.status == true) {
                    mAlertAppDialog?.forgotAlertDialog(mActivity.getString(R.string.password_rest_link),"success")
                }

                else if (mPassword != null && mPassword.code == 422) {
                        // Any other reply, including a null body, falls to the "error" tag below.
                        mAlertAppDialog?.forgotAlertDialog(mActivity.getString(R.string.password_error), "emailExist")
                }
                else
                    mAlertAppDialog?.forgotAlertDialog(mActivity.getString(R.string.oops_something_went_Wrong),"error")
                Log.e("", "")
            }

            override fun onFailure(call: Call<Password>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread { Utils.hideProgressDialog() }
                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected()) {
                        getFpApi(email)
                    } else {
                        mActivity.runOnUiThread { NetworkConnectionUtil.showInternetDialog(mActivity,false,false) }
                    }
                }
                else{
                    Utils.showRequestFailed(mActivity)
                }
            }

        })
    }

    /**
     * Sends the current and new password with the stored bearer token. Success is code 201 with
     * status true, and that branch casts mActivity to UpdatePasswordActivity, so on success this
     * must run from that activity.
     */
    fun getChangePwdApi(mPwd : String,mChangePwd : String) {

        mAPIServiceInterface?.changePasswordApi("Bearer " + PrefData.getStringPrefs(mActivity, "key_bearer_token"), mPwd,mChangePwd)?.enqueue(object : Callback<Password> {
            override fun onResponse(call: Call<Password>, response: Response<Password>) {
                mActivity.runOnUiThread { Utils.hideProgressDialog() }
                val mPassword = response.body()
                if (mPassword != null && mPassword.code == 201 && mPassword.status == true) {
                    (mActivity as UpdatePasswordActivity).clearText()
                    mAlertAppDialog?.alertAppDialog(mActivity.getString(R.string.password_reset_successfully))
                }
                else {
                    // Every other reply, including a null body, shows the first server error
                    // message or the text "null".
                    mAlertAppDialog?.alertAppDialog(mPassword?.error?.errorMessage?.message?.get(0).toString())
                }
                Log.e("", "")
            }
            override fun onFailure(call: Call<Password>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread { Utils.hideProgressDialog() }
                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected()) {
                        getChangePwdApi(mPwd, mChangePwd)
                    } else {
                        mActivity.runOnUiThread { NetworkConnectionUtil.showInternetDialog(mActivity,false,false) }
                    }
                }
                else{
                    Utils.showRequestFailed(mActivity)
                }
            }

        })
    }


    /**
     * Sends deviceToken, this device's ID and "android" with the bearer token. On success it only
     * calls the listener set through getOnLogout; this method itself clears no stored preferences.
     */
    fun getLogoutApi(deviceToken : String) {
        val stringPrefs = PrefData.getStringPrefs(mActivity, "key_bearer_token")
        // The !! means a stored bearer token is required. Without one, this throws before any call
        // is enqueued.
        mAPIServiceInterface?.logoutApi( "Bearer " + stringPrefs!!,deviceToken,Utils.getDeviceID(mActivity),"android")?.enqueue(object : Callback<LogoutResponse> {
            override fun onResponse(call: Call<LogoutResponse>, response: Response<LogoutResponse>) {
                mActivity.runOnUiThread {
                    Utils.hideProgressDialog() }
                val mLogout = response.body()
                if (mLogout != null && mLogout.code == 200 && mLogout.status == true) {
                    listener?.getOnLogout()
                }
                else if (mLogout != null && mLogout.status == false) {
                    mAlertAppDialog?.alertAppDialog("Something went wrong Please try again")
                }
            }

            override fun onFailure(call: Call<LogoutResponse>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread { Utils.hideProgressDialog() }
                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected()) {
                        getLogoutApi(deviceToken)
                    } else {
                        mActivity.runOnUiThread { NetworkConnectionUtil.showInternetDialog(mActivity,false,false) }
                    }
                }
                else{
                    Utils.showRequestFailed(mActivity)
                }
            }

        })
    }


    /**
     * The request carries only the bearer token, no on/off value. The listener is passed in for
     * each call rather than stored, so a retry reuses the same listener.
     */
    fun getNotificationApi(listener: OnNotificationChangeListener) {

        val stringPrefs = PrefData.getStringPrefs(mActivity, "key_bearer_token")
        mAPIServiceInterface?.notificationOnOffApi("Bearer " + stringPrefs!!)?.enqueue(object : Callback<NotificationResponse> {
            override fun onResponse(call: Call<NotificationResponse>, response: Response<NotificationResponse>) {
                mActivity.runOnUiThread {
                    Utils.hideProgressDialog() }
                // Applies the same rules as logout: code 200 with status true calls the listener,
                // status false shows a fixed message, and a null body shows nothing.
                if (response.body() != null && response.body()?.code == 200 && response.body()?.status == true) {
                    listener.getOnNotificationChangeListener()
                }
                else if (response.body() != null && response.body()?.status == false) {
                    mAlertAppDialog?.alertAppDialog("Something went wrong Please try again")
                }
            }

            override fun onFailure(call: Call<NotificationResponse>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread { Utils.hideProgressDialog() }
                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected()) {
                        getNotificationApi(listener)
                    } else {
                        mActivity.runOnUiThread {
                            NetworkConnectionUtil.showInternetDialog(mActivity,false,false) }
                    }
                }
                else{
                    Utils.showRequestFailed(mActivity)
                }
            }

        })
    }


    /**
     * Every field arrives as a RequestBody part built by the caller. Success is code 201 with
     * status true; the returned user then replaces the stored user model and the listener receives
     * "success".
     */
    fun getUpdateProfileWithoutImageApi(name : RequestBody, dob : RequestBody, alphaID : RequestBody,
                                        mobile : RequestBody,city : RequestBody,state : RequestBody ,listener: GetProfileListener,website: RequestBody,
                                        description: RequestBody,job_title: RequestBody,university_college_attended: RequestBody,place_of_employment: RequestBody) {
        val stringPrefs = PrefData.getStringPrefs(mActivity, "key_bearer_token")
        // The argument order differs from this method's own parameters: listener is not sent, and
        // website, description, job_title, university_college_attended and place_of_employment
        // follow state.
        mAPIServiceInterface?.getUpdateProfileWithoutImage("Bearer " + stringPrefs!!,
            name,dob,alphaID,mobile,city,state,website,  description,job_title,university_college_attended,
            place_of_employment)?.enqueue(object : Callback<LoginResponse> {
            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                mActivity.runOnUiThread {
                    Utils.hideProgressDialog() }
                val mLoginResponse = response.body()
                if (mLoginResponse != null && mLoginResponse.code == 201 && mLoginResponse.status == true) {
                    // The !! requires a successful reply to include data.user.
                    PrefData.setUserDetailModel(mActivity,"key_user_detail_model", mLoginResponse.data?.user!!)
                    listener.getProfileListener("success")
                }
                else if (mLoginResponse != null && mLoginResponse.status == false) {
                    // A null body, or status true with a code other than 201, leaves the listener
                    // uncalled and shows no dialog.
                    mAlertAppDialog?.alertAppDialog("Something went wrong Please try again")
                }
            }
            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread { Utils.hideProgressDialog() }
                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected()) {
                        getUpdateProfileWithoutImageApi(name, dob, alphaID,mobile,city,state,listener,website,description,job_title,
                            university_college_attended,place_of_employment )
                    } else {
                        mActivity.runOnUiThread { NetworkConnectionUtil.showInternetDialog(mActivity,false,false) }
                    }
                }
                else{
                    Utils.showRequestFailed(mActivity)
                }
            }

        })
    }

    /**
     * Follows the same flow as getUpdateProfileWithoutImageApi, with the image part sent right
     * after the token.
     */
    fun getUpdateProfileApi(image: MultipartBody.Part, name : RequestBody, dob : RequestBody, alphaID : RequestBody,mobile : RequestBody,city : RequestBody,state : RequestBody ,listener: GetProfileListener,website: RequestBody,
                            description: RequestBody,job_title: RequestBody,university_college_attended: RequestBody,place_of_employment: RequestBody) {
        val stringPrefs = PrefData.getStringPrefs(mActivity, "key_bearer_token")
        mAPIServiceInterface?.getUpdateProfile("Bearer " + stringPrefs!!, image,
            name,dob,alphaID,mobile,city,state,website,  description,job_title,university_college_attended,
            place_of_employment)?.enqueue(object : Callback<LoginResponse> {
            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                mActivity.runOnUiThread {
                    Utils.hideProgressDialog() }
                val mLoginResponse = response.body()
                if (mLoginResponse != null && mLoginResponse.code == 201 && mLoginResponse.status == true) {
                    PrefData.setUserDetailModel(mActivity,"key_user_detail_model", mLoginResponse.data?.user!!)
                    listener.getProfileListener("success")
                }
                else if (mLoginResponse != null && mLoginResponse.status == false) {
                    mAlertAppDialog?.alertAppDialog("Something went wrong Please try again")
                }
            }

            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread { Utils.hideProgressDialog() }
                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected()) {
                        // The retry sends the same MultipartBody.Part and RequestBody objects
                        // again instead of building new ones.
                        getUpdateProfileApi(image, name, dob, alphaID,mobile,city,state,listener,website,description,job_title,
                            university_college_attended,place_of_employment )
                    } else {
                        mActivity.runOnUiThread { NetworkConnectionUtil.showInternetDialog(mActivity,false,false) }
                    }
                }
                else{
                    Utils.showRequestFailed(mActivity)
                    }
            }

        })
    }

    /**
     * Stores id before sending, so a later replay from getNetworkListener asks for this same
     * profile.
     */
    fun getOtherUserProfile(id: String) {
        this.id = id
        // Unlike the other authenticated calls, the token is read with a "" default instead of !!,
        // so a missing token does not throw here.
        val stringPrefs = PrefData.getStringPrefs(mActivity, "key_bearer_token", "")
        mAPIServiceInterface?.getOtherUserProfile("Bearer $stringPrefs",id)
                ?.enqueue(object : Callback<OtherUserProfileResponse> {
                    override fun onResponse(call: Call<OtherUserProfileResponse>, response: Response<OtherUserProfileResponse>) {
                        // Every reply takes the progress dialog down; a refused one is shown as a
                        // failure.
                        mActivity.runOnUiThread { Utils.hideProgressDialog() }
                        if (response.body() != null && response.body()!!.code == 200 && response.body()!!.status == true) {
                            // Only this branch passes data to the registered listener. A refused
                            // reply shows the generic request-failed message instead.
                            mGetOtherUserProfileListener?.getOtherUserProfileListener(response.body()!!.data)
                        } else {
                            Utils.showRequestFailed(mActivity)
                        }
                    }
                    override fun onFailure(call: Call<OtherUserProfileResponse>, t: Throwable) {
                        call.cancel()
                        mActivity.runOnUiThread { Utils.hideProgressDialog() }
                        if (t is UnknownHostException) {
                            NetworkConnectionUtil.checkConnection()
                            if (NetworkConnectionUtil.isConnected()) {
                                getOtherUserProfile(id)
                            } else {
                                // Remembered so the request can be retried from getNetworkListener
                                mApiType = "otherUserProfile"
                                // The third showInternetDialog argument is true only here, in the
                                // one request that getNetworkListener can replay.
                                mActivity.runOnUiThread { NetworkConnectionUtil
                                        .showInternetDialog(mActivity,false,true) }
                            }
                        }
                        else{
                            Utils.showRequestFailed(mActivity)
                        }
                    }
                })
    }

    /**
     * Only stores the listener that getLogoutApi calls on success, despite the getter-like name.
     * Passing null stops those callbacks.
     */
    fun getOnLogout(listener: OnLogoutSuccessListener?) {
        this.listener = listener
    }

    /**
     * Only stores the listener that receives the data from getOtherUserProfile. Passing null makes
     * later successful fetches go nowhere.
     */
    fun getOtherUserProfileListener(mGetOtherUserProfileListener: GetOtherUserProfileListener?) {
        this.mGetOtherUserProfileListener = mGetOtherUserProfileListener
    }

    /**
     * Runs when NetworkConnectionUtil reports a network event to this listener. Only the
     * other-user-profile request is replayed, and only if its last failure found no connection;
     * every other request shows the internet dialog and stops.
     */
    override fun getNetworkListener(isEventClick: Boolean) {
        // With isEventClick false nothing runs. With it true, the replay uses the id saved by the
        // most recent getOtherUserProfile call.
        if (isEventClick && mApiType == "otherUserProfile") {
            getOtherUserProfile(id)
        }
    }
}

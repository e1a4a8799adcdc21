/*
 * Sends the guest-side requests (token registration, message list and detail, feature list,
 * contact form) through the Retrofit service and hands each result to a registered listener or
 * straight to the activity. Every request is enqueued asynchronously and counts as successful only
 * when the body is non-null, its code is 200 and its status is true. On an UnknownHostException
 * the connection is checked again: if it is up, the same request is resent at once; otherwise the
 * no-internet dialog is shown. The message requests store their arguments and a tag in fields so
 * that getNetworkListener can resend them after a click on that dialog. Listeners must be set with
 * guestListener and getMessageAlertListener before responses arrive, or the results are dropped by
 * the null-safe calls.
 */
package com.daldano.controller.retrofit.apiServicesClass.guestServiceClass

import android.app.Activity
import com.daldano.controller.interfaces.guestListeners.GuestListener
import com.daldano.controller.interfaces.homeListeners.messageAlert.MessageAlertListener
import com.daldano.controller.interfaces.networkListener.NetworkListener
import com.daldano.controller.retrofit.retrofitClientUtils.ApiUtils
import com.daldano.controller.retrofit.retrofitInterface.ApiServiceInterface
import com.daldano.controller.retrofit.retrofitModel.guest.GuestHomeModel
import com.daldano.controller.retrofit.retrofitModel.guest.GuestResponse
import com.daldano.controller.retrofit.retrofitModel.guest.contactUs.ContactUsResponse
import com.daldano.controller.retrofit.retrofitModel.guest.guestToken.GuestTokenResponse
import com.daldano.controller.retrofit.retrofitModel.messageAlert.messageDetail.MessageDetailResponse
import com.daldano.controller.retrofit.retrofitModel.messageAlert.messageList.MessageListResponse
import com.daldano.controller.utils.CommonUtils
import com.daldano.controller.utils.NetworkConnectionUtil
import com.daldano.controller.utils.NetworkConnectionUtil.Companion.isConnected
import com.daldano.controller.utils.Utils
import com.daldano.model.homeModel.messageModel.MessageAlertModel
import com.daldano.view.activities.guest.GuestHomeActivity
import com.daldano.view.activities.guest.contactUs.ContactUsActivity
import java.net.UnknownHostException
import java.util.ArrayList
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity is used for the device ID, toasts, dialogs, navigation and runOnUiThread, so it
 * must stay valid until every enqueued callback has run.
 */
class GuestServiceClass(val mActivity: Activity) :  NetworkListener {
    /**
     * Fetched once per instance; if it is null, each call?.enqueue is skipped, so no request is
     * sent and no callback ever fires.
     */
    private var mAPIServiceInterface: ApiServiceInterface? = ApiUtils.getApiService()
    /**
     * Receives the feature list; while null, both the success and the error results are discarded.
     */
    private var guestListListener: GuestListener?=null
    private var mMessageAlertListener: MessageAlertListener?=null
    /**
     * Selects what getNetworkListener resends: "messageAlertList", "messageDetail", or anything
     * else for the feature list. It is only written in the offline branches and is never cleared,
     * so it keeps its last value across later requests.
     */
    private var mApiType:String=""
    /**
     * mLimit, mPage, mSearch and mId hold the last arguments so that a resend repeats the same
     * page or message.
     */
    private var mLimit:String=""
    private var mPage:String=""
    private var mSearch:String=""
    private var mId:String=""



    init {
        // Hands this instance to NetworkConnectionUtil as its NetworkListener at construction,
        // before any request is made.
        NetworkConnectionUtil.getNetworkListener(this)
    }

    @Throws(Exception::class)
    fun sendGuestTokenToServer(mToken: String) {

        // Sends the fixed platform string "android", the token and the device ID from Utils.
        val call = mAPIServiceInterface?.getGuestTokenApi(
            "android", mToken,
            Utils.getDeviceID(mActivity)
        )

        call?.enqueue(object : Callback<GuestTokenResponse> {
            override fun onResponse(
                call: Call<GuestTokenResponse>,
                response: Response<GuestTokenResponse>
            ) {
                // The progress dialog is dismissed on success and on error alike, before the body
                // is checked.
                Utils.hideProgressDialog()
                val mResponse = response.body()
                // Example: a body with code 200 but status false fails this test and leads to the
                // "Server error." toast, as does a null body.
                val responseStatus = mResponse != null && mResponse.code == 200
                if (responseStatus && mResponse.status == true) {

                    // Navigation to GuestHomeActivity happens only on this fully successful path.
                    CommonUtils.performIntentFinish(
                        mActivity,
                        GuestHomeActivity::class.java
                    )


                } else {
                    Utils.showToast(mActivity, "Server error.")
                }
            }

            override fun onFailure(call: Call<GuestTokenResponse>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread(Runnable {
                    Utils.hideProgressDialog()
                })

                // Only a host lookup failure is treated as a connectivity problem; any other
                // throwable goes to showRequestFailed.
                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (isConnected)
                        sendGuestTokenToServer(mToken)
                    else {
                        mActivity.runOnUiThread(Runnable {
                            // isListenerActivated is false here, which matches getNetworkListener
                            // never resending the token: the user has to send it again.
                            NetworkConnectionUtil.showInternetDialog(
                                mActivity,
                                isInternetConnected = false,
                                isListenerActivated = false
                            )
                        })
                    }

                } else {
                    // A resend would fail the same way, so the failure is shown instead.
                    Utils.showRequestFailed(mActivity)
                }
            }
        })
    }

    @Throws(Exception::class)
    fun getMessageAlertApi(limit: String, page: String, search: String) {
        // Stored before enqueueing so that a later resend from getNetworkListener uses the same
        // limit, page and search.
        mLimit = limit
        mPage = page
        mSearch = search


        val call = mAPIServiceInterface?.getGuestMessageListApi(limit,page,search)
        call?.enqueue(object : Callback<MessageListResponse> {
            override fun onResponse(
                call: Call<MessageListResponse>,
                response: Response<MessageListResponse>
            ) {
                val mResponse = response.body()
                // Built before the status test so that the error path still delivers a list, which
                // is empty.
                val messageList: ArrayList<MessageAlertModel> = ArrayList()
                val responseStatus = mResponse != null && mResponse.code == 200
                if (responseStatus && mResponse.status == true) {

                    // The nested data list is asserted non-null. Each server item is copied field
                    // by field into a MessageAlertModel, keeping the order.
                    for (i in mResponse.data?.data!!.indices) {
                        val mData = mResponse.data!!.data!![i]
                        val messageModel = MessageAlertModel()
                        messageModel.createdAt= mData?.createdAt
                        messageModel.id= mData?.id
                        messageModel.details= mData?.details
                        messageModel.name= mData?.name
                        messageModel.image= mData?.image
                        // Kotlin's toString on a nullable value yields the text "null" when roles
                        // is null, so roles is never null in the model.
                        messageModel.roles= mData?.roles.toString()
                        messageList.add(messageModel)
                    }
                    // No next page means this is the last page
                    if(mResponse.data!!.nextPageUrl == null){
                        // The third argument true marks the last page. For example, page "3" with
                        // a null nextPageUrl sends true, while any URL sends false.
                        mMessageAlertListener?.getMessageAlertListener("success", messageList, true)
                    }else{
                        mMessageAlertListener?.getMessageAlertListener("success", messageList, false)
                    }

                } else {
                    // The error path also passes true, the same flag as a last page, together with
                    // the empty list.
                    mMessageAlertListener?.getMessageAlertListener("error", messageList, true)
                }

            }

            override fun onFailure(call: Call<MessageListResponse>, t: Throwable) {
                call.cancel()

                mActivity.runOnUiThread(Runnable {
                    Utils.hideProgressDialog()
                })

                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (isConnected)
                        getMessageAlertApi(limit,page,search)
                    else {
                        // The tag is set only when the device is offline, so a dialog click
                        // resends the list with the stored mLimit, mPage and mSearch.
                        mApiType="messageAlertList"
                        mActivity.runOnUiThread(Runnable {
                            // isListenerActivated is true for the message and feature requests,
                            // the ones getNetworkListener can resend.
                            NetworkConnectionUtil.showInternetDialog(
                                mActivity,
                                isInternetConnected = false,
                                isListenerActivated = true
                            )
                        })
                    }

                } else {
                    Utils.showRequestFailed(mActivity)
                }
            }
        })
    }
    @Throws(Exception::class)
    fun getMessageDetailApi(id:String) {
        // Kept so that getNetworkListener can resend the detail request for the same id.
        mId=id
        val call = mAPIServiceInterface?.getGuestMessageDetailApi(id)
        call?.enqueue(object : Callback<MessageDetailResponse> {
            override fun onResponse(
                call: Call<MessageDetailResponse>,
                response: Response<MessageDetailResponse>
            ) {
                val mResponse = response.body()
                // The single detail item is wrapped in a one-element list so that it reuses the
                // list listener's signature.
                val messageList: ArrayList<MessageAlertModel> = ArrayList()
                val responseStatus = mResponse != null && mResponse.code == 200
                if (responseStatus && mResponse.status == true) {

                        val mData = mResponse.data
                        val messageModel = MessageAlertModel()
                        messageModel.createdAt= mData?.createdAt
                        messageModel.id= mData?.id
                        messageModel.details= mData?.details
                        messageModel.name= mData?.name
                        messageModel.image= mData?.image
                        messageModel.roles= mData?.roles.toString()
                        messageList.add(messageModel)
                    // The flag is always false for details, on success and on error alike.
                    mMessageAlertListener?.getMessageAlertListener("success", messageList, false)

                } else {
                    mMessageAlertListener?.getMessageAlertListener("error", messageList, false)
                }

            }

            override fun onFailure(call: Call<MessageDetailResponse>, t: Throwable) {
                call.cancel()

                mActivity.runOnUiThread(Runnable {
                    Utils.hideProgressDialog()
                })

                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (isConnected)
                        getMessageDetailApi(id)
                    else {
                        mApiType="messageDetail"
                        mActivity.runOnUiThread(Runnable {
                            NetworkConnectionUtil.showInternetDialog(
                                mActivity,
                                isInternetConnected = false,
                                isListenerActivated = true
                            )
                        })
                    }

                } else {
                    Utils.showRequestFailed(mActivity)
                }
            }
        })
    }

    @Throws(Exception::class)
    fun getGuestFeatureList() {
        // The arguments are fixed, so a resend needs no stored state.
        val call= mAPIServiceInterface?.getGuestFeaturesApi("100","","1")
        call?.enqueue(object : Callback<GuestResponse>{
            override fun onResponse(call: Call<GuestResponse>, response: Response<GuestResponse>) {
                val mResponse = response.body()
                val reponseStatus = mResponse != null && mResponse.code == 200
                if (reponseStatus && mResponse?.status == true) {
                    // The server's list is passed on unchanged; the inner data is asserted
                    // non-null.
                    guestListListener?.guestListener(mResponse.data?.data!!)
                }else{
                    // A failed status delivers an empty list instead of no callback, so the
                    // listener always hears back after a response.
                    val guestList= ArrayList<GuestHomeModel>()
                    guestListListener?.guestListener(guestList)
                }
            }

            override fun onFailure(call: Call<GuestResponse>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread(Runnable {
                    Utils.hideProgressDialog()
                })

                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (isConnected)
                        getGuestFeatureList()
                    else {
                        // No tag is set here; a click reaches getGuestFeatureList only through the
                        // else branch of getNetworkListener, that is, when mApiType does not hold
                        // a message tag.
                        mActivity.runOnUiThread(Runnable {
                            NetworkConnectionUtil.showInternetDialog(
                                mActivity,
                                isInternetConnected = false,
                                isListenerActivated = true
                            )
                        })
                    }

                } else {
                    Utils.showRequestFailed(mActivity)
                }
            }
        })
    }

    /**
     * Dismisses the progress dialog before the request is sent, not when the response arrives.
     */
    fun getContactUsApi(name: String, contactNo: String, email: String, message: String) {
        mActivity.runOnUiThread(Runnable { Utils.hideProgressDialog() })
        // The service takes email before contactNo, the reverse of this method's parameter order.
        val call = mAPIServiceInterface?.getContactUs(name, email, contactNo, message)
        call?.enqueue(object : Callback<ContactUsResponse> {
            override fun onResponse(
                call: Call<ContactUsResponse>,
                response: Response<ContactUsResponse>
            ) {
                val mResponse = response.body()
                val reponseStatus = mResponse != null && mResponse.code == 200
                if (reponseStatus && mResponse?.status == true) {
                    (mActivity as ContactUsActivity).clearText()
                    Utils.showDialog(mActivity, "Thanks, for contacting us")
                } else {
                    // The server's data is shown in a dialog only when its text form is not empty.
                    if (mResponse?.data.toString() != "")Utils.showDialog(mActivity, mResponse?.data.toString())
                }
            }

            override fun onFailure(call: Call<ContactUsResponse>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread(Runnable {
                    Utils.hideProgressDialog()
                })

                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (isConnected)
                        // A resend passes the arguments in this method's own order, so the swap to
                        // email-before-contactNo happens again inside the call.
                        getContactUsApi(name, contactNo, email, message)
                    else {
                        mActivity.runOnUiThread(Runnable {
                            NetworkConnectionUtil.showInternetDialog(
                                mActivity,
                                isInternetConnected = false,
                                isListenerActivated = false
                            )
                        })
                    }

                } else {
                    Utils.showRequestFailed(mActivity)
                }
            }
        })
    }

    /**
     * Same flow as getContactUsApi, but it calls getContactUsForHome and makes the same
     * ContactUsActivity cast on success.
     */
    fun getContactUsApiForHome(name: String, contactNo: String, email: String, message: String) {
        mActivity.runOnUiThread(Runnable { Utils.hideProgressDialog() })
        // The same email-before-contactNo reordering applies to this service call.
        val call = mAPIServiceInterface?.getContactUsForHome(name, email, contactNo, message)
        call?.enqueue(object : Callback<ContactUsResponse> {
            override fun onResponse(
                call: Call<ContactUsResponse>,
                response: Response<ContactUsResponse>
            ) {
                val mResponse = response.body()
                val reponseStatus = mResponse != null && mResponse.code == 200
                if (reponseStatus && mResponse?.status == true) {
                    (mActivity as ContactUsActivity).clearText()
                    Utils.showDialog(mActivity, "Thanks, for contacting us")
                } else {
                    if (mResponse?.data.toString() != "")Utils.showDialog(mActivity, mResponse?.data.toString())
                }
            }

            override fun onFailure(call: Call<ContactUsResponse>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread(Runnable {
                    Utils.hideProgressDialog()
                })

                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (isConnected)
                        getContactUsApiForHome(name, contactNo, email, message)
                    else {
                        mActivity.runOnUiThread(Runnable {
                            NetworkConnectionUtil.showInternetDialog(
                                mActivity,
                                isInternetConnected = false,
                                isListenerActivated = false
                            )
                        })
                    }

                } else {
                    Utils.showRequestFailed(mActivity)
                }
            }
        })
    }

    /**
     * Setter for the feature-list receiver; passing null stops delivery of the results.
     */
    fun guestListener(guestListListener: GuestListener?){
        this.guestListListener=guestListListener
    }
    /**
     * Must be called before getMessageAlertApi or getMessageDetailApi responds, or those results
     * are lost.
     */
    fun getMessageAlertListener(mMessageAlertListener:MessageAlertListener){
        this.mMessageAlertListener=mMessageAlertListener
    }
    /**
     * After a user click, the message request that met the no-internet dialog is sent again, and
     * otherwise the feature list. The token and contact dialogs replay nothing: as on their own
     * screens' offline dialogs, the user sends again.
     */
    override fun getNetworkListener(isEventClick: Boolean) {
        // Only a click resends anything. For example, after an offline detail request, mApiType is
        // "messageDetail" and the stored mId is sent again.
        if (isEventClick) {
            when (mApiType) {
                "messageAlertList" -> getMessageAlertApi(mLimit, mPage, mSearch)
                "messageDetail" -> getMessageDetailApi(mId)
                else -> getGuestFeatureList()
            }
        }
    }
}

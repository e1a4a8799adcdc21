/*
 * Fetches chat data from the backend over Retrofit and turns each response into the app's
 * ChatModel or GroupChatModel lists for registered listeners. Every request reads the bearer token
 * from PrefData and enqueues an asynchronous call. A successful body has code 200 and status true;
 * its items are copied field by field into models and, for most requests, reversed before
 * delivery. On an UnknownHostException a request is resent at once if NetworkConnectionUtil
 * reports a connection. Otherwise its name goes into mApiType and an internet dialog is shown, and
 * getNetworkListener later replays that request from the arguments saved in the shared fields.
 */
package com.daldano.controller.retrofit.apiServicesClass.chatServiceClass

import android.app.Activity
import android.graphics.Bitmap
import android.util.Log

import com.daldano.controller.interfaces.homeListeners.chat.groupChat.GetGalleryAttachmentListener
import com.daldano.controller.interfaces.homeListeners.chat.groupChat.GetGroupChatListener
import com.daldano.controller.interfaces.homeListeners.chat.oneToOneChat.OneToOneListener
import com.daldano.controller.interfaces.homeListeners.chat.oneToOneChat.RecentChatListener
import com.daldano.controller.interfaces.homeListeners.chat.uploadMedia.UploadMediaListener
import com.daldano.controller.interfaces.networkListener.NetworkListener
import com.daldano.controller.retrofit.retrofitClientUtils.ApiUtils
import com.daldano.controller.retrofit.retrofitInterface.ApiServiceInterface
import com.daldano.controller.retrofit.retrofitModel.chat.groupChat.chat.DataItem
import com.daldano.controller.retrofit.retrofitModel.chat.groupChat.chat.GroupChatResponse
import com.daldano.controller.retrofit.retrofitModel.chat.groupChat.galllery.AttachmentsResponse
import com.daldano.controller.retrofit.retrofitModel.chat.groupChat.replies.RepliesResponse
import com.daldano.controller.retrofit.retrofitModel.chat.oneToOneChat.RecentChatResponse
import com.daldano.controller.retrofit.retrofitModel.chat.oneToOneChat.markRead.MarkReadResponse
import com.daldano.controller.retrofit.retrofitModel.chat.oneToOneChat.oneToOneChat.OneToOneResponse
import com.daldano.controller.retrofit.retrofitModel.chat.uploadMedia.UploadMediaResponse
import com.daldano.controller.sharedPreferences.PrefData
import com.daldano.controller.utils.NetworkConnectionUtil
import com.daldano.controller.utils.Utils
import com.daldano.model.chatModel.ChatModel
import com.daldano.model.chatModel.GroupChatModel

import java.io.ByteArrayOutputStream
import java.net.UnknownHostException

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * One instance serves several screens' requests, but there is one slot per listener type and one
 * set of saved arguments. A later call therefore overwrites what an earlier one stored.
 */
class ChatServicesClass(val mActivity: Activity) : NetworkListener {

    /**
     * Listeners are set through the get...Listener methods near the end of the class. Each stays
     * null until set, and the safe calls then drop that request's result without error.
     */
    private var mOneToOneListener: OneToOneListener? = null
    private var mUploadMediaListener: UploadMediaListener? = null
    /**
     * The bitmap and imageName are kept only so that getNetworkListener can resend an upload that
     * failed offline. uploadMediaApi assigns both before it enqueues, so they are set whenever
     * mApiType is "uploadMedia".
     */
    private var mBitmap: Bitmap? = null
    private var groupChatListener: GetGroupChatListener? = null
    private var mRecentChatListener: RecentChatListener? = null
    /**
     * The id, limit and page of the latest call that takes them, shared by all request types. If
     * getReadChatNotification("7") runs after getChatReplyList("3"), a replay of "chatReplyList"
     * asks for id "7".
     */
    private var id: String = ""
    /**
     * Names the request waiting for connectivity. The values matched by getNetworkListener are
     * "groupChatList", "oneToOneChatApi", "chatReplyList", "recentChatList", "markReadApi" and
     * "uploadMedia".
     */
    private var mApiType: String = ""
    private var imageName: String = ""
    private var limit: Int = 50
    private var page: Int = 1

    /**
     * Stays nullable, so each request uses a safe call and does nothing if ApiUtils supplies no
     * service.
     */
    private var mAPIServiceInterface: ApiServiceInterface? = null

    /**
     * Hands this instance to NetworkConnectionUtil as a NetworkListener, so its getNetworkListener
     * method can be the reconnect callback.
     */
    init {
        NetworkConnectionUtil.getNetworkListener(this@ChatServicesClass)
        mAPIServiceInterface = ApiUtils.getApiService()
    }

    @Throws(Exception::class)
    fun getGroupChatList() {
        // The header value is "Bearer " followed by whatever is stored under key_bearer_token,
        // read fresh on each call so a newly saved token is picked up.
        val token = "Bearer " + PrefData.getStringPrefs(
            mActivity,
            "key_bearer_token", ""
        )
        // Unlike the recent and one-to-one requests, this one always sends the same fixed
        // arguments and takes no limit or page from the caller.
        mAPIServiceInterface?.getGroupChatList(token, "all", "200", "1")
            ?.enqueue(object : Callback<GroupChatResponse> {
                override fun onResponse(
                    call: Call<GroupChatResponse>,
                    response: Response<GroupChatResponse>
                ) {
                    val mResponse = response.body()
                    Log.e("TAG", "onResponse: $mResponse")
                    // A body counts as success only when code is 200 and status is true. Any other
                    // body reaches the listener as an empty history, so the wall stops waiting.
                    if (mResponse != null && mResponse.code == 200 && mResponse.status == true) {
                        val chatList: ArrayList<GroupChatModel> = ArrayList()
                        // The items come from the nested data.data list of the response body.
                        val dataList: List<DataItem?> = mResponse.data?.data!!

                        for (i in dataList.indices) {
                            val model = GroupChatModel()
                            // Kotlin's toString on a null value gives the text "null", so absent
                            // text fields become "null" strings. Fields assigned without toString,
                            // such as id, isRead and replyCount, stay nullable.
                            model.attachment = dataList[i]?.attachment.toString()
                            model.createdAt = dataList[i]?.createdAt.toString()
                            model.id = dataList[i]?.id
                            model.isRead = dataList[i]?.isRead
                            model.localMessageId = dataList[i]?.localMessageId.toString()
                            model.message = dataList[i]?.message.toString()
                            model.messageId = dataList[i]?.messageId.toString()
                            model.receiverId = dataList[i]?.receiverId
                            model.senderId = dataList[i]?.senderId
                            model.receiverImage = dataList[i]?.receiverImage.toString()
                            model.senderImage = dataList[i]?.senderImage.toString()
                            model.receiverImage = dataList[i]?.receiverImage.toString()
                            model.replyCount = dataList[i]?.replyCount
                            model.receiverName = dataList[i]?.receiverName.toString()
                            model.senderName = dataList[i]?.senderName.toString()
                            model.type = dataList[i]?.type.toString()
                            chatList.add(model)
                        }
                        // Reverses the order the server sent: a page received as [C, B, A] reaches
                        // the listener as [A, B, C].
                        chatList.reverse()
                        groupChatListener?.getGroupChatListener(chatList)
                    } else {
                        groupChatListener?.getGroupChatListener(ArrayList())
                    }
                }

                // Failure handling is shared by every request. It cancels the call, hides the
                // progress dialog on the UI thread, then retries, waits for connectivity or shows
                // the failure.
                override fun onFailure(call: Call<GroupChatResponse>, throwable: Throwable) {
                    // Cancelling marks the call as finished so it is not reused; the failure
                    // branches below start new calls instead.
                    call.cancel()
                    // Retrofit may run callbacks off the main thread, so dialog and view work is
                    // posted with runOnUiThread.
                    mActivity.runOnUiThread { Utils.hideProgressDialog() }
                    // Only a host lookup failure is treated as a connectivity problem. Timeouts
                    // and other errors fall to the else branch.
                    if (throwable is UnknownHostException) {
                        NetworkConnectionUtil.checkConnection()
                        // checkConnection refreshes the state that isConnected reads. If the
                        // device still has a network, the lookup failure is taken as transient and
                        // the same request is sent again at once.
                        if (NetworkConnectionUtil.isConnected()) {
                            getGroupChatList()
                        } else {
                            // The request is recorded rather than resent, so getNetworkListener
                            // can run it when the internet dialog reports a user action.
                            mApiType = "groupChatList"
                            mActivity.runOnUiThread {
                                NetworkConnectionUtil.showInternetDialog(mActivity, false, true)
                            }
                        }
                    } else {
                        // A resend would fail the same way, so the failure is shown instead, and
                        // the wall stops waiting for its history.
                        Utils.showRequestFailed(mActivity)
                        mActivity.runOnUiThread { groupChatListener?.getGroupChatListener(ArrayList()) }
                    }
                }

            })
    }

    /**
     * The listener is passed per call instead of stored, so results go only to this caller.
     * Non-success bodies produce no callback.
     */
    @Throws(Exception::class)
    fun getAttachmentsList(
        type: String,
        mAttachmentListener: GetGalleryAttachmentListener
    ) {
        val token = "Bearer " + PrefData.getStringPrefs(
            mActivity,
            "key_bearer_token", ""
        )
        mAPIServiceInterface?.getGalleryAttachments(token, type)
            ?.enqueue(object : Callback<AttachmentsResponse> {
                override fun onResponse(
                    call: Call<AttachmentsResponse>,
                    response: Response<AttachmentsResponse>
                ) {
                    val mResponse = response.body()
                    if (mResponse != null && mResponse.code == 200 && mResponse.status == true) {
                        val dataList = mResponse.data?.data
                        // The list handed over is data.data as received, with no mapping or
                        // reversal, and may be null when the body has no data.
                        mAttachmentListener.getAttachmentListener(dataList)
                    }
                }

                override fun onFailure(call: Call<AttachmentsResponse>, throwable: Throwable) {
                    call.cancel()
                    mActivity.runOnUiThread { Utils.hideProgressDialog() }
                    if (throwable is UnknownHostException) {
                        NetworkConnectionUtil.checkConnection()
                        if (NetworkConnectionUtil.isConnected()) {
                            // The retry reuses this call's type and listener, captured by the
                            // callback.
                            getAttachmentsList(type, mAttachmentListener)
                        } else {
                            mApiType = "attachmentList"
                            mActivity.runOnUiThread {
                                NetworkConnectionUtil.showInternetDialog(mActivity, false, true)
                            }
                        }
                    } else {
                        Utils.showRequestFailed(mActivity)
                    }
                }

            })
    }

    @Throws(Exception::class)
    fun getChatReplyList(id: String) {
        // Saved so that a replay from getNetworkListener asks for the same thread, until a later
        // call changes id.
        this.id = id
        val token = "Bearer " + PrefData.getStringPrefs(
            mActivity,
            "key_bearer_token", ""
        )
        // The id argument selects the message whose replies are fetched; the other arguments are
        // fixed as in getGroupChatList.
        mAPIServiceInterface?.getReplyChatList(token, "all", id, "200", "1")
            ?.enqueue(object : Callback<RepliesResponse> {
                override fun onResponse(
                    call: Call<RepliesResponse>,
                    response: Response<RepliesResponse>
                ) {
                    val mResponse = response.body()
                    if (mResponse != null && mResponse.code == 200 && mResponse.status == true) {
                        val chatList: ArrayList<GroupChatModel> = ArrayList()

                        // Reply items use the DataItem model of the replies package, which has the
                        // same field names as the group chat item.
                        val dataList: List<com.daldano.controller.retrofit.retrofitModel.chat.groupChat.replies.DataItem?>? =
                            mResponse.data?.reply?.data

                        // The parent message is added after the replies, so it comes first once reversed
                        val groupChatModel = GroupChatModel()
                        groupChatModel.replyCount = mResponse.data?.message?.replyCount
                        groupChatModel.attachment = mResponse.data?.message?.attachment.toString()
                        groupChatModel.createdAt = mResponse.data?.message?.createdAt.toString()
                        groupChatModel.id = mResponse.data?.message?.id
                        groupChatModel.isRead = mResponse.data?.message?.isRead
                        groupChatModel.localMessageId =
                            mResponse.data?.message?.localMessageId.toString()
                        groupChatModel.message = mResponse.data?.message?.message.toString()
                        groupChatModel.messageId = mResponse.data?.message?.messageId.toString()
                        groupChatModel.receiverId = mResponse.data?.message?.receiverId
                        groupChatModel.senderId = mResponse.data?.message?.senderId
                        groupChatModel.receiverImage = mResponse.data?.message?.receiverImage.toString()
                        groupChatModel.senderImage = mResponse.data?.message?.senderImage.toString()
                        groupChatModel.receiverImage = mResponse.data?.message?.receiverImage.toString()
                        groupChatModel.replyCount = mResponse.data?.message?.replyCount
                        groupChatModel.receiverName = mResponse.data?.message?.receiverName.toString()
                        groupChatModel.senderName = mResponse.data?.message?.senderName.toString()
                        groupChatModel.type = mResponse.data?.message?.type.toString()

                        // Each reply is mapped with the same field copy as in getGroupChatList.
                        for (i in dataList!!.indices) {
                            val model = GroupChatModel()
                            model.attachment = dataList[i]?.attachment.toString()
                            model.createdAt = dataList[i]?.createdAt.toString()
                            model.id = dataList[i]?.id
                            model.isRead = dataList[i]?.isRead
                            model.localMessageId = dataList[i]?.localMessageId.toString()
                            model.message = dataList[i]?.message.toString()
                            model.messageId = dataList[i]?.messageId.toString()
                            model.receiverId = dataList[i]?.receiverId
                            model.senderId = dataList[i]?.senderId
                            model.receiverImage = dataList[i]?.receiverImage.toString()
                            model.senderImage = dataList[i]?.senderImage.toString()
                            model.receiverImage = dataList[i]?.receiverImage.toString()
                            model.replyCount = dataList[i]?.replyCount
                            model.receiverName = dataList[i]?.receiverName.toString()
                            model.senderName = dataList[i]?.senderName.toString()
                            model.type = dataList[i]?.type.toString()
                            chatList.add(model)
                        }
                        // Replies received as [R2, R1] become [R2, R1, P] with the parent P
                        // appended, and [P, R1, R2] after reversing.
                        chatList.add(groupChatModel)
                        chatList.reverse()
                        // Replies use the same groupChatListener as getGroupChatList, so whichever
                        // screen registered last receives them.
                        groupChatListener?.getGroupChatListener(chatList)
                    }

                }

                // Here id is this method's parameter, not the field, so an immediate retry keeps
                // this call's id even if the field changed meanwhile.
                override fun onFailure(call: Call<RepliesResponse>, throwable: Throwable) {
                    call.cancel()
                    mActivity.runOnUiThread { Utils.hideProgressDialog() }
                    if (throwable is UnknownHostException) {
                        NetworkConnectionUtil.checkConnection()
                        if (NetworkConnectionUtil.isConnected()) {
                            getChatReplyList(id)
                        } else {
                            mApiType = "chatReplyList"
                            mActivity.runOnUiThread {
                                NetworkConnectionUtil.showInternetDialog(mActivity, false, true)
                            }
                        }
                    } else {
                        Utils.showRequestFailed(mActivity)
                    }

                }
            })
    }


    @Throws(Exception::class)
    fun getRecentChatListApi(limit: Int, page: Int) {
        // Stored for replay only; the request below uses the parameters directly.
        this.limit = limit
        this.page = page
        val token = "Bearer " + PrefData.getStringPrefs(
            mActivity,
            "key_bearer_token", ""
        )
        // Limit and page are sent as strings, for example limit 20 and page 2 become "20" and "2".
        mAPIServiceInterface?.getRecentChatList(token, limit.toString(), page.toString())
            ?.enqueue(object : Callback<RecentChatResponse> {
                override fun onResponse(
                    call: Call<RecentChatResponse>,
                    response: Response<RecentChatResponse>
                ) {
                    val mResponse = response.body()
                    if (mResponse != null && mResponse.code == 200 && mResponse.status == true) {
                        val chatList: ArrayList<ChatModel> = ArrayList()
                        val dataList: List<com.daldano.controller.retrofit.retrofitModel.chat.oneToOneChat.DataItem?> =
                            mResponse.data?.data!!

                        // Recent chat items use the DataItem model of the oneToOneChat package and
                        // are mapped into ChatModel.
                        for (i in dataList.indices) {
                            val model = ChatModel()
                            model.attachment = dataList[i]?.attachment.toString()
                            model.createdAt = dataList[i]?.createdAt.toString()
                            model.id = dataList[i]?.id
                            model.isRead = dataList[i]?.isRead
                            model.localMessageId = dataList[i]?.localMessageId.toString()
                            model.message = dataList[i]?.message.toString()
                            model.messageId = dataList[i]?.messageId.toString()
                            model.receiverId = dataList[i]?.receiverId
                            model.senderId = dataList[i]?.senderId
                            model.receiverImage = dataList[i]?.receiverImage.toString()
                            model.senderImage = dataList[i]?.senderImage.toString()
                            model.receiverImage = dataList[i]?.receiverImage.toString()
                            model.replyCount = dataList[i]?.replyCount
                            model.receiverName = dataList[i]?.receiverName.toString()
                            model.senderName = dataList[i]?.senderName.toString()
                            model.type = dataList[i]?.type.toString()
                            chatList.add(model)
                        }
                        // Unlike the other list requests, this list is passed on in the order
                        // received, without reversing.
                        mRecentChatListener?.getRecentChatList(chatList)
                    } else {
                        // A non-success body yields an empty list, so the listener is called even
                        // when nothing was fetched.
                        mRecentChatListener?.getRecentChatList(arrayListOf())
                    }
                }

                override fun onFailure(call: Call<RecentChatResponse>, throwable: Throwable) {
                    call.cancel()
                    mActivity.runOnUiThread { Utils.hideProgressDialog() }
                    if (throwable is UnknownHostException) {
                        NetworkConnectionUtil.checkConnection()
                        if (NetworkConnectionUtil.isConnected()) {
                            // Retries with this call's limit and page, captured by the callback,
                            // not the shared fields.
                            getRecentChatListApi(limit, page)
                        } else {
                            mApiType = "recentChatList"
                            mActivity.runOnUiThread {
                                NetworkConnectionUtil.showInternetDialog(mActivity, false, true)
                            }
                        }
                    } else {
                        Utils.showRequestFailed(mActivity)
                    }
                }
            })
    }

    @Throws(Exception::class)
    fun getOneToOneChatList(id: String, limit: Int, page: Int) {
        // All three arguments are stored before enqueueing so that a replay after reconnecting
        // fetches the same conversation page.
        this.limit = limit
        this.page = page
        this.id = id
        val token = "Bearer " + PrefData.getStringPrefs(
            mActivity,
            "key_bearer_token", ""
        )
        // The service receives token, limit, page and then the conversation id, in that order.
        mAPIServiceInterface?.getOneToOneChatApi(
            token,
            limit.toString(),
            page.toString(),
            id
        )
            ?.enqueue(object : Callback<OneToOneResponse> {
                override fun onResponse(
                    call: Call<OneToOneResponse>,
                    response: Response<OneToOneResponse>
                ) {
                    val mResponse = response.body()
                    if (mResponse != null && mResponse.code == 200 && mResponse.status == true) {
                        val chatList: ArrayList<ChatModel> = ArrayList()
                        val dataList: List<com.daldano.controller.retrofit.retrofitModel.chat.oneToOneChat.oneToOneChat.DataItem?> =
                            mResponse.data?.data!!

                        for (i in dataList.indices) {
                            val model = ChatModel()
                            model.attachment = dataList[i]?.attachment.toString()
                            model.createdAt = dataList[i]?.createdAt.toString()
                            model.id = dataList[i]?.id
                            model.isRead = dataList[i]?.isRead
                            model.localMessageId = dataList[i]?.localMessageId.toString()
                            model.message = dataList[i]?.message.toString()
                            model.messageId = dataList[i]?.messageId.toString()
                            model.receiverId = dataList[i]?.receiverId
                            model.senderId = dataList[i]?.senderId
                            model.receiverImage = dataList[i]?.receiverImage.toString()
                            model.senderImage = dataList[i]?.senderImage.toString()
                            model.receiverImage = dataList[i]?.receiverImage.toString()
                            model.replyCount = dataList[i]?.replyCount
                            model.receiverName = dataList[i]?.receiverName.toString()
                            model.senderName = dataList[i]?.senderName.toString()
                            model.type = dataList[i]?.type.toString()
                            chatList.add(model)
                        }
                        // Reversed like the group list, so a page received as [m3, m2, m1] is
                        // delivered as [m1, m2, m3].
                        chatList.reverse()
                        // Only a success body reaches mOneToOneListener; other bodies produce no
                        // callback.
                        mOneToOneListener?.getOneToOneListener(chatList)

                    }
                }

                override fun onFailure(call: Call<OneToOneResponse>, throwable: Throwable) {
                    call.cancel()
                    mActivity.runOnUiThread { Utils.hideProgressDialog() }
                    if (throwable is UnknownHostException) {
                        NetworkConnectionUtil.checkConnection()
                        if (NetworkConnectionUtil.isConnected()) {
                            getOneToOneChatList(id, limit, page)
                        } else {
                            mApiType = "oneToOneChatApi"
                            mActivity.runOnUiThread {
                                NetworkConnectionUtil.showInternetDialog(mActivity, false, true)
                            }
                        }
                    } else {
                        Utils.showRequestFailed(mActivity)
                    }

                }

            })
    }

    @Throws(Exception::class)
    fun uploadMediaApi(
        mBitmap: Bitmap,
        imageName: String
    ) {
        // Stored before the request so getNetworkListener can rebuild the upload if it fails
        // offline.
        this.imageName = imageName
        this.mBitmap = mBitmap

        val token = "Bearer " + PrefData.getStringPrefs(
            mActivity,
            "key_bearer_token", ""
        )

        // The bitmap is encoded as JPEG at quality 100 into memory, and the whole byte array
        // becomes the request body.
        val stream = ByteArrayOutputStream()
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        val byteArray: ByteArray = stream.toByteArray()

        val requestFBody = RequestBody.create("image/*".toMediaTypeOrNull(), byteArray)
        // The image goes in the multipart field "media", with imageName as the file name the
        // server sees.
        val uploadImage = MultipartBody.Part.createFormData("media", imageName, requestFBody)

        mAPIServiceInterface?.uploadChatMediaApi(token, uploadImage)
            ?.enqueue(object : Callback<UploadMediaResponse> {
                override fun onResponse(
                    call: Call<UploadMediaResponse>,
                    responseBody: Response<UploadMediaResponse>
                ) {
                    val mResponse = responseBody.body()
                    if (mResponse != null && mResponse.code == 200 && mResponse.status == true) {
                        // The server's media value is passed on as text together with the status
                        // "success". A null media value arrives as "null".
                        mUploadMediaListener?.getUploadMediaListener(
                            mResponse.data?.media.toString(),
                            "success"
                        )
                    }
                }

                override fun onFailure(call: Call<UploadMediaResponse>, throwable: Throwable) {
                    call.cancel()
                    mActivity.runOnUiThread { Utils.hideProgressDialog() }
                    if (throwable is UnknownHostException) {
                        NetworkConnectionUtil.checkConnection()
                        if (NetworkConnectionUtil.isConnected()) {
                            // The retry compresses the same bitmap again and builds a new
                            // multipart body.
                            uploadMediaApi(mBitmap, imageName)
                        } else {
                            mApiType = "uploadMedia"
                            mActivity.runOnUiThread {
                                NetworkConnectionUtil.showInternetDialog(mActivity, false, true)
                            }
                        }
                    } else {
                        Utils.showRequestFailed(mActivity)
                    }

                }
            })
    }

    /**
     * Sends the mark-read request for the given id. Its failure handling matches the other
     * requests, with "markReadApi" as the replay name.
     */
    fun getReadChatNotification(id: String) {
        this.id = id
        val token = "Bearer " + PrefData.getStringPrefs(
            mActivity,
            "key_bearer_token", ""
        )
        // The id is both sent and saved in the shared field, so a later replay of another id-based
        // request uses this value.
        mAPIServiceInterface?.getReadChat(token, id)
            ?.enqueue(object : Callback<MarkReadResponse> {
                override fun onResponse(
                    call: Call<MarkReadResponse>,
                    response: Response<MarkReadResponse>
                ) {
                    val mResponse = response.body()
                    if (mResponse != null && mResponse.code == 200 && mResponse.status == true) {
                        // The mark-read result is not used
                    }
                }

                override fun onFailure(call: Call<MarkReadResponse>, throwable: Throwable) {
                    call.cancel()
                    mActivity.runOnUiThread { Utils.hideProgressDialog() }
                    if (throwable is UnknownHostException) {
                        NetworkConnectionUtil.checkConnection()
                        if (NetworkConnectionUtil.isConnected()) {
                            // Retries with the id captured from this call.
                            getReadChatNotification(id)
                        } else {
                            mApiType = "markReadApi"
                            mActivity.runOnUiThread {
                                NetworkConnectionUtil.showInternetDialog(mActivity, false, true)
                            }
                        }
                    } else {
                        Utils.showRequestFailed(mActivity)
                    }
                }

            })
    }

    /**
     * These setters store the listener that the matching request notifies. Passing null removes
     * it, and later results for that request are dropped.
     */
    fun getGroupChatListener(groupChatListener: GetGroupChatListener?) {
        this.groupChatListener = groupChatListener
    }

    fun getRecentChatList(mRecentChatListener: RecentChatListener?) {
        this.mRecentChatListener = mRecentChatListener
    }

    fun getOneToOneListener(mOneToOneListener: OneToOneListener?) {
        this.mOneToOneListener = mOneToOneListener
    }

    fun getUploadMediaListener(mUploadMediaListener: UploadMediaListener?) {
        this.mUploadMediaListener = mUploadMediaListener
    }

    // Repeats the request that failed while there was no connection
    override fun getNetworkListener(isEventClick: Boolean) {
        // Only a call with isEventClick true replays anything; other calls leave mApiType as it
        // is.
        if (isEventClick) {
            // A name with no branch here, or an empty mApiType, matches nothing and does nothing.
            // The replay uses the saved shared fields, not the values of the failed call.
            when (mApiType) {
                "groupChatList" -> getGroupChatList()
                "oneToOneChatApi" -> getOneToOneChatList(id, limit, page)
                "chatReplyList" -> getChatReplyList(id)
                "recentChatList" -> getRecentChatListApi(limit, page)
                "markReadApi" -> getReadChatNotification(id)
                "uploadMedia" -> uploadMediaApi(mBitmap!!, imageName)
            }
        }
    }
}

/*
 * Sends the app's authenticated REST requests for the user record, directory, link lists,
 * documents, message alerts, news, configuration, event attendance and social links, and turns
 * each JSON reply into model objects passed to a registered listener. Each request method reads
 * the saved bearer token, enqueues one Retrofit call, and on reply checks the body's own code and
 * status fields before mapping anything. Listeners sit in single slots filled through the
 * get...Listener methods and have to be set before a reply arrives, or that reply is dropped. A
 * failure from an unresolved host either resends at once or, when offline, stores a replay key,
 * and getNetworkListener uses that key with the shared limit, page, search and id fields to send
 * the same request again.
 */
package com.daldano.controller.retrofit.apiServicesClass.homeServices

import android.app.Activity
import com.daldano.controller.interfaces.homeListeners.HomeListener
import com.daldano.controller.interfaces.homeListeners.alphaLinks.GetAlphaListListener
import com.daldano.controller.interfaces.homeListeners.directory.GetDirectoryListListener
import com.daldano.controller.interfaces.homeListeners.document.DocumentIdListener
import com.daldano.controller.interfaces.homeListeners.document.DocumentListener
import com.daldano.controller.interfaces.homeListeners.eventListener.IsEventAttendedListener
import com.daldano.controller.interfaces.homeListeners.messageAlert.MessageAlertListener
import com.daldano.controller.interfaces.homeListeners.newsListListener.NewsDetailListener
import com.daldano.controller.interfaces.homeListeners.newsListListener.NewsListListener
import com.daldano.controller.interfaces.homeListeners.socialLinkListener.GetSocialLinkListener
import com.daldano.controller.interfaces.networkListener.NetworkListener
import com.daldano.controller.retrofit.retrofitClientUtils.ApiUtils
import com.daldano.controller.retrofit.retrofitInterface.ApiServiceInterface
import com.daldano.controller.retrofit.retrofitModel.configuration.ConfigurationResponse
import com.daldano.controller.retrofit.retrofitModel.configuration.ownerConfiguration.OwnerConfigurationResponse
import com.daldano.controller.retrofit.retrofitModel.directory.DirectoryResponse
import com.daldano.controller.retrofit.retrofitModel.documents.DocumentListResponse
import com.daldano.controller.retrofit.retrofitModel.documents.documentById.DocumentIdResponse
import com.daldano.controller.retrofit.retrofitModel.eventAttended.EventAttendedResponse
import com.daldano.controller.retrofit.retrofitModel.homeScreen.alphaLink.AlphaLinkResponse
import com.daldano.controller.retrofit.retrofitModel.homeScreen.homeResponse.HomeResponse
import com.daldano.controller.retrofit.retrofitModel.login.User
import com.daldano.controller.retrofit.retrofitModel.messageAlert.messageDetail.MessageDetailResponse
import com.daldano.controller.retrofit.retrofitModel.messageAlert.messageList.MessageListResponse
import com.daldano.controller.retrofit.retrofitModel.newsTicker.NewsTickerResponse
import com.daldano.controller.retrofit.retrofitModel.newsTicker.newsTickerDetail.NewsDetailResponse
import com.daldano.controller.retrofit.retrofitModel.socialLinks.SocialLinksResponse
import com.daldano.controller.sharedPreferences.PrefData
import com.daldano.controller.utils.NetworkConnectionUtil
import com.daldano.controller.utils.Utils
import com.daldano.model.homeModel.alphaLinkModel.AlphaLinkModel
import com.daldano.model.homeModel.configurationModel.ConfigurationModel
import com.daldano.model.homeModel.configurationModel.OwnerConfigurationModel
import com.daldano.model.homeModel.directoryModel.DirectoryModel
import com.daldano.model.homeModel.documentModel.DocumentIdModel
import com.daldano.model.homeModel.documentModel.DocumentModel
import com.daldano.model.homeModel.messageModel.MessageAlertModel
import com.daldano.model.homeModel.newsModel.NewsListModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.UnknownHostException

/**
 * Keeps the Activity for preference reads, dialogs and UI-thread posts, and is itself the
 * NetworkListener passed to NetworkConnectionUtil in init, which is how stored offline requests
 * get replayed through getNetworkListener.
 */
class HomeServiceClass(private val mActivity: Activity): NetworkListener {

    /**
     * Each listener field holds one receiver. Registering again replaces the old one, and because
     * every call site uses ?., an empty slot makes the matching reply vanish without any error.
     */
    private var mHomeListener: HomeListener? = null
    private var mGetAlphaListListener: GetAlphaListListener? = null
    private var mGetDirectoryListListener: GetDirectoryListListener? = null
    /**
     * This one slot serves both the paged alert list and the single message detail, so the
     * receiver can tell the two apart only by the list contents and the boolean it gets.
     */
    private var mMessageAlertListener: MessageAlertListener? = null
    /**
     * Shared by getDocumentApi and getDocumentCategories. Both send "success" or "error" with a
     * DocumentModel list, so a screen that runs both has to track for itself which reply it is
     * reading.
     */
    private var mDocumentListener: DocumentListener? = null
    private var mDocumentIdListener: DocumentIdListener? = null
    private var mNewsListListener: NewsListListener? = null
    private var mNewsDetailListener: NewsDetailListener? = null
    private var mIsEventAttendedListener: IsEventAttendedListener? = null
    private var mGetSocialLinkListener: GetSocialLinkListener? = null

    /**
     * Replay key, written only when a request fails while offline. It is not cleared after a
     * replay, and its empty starting value matches no branch in getNetworkListener, so a retry
     * before any offline failure sends nothing.
     */
    private var mApiType: String = ""
    /**
     * mLimit, mPage and mSearch are shared by every paged method, and each call overwrites them,
     * so a replay uses whatever the latest paged call stored. mSearch is also the current search
     * text that the stale-reply checks compare against.
     */
    private var mLimit: String = ""
    private var mPage: String = ""
    private var mSearch: String = ""
    /**
     * Written by getDocumentApi (as the category id) and by every single-item method. The replays
     * for "document", "documentById", "messageDetail", "newsTickerDetail" and "IsEventAttended"
     * read it back.
     */
    private var mId: String = ""

    /**
     * There are two service instances. The main one gets a bearer header on every call. The owner
     * one is used only by getOwnerConfigurationApi and gets no header. Both are nullable: a null
     * service makes the request method return without sending and without calling any listener.
     */
    private val mAPIServiceInterface: ApiServiceInterface? = ApiUtils.getApiService()
    private val mOwnerApiServiceInterface: ApiServiceInterface? = ApiUtils.getOwnerApiService()

    /**
     * Runs during construction, so this instance is handed to NetworkConnectionUtil before any
     * request is sent.
     */
    init {
        NetworkConnectionUtil.getNetworkListener(this)
    }

    fun getMActivity(): Activity {
        return mActivity
    }

    fun getHomeApi() {
        // The token is read from preferences on every call rather than cached, so a token saved
        // after this object was built is still picked up.
        val bearerToken =
            PrefData.getStringPrefs(mActivity, "key_bearer_token", "")

        val getHomeApi = mAPIServiceInterface?.getHomeApi("Bearer $bearerToken")
        getHomeApi?.enqueue(object : Callback<HomeResponse> {
            override fun onResponse(call: Call<HomeResponse>, response: Response<HomeResponse>) {

                // Retrofit returns a null body for non-2xx HTTP replies, so an HTTP error falls
                // through the null-safe code check into the not-successful path. Success here also
                // needs the body's own code field to equal 200, not only a 2xx HTTP status.
                val homeResponse = response.body()
                val isRequestSuccessful = homeResponse?.code == 200

                // If the check fails, no listener is called, so the receiver learns nothing about
                // a rejected home request.
                if (isRequestSuccessful && homeResponse?.status == true) {

                    // Copies the reply's fields into a fresh User one by one. If homeResponse.data
                    // is null, every field comes out null except login and notify.
                    val user = User().apply {
                        role = homeResponse.data?.role
                        dob = homeResponse.data?.dob
                        createdAt = homeResponse.data?.createdAt
                        email = homeResponse.data?.email
                        id = homeResponse.data?.id
                        emailVerifiedAt = homeResponse.data?.emailVerifiedAt
                        mobile = homeResponse.data?.mobile
                        profileImage = homeResponse.data?.profileImage
                        updatedAt = homeResponse.data?.updatedAt
                        status = homeResponse.data?.status
                        // isLogin and isNotify become text by calling toString on a nullable
                        // value. true gives "true" and false gives "false", but a missing value
                        // gives the four-letter string "null", not a Kotlin null.
                        login = homeResponse.data?.isLogin.toString()
                        notify = homeResponse.data?.isNotify.toString()
                        name = homeResponse.data?.name
                        description = homeResponse.data?.description
                        website = homeResponse.data?.website
                        city = homeResponse.data?.city
                        state = homeResponse.data?.state
                        lifetimeNumber = homeResponse.data?.lifetimeNumber
                        idNumber = homeResponse.data?.idNumber
                        jobTitle = homeResponse.data?.jobTitle
                        placeOfEmployment = homeResponse.data?.placeOfEmployment
                        universityCollegeAttended =
                            homeResponse.data?.universityCollegeAttended
                        alphaId = homeResponse.data?.alphaId

                    }
                    // The listener gets only the new User. Keeping it anywhere is up to the
                    // receiver.
                    mHomeListener?.getHomeListener(user)

                }
            }

            // onFailure covers transport and parsing problems such as no route to the host or an
            // unreadable body. A reply that carries a server error code arrives in onResponse
            // instead.
            override fun onFailure(call: Call<HomeResponse>, t: Throwable) {

                // Marks this finished call as cancelled. Any resend below builds a brand-new Call,
                // so this one is never reused.
                call.cancel()

                // The progress dialog is hidden on the UI thread before any resend or internet
                // dialog, so a resend runs without the spinner the caller may have shown.
                mActivity.runOnUiThread(Runnable { Utils.hideProgressDialog() })

                // UnknownHostException is the only case treated as a connectivity problem.
                // checkConnection refreshes the state, then isConnected chooses between resending
                // now with the same arguments and storing a replay key for later.
                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected()) {
                        // Calling the public method again builds a new Call and reads the token
                        // afresh.
                        getHomeApi()
                    } else {
                        // Only the key is stored, because getHomeApi takes no arguments to replay.
                        mApiType = "home"
                        mActivity.runOnUiThread(Runnable {
                            NetworkConnectionUtil.showInternetDialog(mActivity, false, true)
                        })
                    }
                } else {
                    // A resend would fail the same way, so the failure is shown instead.
                    Utils.showRequestFailed(mActivity)
                }
            }

        })
    }

    /**
     * Requests one page of directory entries. limit and page go to the server as the given
     * strings, for example "10" and "2". They are saved with the search text so that the offline
     * replay and the stale-reply check can use them. The mSearch parameter shadows the field,
     * which is why the field is written through this.
     */
    @Throws(Exception::class)
    fun getDirectoriesList(limit: String, page: String, mSearch: String) {

        val bearerToken =
            PrefData.getStringPrefs(mActivity, "key_bearer_token", "")

        mLimit = limit
        mPage = page
        // The field is written before enqueue. A reply that arrives later for an earlier text
        // therefore finds a different value and is dropped.
        this.mSearch = mSearch

        val getDirectoriesApi = mAPIServiceInterface?.getDirectoriesApi("Bearer $bearerToken", limit, page, mSearch)
        getDirectoriesApi?.enqueue(object : Callback<DirectoryResponse> {
            override fun onResponse(call: Call<DirectoryResponse>, response: Response<DirectoryResponse>) {
                // A reply to an older search text is dropped: the text changed and a newer search went out.
                if (mSearch != this@HomeServiceClass.mSearch) return

                val directoryResponse = response.body()
                // For example, a body with code 200 and status false counts as rejected and goes
                // to the empty-list branch below.
                val isRequestSuccessful = directoryResponse?.code == 200

                if (isRequestSuccessful && directoryResponse?.status == true) {

                    val directoryList = ArrayList<DirectoryModel>()

                    val data = directoryResponse.data

                    // Iterates over the rows of the returned page. An empty data array gives an
                    // empty list, which is still delivered with the page flag below.
                    for (i in data?.data?.indices!!) {
                        // Each row is mapped field by field into a new DirectoryModel, so the list
                        // keeps the server's row order.
                        val directory = DirectoryModel().apply {
                            createdAt = data.data?.get(i)?.createdAt
                            id = data.data?.get(i)?.id
                            name = data.data?.get(i)?.name
                            updatedAt = data.data?.get(i)?.updatedAt
                            description = data.data?.get(i)?.description
                            dob = data.data?.get(i)?.dob
                            email = data.data?.get(i)?.email
                            image = data.data?.get(i)?.image
                            location = data.data?.get(i)?.location
                            phone = data.data?.get(i)?.phone
                            website = data.data?.get(i)?.website
                            city = data.data?.get(i)?.city
                            state = data.data?.get(i)?.state
                            website = data.data?.get(i)?.website
                            website_pre = data.data?.get(i)?.websitePre
                            // Values that pass through toString become text whatever their type.
                            // For example, a userId of 42 gives "42", and a missing one gives
                            // "null".
                            userId = data.data?.get(i)?.userId.toString()
                            place_of_employment = data.data?.get(i)?.place_of_employment.toString()
                            university_college_attended = data.data?.get(i)?.university_college_attended.toString()
                            job_title = data.data?.get(i)?.job_title.toString()
                        }
                        directoryList.add(directory)

                    }

                    // The boolean is true exactly when nextPageUrl is null. For example, a reply
                    // for page "3" that still carries a next-page URL sends false.
                    if (data.nextPageUrl == null) {
                        mGetDirectoryListListener?.getDirectoryList(directoryList, true)
                    } else {
                        mGetDirectoryListListener?.getDirectoryList(directoryList, false)
                    }
                } else {
                    // A rejected reply still reaches the listener, as an empty list with the flag
                    // set to true, the same flag a final page gets.
                    val directoryList = ArrayList<DirectoryModel>()
                    mGetDirectoryListListener?.getDirectoryList(directoryList, true)
                }
            }

            // Follows the same path as the home failure handler, with the directory arguments
            // captured by this callback.
            override fun onFailure(call: Call<DirectoryResponse>, t: Throwable) {
                call.cancel()

                mActivity.runOnUiThread(Runnable { Utils.hideProgressDialog() })

                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected()) {
                        // The resend passes the arguments captured by this callback, not the
                        // fields, and the new call writes them back into the shared fields.
                        getDirectoriesList(limit, page, mSearch)
                    } else {
                        // Under this key the replay reads mLimit, mPage and mSearch.
                        mApiType = "directoryList"
                        mActivity.runOnUiThread(Runnable {
                            NetworkConnectionUtil.showInternetDialog(mActivity, false, true)
                        })
                    }
                } else {
                    Utils.showRequestFailed(mActivity)
                }
            }
        })
    }

    /**
     * Requests one page of links. value is the search text. No parameter shadows the field here,
     * so the stale-reply check compares value with mSearch directly.
     */
    @Throws(Exception::class)
    fun getAlphaLinksApi(limit: String, page: String, value: String) {

        val bearerToken =
            PrefData.getStringPrefs(mActivity, "key_bearer_token", "")

        mLimit = limit
        mPage = page
        // Storing value as mSearch makes this list share one stale-reply check with the directory,
        // document, category and news lists. A newer call to any of them makes an older pending
        // reply from this one get dropped.
        mSearch = value

        val getAlphaApi = mAPIServiceInterface?.getAlphaApi("Bearer $bearerToken", limit, page, value)
        getAlphaApi?.enqueue(object : Callback<AlphaLinkResponse> {
            override fun onResponse(call: Call<AlphaLinkResponse>, response: Response<AlphaLinkResponse>) {
                // A reply to an older search text is dropped: the text changed and a newer search went out.
                if (value != mSearch) return

                val alphaLinkResponse = response.body()
                val isRequestSuccessful = alphaLinkResponse?.code == 200

                if (isRequestSuccessful && alphaLinkResponse?.status == true) {

                    val alphaLinksList = ArrayList<AlphaLinkModel>()

                    val data = alphaLinkResponse.data

                    // Each row keeps only id, name, link and the two timestamps.
                    for (i in data?.data?.indices!!) {
                        val alphaLinks = AlphaLinkModel().apply {
                            createdAt = data.data?.get(i)?.createdAt
                            id = data.data?.get(i)?.id
                            link = data.data?.get(i)?.link
                            name = data.data?.get(i)?.name
                            updatedAt = data.data?.get(i)?.updatedAt
                        }
                        alphaLinksList.add(alphaLinks)

                    }

                    // The same last-page rule applies: true when nextPageUrl is null, false
                    // otherwise.
                    if (data.nextPageUrl == null) {
                        mGetAlphaListListener?.getAlphaLinks(alphaLinksList, true)
                    } else {
                        mGetAlphaListListener?.getAlphaLinks(alphaLinksList, false)
                    }
                } else {
                    val alphaLinksList = ArrayList<AlphaLinkModel>()
                    // The failure path sends an empty list with true and gives no status text.
                    // Unlike the document lists, the receiver cannot tell an error from an empty
                    // final page.
                    mGetAlphaListListener?.getAlphaLinks(alphaLinksList, true)
                }
            }

            override fun onFailure(call: Call<AlphaLinkResponse>, t: Throwable) {
                call.cancel()

                mActivity.runOnUiThread(Runnable { Utils.hideProgressDialog() })

                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected()) {
                        getAlphaLinksApi(limit, page, value)
                    } else {
                        // Under this key the replay calls getAlphaLinksApi with mLimit, mPage and
                        // mSearch.
                        mApiType = "alphaLink"

                        mActivity.runOnUiThread(Runnable {
                            NetworkConnectionUtil.showInternetDialog(mActivity, false, true)
                        })
                    }
                } else {
                    Utils.showRequestFailed(mActivity)
                }
            }
        })
    }

    /**
     * Loads one page of documents, filtered by categoryId. The id is saved in mId, and the replay key
     * "document" re-sends it along with limit, page and search.
     */
    @Throws(Exception::class)
    fun getDocumentApi(limit: String, page: String, mSearch: String, categoryId: String) {

        val bearerToken =
            PrefData.getStringPrefs(mActivity, "key_bearer_token", "")

        // mId is set before the call so that a replay under "document" resends the same category.
        // Any later single-item request overwrites it.
        mId = categoryId
        mLimit = limit
        mPage = page
        this.mSearch = mSearch

        // categoryId is sent as the fifth argument, after the search text.
        val getDocumentApi = mAPIServiceInterface?.getDocumentApi("Bearer $bearerToken", limit, page, mSearch, categoryId)
        getDocumentApi?.enqueue(object : Callback<DocumentListResponse> {
            override fun onResponse(call: Call<DocumentListResponse>, response: Response<DocumentListResponse>) {
                // A reply to an older search text is dropped: the text changed and a newer search went out.
                if (mSearch != this@HomeServiceClass.mSearch) return

                val documentListResponse = response.body()
                val isRequestSuccessful = documentListResponse?.code == 200

                if (isRequestSuccessful && documentListResponse?.status == true) {

                    val documentList = ArrayList<DocumentModel>()

                    val data = documentListResponse.data

                    for (i in data?.data?.indices!!) {
                        // Only the row fields needed for a document entry are copied, including
                        // file and documentCategoryId.
                        val document = DocumentModel().apply {
                            createdAt = data.data?.get(i)?.createdAt
                            id = data.data?.get(i)?.id
                            file = data.data?.get(i)?.file
                            name = data.data?.get(i)?.name
                            documentCategoryId = data.data?.get(i)?.documentCategoryId
                        }
                        documentList.add(document)

                    }

                    // Replies carry the text "success" plus the page flag, which is true when
                    // nextPageUrl is null.
                    if (data.nextPageUrl == null) {
                        mDocumentListener?.getDocumentListener("success", documentList, true)
                    } else {
                        mDocumentListener?.getDocumentListener("success", documentList, false)
                    }
                } else {
                    val documentList = ArrayList<DocumentModel>()
                    // The rejected path sends "error" with an empty list and true, so the receiver
                    // can tell a failure from a genuine empty page.
                    mDocumentListener?.getDocumentListener("error", documentList, true)
                }
            }

            override fun onFailure(call: Call<DocumentListResponse>, t: Throwable) {
                call.cancel()

                mActivity.runOnUiThread(Runnable { Utils.hideProgressDialog() })

                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected()) {
                        // The resend repeats the captured category id as well as the paging
                        // arguments.
                        getDocumentApi(limit, page, mSearch, categoryId)
                    } else {
                        mApiType = "document"
                        mActivity.runOnUiThread(Runnable {
                            NetworkConnectionUtil.showInternetDialog(mActivity, false, true)
                        })
                    }
                } else {
                    Utils.showRequestFailed(mActivity)
                }
            }
        })
    }

    /**
     * Requests categories through getDocumentListApi, which uses the same DocumentListResponse
     * type and the same DocumentListener as getDocumentApi. Only id, name and createdAt are
     * copied, so file and documentCategoryId are not set on these models.
     */
    @Throws(Exception::class)
    fun getDocumentCategories(limit: String, page: String, mSearch: String) {

        val bearerToken =
            PrefData.getStringPrefs(mActivity, "key_bearer_token", "")

        mLimit = limit
        mPage = page
        // This method does not touch mId. A category id stored by an earlier getDocumentApi call
        // is kept.
        this.mSearch = mSearch

        val getDocumentListApi = mAPIServiceInterface?.getDocumentListApi("Bearer $bearerToken", limit, page, mSearch)
        getDocumentListApi?.enqueue(object : Callback<DocumentListResponse> {
            override fun onResponse(call: Call<DocumentListResponse>, response: Response<DocumentListResponse>) {
                // A reply to an older search text is dropped: the text changed and a newer search went out.
                if (mSearch != this@HomeServiceClass.mSearch) return

                val documentCategoriesResponse = response.body()
                val isRequestSuccessful = documentCategoriesResponse?.code == 200

                if (isRequestSuccessful && documentCategoriesResponse?.status == true) {

                    val documentList = ArrayList<DocumentModel>()

                    val data = documentCategoriesResponse.data

                    for (i in data?.data?.indices!!) {
                        // Each category becomes a DocumentModel, so the receiver sees categories
                        // and documents in the same shape.
                        val documentCategory = DocumentModel().apply {
                            createdAt = data.data?.get(i)?.createdAt
                            id = data.data?.get(i)?.id
                            name = data.data?.get(i)?.name
                        }
                        documentList.add(documentCategory)

                    }

                    if (data.nextPageUrl == null) {
                        mDocumentListener?.getDocumentListener("success", documentList, true)
                    } else {
                        mDocumentListener?.getDocumentListener("success", documentList, false)
                    }
                } else {
                    val documentList = ArrayList<DocumentModel>()
                    // The same "error" with an empty list and true as the document path, sent to
                    // the shared listener.
                    mDocumentListener?.getDocumentListener("error", documentList, true)
                }
            }

            override fun onFailure(call: Call<DocumentListResponse>, t: Throwable) {
                call.cancel()

                mActivity.runOnUiThread(Runnable { Utils.hideProgressDialog() })

                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected()) {
                        getDocumentCategories(limit, page, mSearch)
                    } else {
                        // Under this key the replay calls getDocumentCategories with the shared
                        // paging fields only.
                        mApiType = "documentCategory"
                        mActivity.runOnUiThread(Runnable {
                            NetworkConnectionUtil.showInternetDialog(mActivity, false, true)
                        })
                    }
                } else {
                    Utils.showRequestFailed(mActivity)
                }
            }
        })
    }

    /**
     * Fetches one document. A successful reply goes to mDocumentIdListener as "success". A
     * rejected reply calls no listener at all.
     */
    @Throws(Exception::class)
    fun getDocumentById(id: String) {

        val bearerToken =
            PrefData.getStringPrefs(mActivity, "key_bearer_token", "")

        // Stored so that the "documentById" replay can resend the same id.
        mId = id

        val getDocumentByIDApi = mAPIServiceInterface?.getDocumentByIDApi("Bearer $bearerToken", id)
        getDocumentByIDApi?.enqueue(object : Callback<DocumentIdResponse> {
            override fun onResponse(call: Call<DocumentIdResponse>, response: Response<DocumentIdResponse>) {

                val documentIdResponse = response.body()
                val isRequestSuccessful = documentIdResponse?.code == 200

                if (isRequestSuccessful && documentIdResponse?.status == true) {

                    // data can be null even on success, and then every model field comes out null.
                    val data = documentIdResponse.data

                    val document = DocumentIdModel().apply {
                        createdAt = data?.createdAt
                        // this.id is needed because inside apply the bare name id refers to the
                        // method parameter, which takes precedence over the model's property.
                        this.id = data?.id
                        name = data?.name
                        file = data?.file
                        type = data?.type
                        documentCategoryId = data?.documentCategoryId
                    }
                    mDocumentIdListener?.getDocumentListener("success", document)

                }
            }

            override fun onFailure(call: Call<DocumentIdResponse>, t: Throwable) {
                call.cancel()

                mActivity.runOnUiThread(Runnable { Utils.hideProgressDialog() })

                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected()) {
                        // The resend uses the id captured by this callback, not mId, which a later
                        // request may already have changed.
                        getDocumentById(id)
                    } else {
                        mApiType = "documentById"
                        mActivity.runOnUiThread(Runnable {
                            NetworkConnectionUtil.showInternetDialog(mActivity, false, true)
                        })
                    }
                } else {
                    Utils.showRequestFailed(mActivity)
                }
            }
        })
    }

    /**
     * Requests one page of message alerts. Unlike the other searchable lists, there is no
     * stale-search check, so every reply is delivered, including one for an older search text.
     */
    @Throws(Exception::class)
    fun getMessageAlertApi(limit: String, page: String, search: String) {

        val bearerToken =
            PrefData.getStringPrefs(mActivity, "key_bearer_token", "")

        mLimit = limit
        mPage = page
        mSearch = search

        val messageListApi = mAPIServiceInterface?.getMessageListApi("Bearer $bearerToken", limit, page, search)
        messageListApi?.enqueue(object : Callback<MessageListResponse> {
            override fun onResponse(call: Call<MessageListResponse>, response: Response<MessageListResponse>) {

                val messageListResponse = response.body()
                // The list is created before the check so that both branches share it. The error
                // path sends it empty.
                val messageAlertList = ArrayList<MessageAlertModel>()
                val isRequestSuccessful = messageListResponse?.code == 200

                if (isRequestSuccessful && messageListResponse?.status == true) {

                    val data = messageListResponse.data

                    for (i in data?.data?.indices!!) {
                        val messageAlert = MessageAlertModel().apply {
                            createdAt = data.data?.get(i)?.createdAt
                            id = data.data?.get(i)?.id
                            details = data.data?.get(i)?.details
                            name = data.data?.get(i)?.name
                            image = data.data?.get(i)?.image
                            // roles is turned into text with toString, whatever type it has in the
                            // reply. A missing value gives "null".
                            roles = data.data?.get(i)?.roles.toString()

                        }
                        messageAlertList.add(messageAlert)

                    }

                    // The flag is true when nextPageUrl is null.
                    if (data.nextPageUrl == null) {
                        mMessageAlertListener?.getMessageAlertListener("success", messageAlertList, true)
                    } else {
                        mMessageAlertListener?.getMessageAlertListener("success", messageAlertList, false)
                    }
                } else {
                    // Rejected replies send "error" with an empty list and true.
                    mMessageAlertListener?.getMessageAlertListener("error", messageAlertList, true)
                }
            }

            override fun onFailure(call: Call<MessageListResponse>, t: Throwable) {
                call.cancel()

                mActivity.runOnUiThread(Runnable { Utils.hideProgressDialog() })

                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected()) {
                        getMessageAlertApi(limit, page, search)
                    } else {
                        // Under this key the replay calls getMessageAlertApi with the shared
                        // paging fields.
                        mApiType = "messageAlertList"
                        mActivity.runOnUiThread(Runnable {
                            NetworkConnectionUtil.showInternetDialog(mActivity, false, true)
                        })
                    }
                } else {
                    Utils.showRequestFailed(mActivity)
                }
            }
        })
    }

    /**
     * Fetches one message and wraps it in a one-element list, so it can reuse
     * MessageAlertListener. The flag is false on both the success path and the error path.
     */
    @Throws(Exception::class)
    fun getMessageDetailApi(id: String) {

        val bearerToken =
            PrefData.getStringPrefs(mActivity, "key_bearer_token", "")

        // Stored for the "messageDetail" replay.
        mId = id

        val messageDetailApi = mAPIServiceInterface?.getMessageDetailApi("Bearer $bearerToken", id)
        messageDetailApi?.enqueue(object : Callback<MessageDetailResponse> {
            override fun onResponse(call: Call<MessageDetailResponse>, response: Response<MessageDetailResponse>) {

                val messageDetailResponse = response.body()
                val messageAlertList = ArrayList<MessageAlertModel>()
                val isRequestSuccessful = messageDetailResponse?.code == 200

                if (isRequestSuccessful && messageDetailResponse?.status == true) {

                    val data = messageDetailResponse.data

                    val messageAlert = MessageAlertModel().apply {
                        createdAt = data?.createdAt
                        // this.id targets the model's property. The bare name would mean the id
                        // parameter.
                        this.id = data?.id
                        details = data?.details
                        name = data?.name
                        image = data?.image
                        roles = data?.roles.toString()
                    }
                    messageAlertList.add(messageAlert)
                    // false here marks a single detail, as opposed to a paged list reply.
                    mMessageAlertListener?.getMessageAlertListener("success", messageAlertList, false)

                } else {
                    // An error sends an empty list with false. The paged list's error uses true,
                    // which gives the receiver one way to tell the two apart.
                    mMessageAlertListener?.getMessageAlertListener("error", messageAlertList, false)
                }
            }

            override fun onFailure(call: Call<MessageDetailResponse>, t: Throwable) {
                call.cancel()

                mActivity.runOnUiThread(Runnable { Utils.hideProgressDialog() })

                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected()) {
                        getMessageDetailApi(id)
                    } else {
                        mApiType = "messageDetail"
                        mActivity.runOnUiThread(Runnable {
                            NetworkConnectionUtil.showInternetDialog(mActivity, false, true)
                        })
                    }
                } else {
                    Utils.showRequestFailed(mActivity)
                }
            }
        })
    }

    /**
     * Requests app configuration and calls no listener. The result is written to preferences under
     * "key_configuration_model" for later readers. A rejected reply leaves any previously stored
     * model unchanged.
     */
    @Throws(Exception::class)
    fun getConfigurationApi() {

        val bearerToken =
            PrefData.getStringPrefs(mActivity, "key_bearer_token", "")

        val configurationApi = mAPIServiceInterface?.getConfigurationApi("Bearer $bearerToken")
        configurationApi?.enqueue(object : Callback<ConfigurationResponse> {
            override fun onResponse(call: Call<ConfigurationResponse>, response: Response<ConfigurationResponse>) {

                val configurationResponse = response.body()
                val isRequestSuccessful = configurationResponse?.code == 200

                if (isRequestSuccessful && configurationResponse?.status == true) {

                    // Copies only the privacyPolicy, tnc, voting, about and torch entries. A null
                    // data block stores a model with all of them null.
                    val configurationModel = ConfigurationModel().apply {
                        privacyPolicy = configurationResponse.data?.privacyPolicy
                        tnc = configurationResponse.data?.tnc
                        voting = configurationResponse.data?.voting
                        about = configurationResponse.data?.about
                        torch = configurationResponse.data?.torch
                    }
                    PrefData.setConfigurationModel(
                        mActivity,
                        "key_configuration_model",
                        configurationModel
                    )
                }
            }

            override fun onFailure(call: Call<ConfigurationResponse>, t: Throwable) {
                call.cancel()

                mActivity.runOnUiThread(Runnable { Utils.hideProgressDialog() })

                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected()) {
                        getConfigurationApi()
                    } else {
                        // Under this key the replay calls getConfigurationApi again. The method
                        // has no arguments.
                        mApiType = "configurationApi"
                        mActivity.runOnUiThread(Runnable {
                            NetworkConnectionUtil.showInternetDialog(mActivity, false, true)
                        })
                    }
                } else {
                    Utils.showRequestFailed(mActivity)
                }
            }
        })
    }

    /**
     * Uses the owner service with no token header. On success it stores only the helpline under
     * "key_owner_configuration_model". A rejected reply writes nothing.
     */
    @Throws(Exception::class)
    fun getOwnerConfigurationApi() {

        // If mOwnerApiServiceInterface is null, nothing is sent and nothing is stored.
        val ownerConfigurationApi = mOwnerApiServiceInterface?.getOwnerConfigurationApi()
        ownerConfigurationApi?.enqueue(object : Callback<OwnerConfigurationResponse> {
            override fun onResponse(call: Call<OwnerConfigurationResponse>, response: Response<OwnerConfigurationResponse>) {

                val ownerConfigurationResponse = response.body()
                val isRequestSuccessful = ownerConfigurationResponse?.code == 200

                if (isRequestSuccessful && ownerConfigurationResponse?.status == true) {

                    val ownerConfigurationModel = OwnerConfigurationModel().apply {
                        helpline = ownerConfigurationResponse.data?.helpline
                    }
                    PrefData.setOwnerConfigurationModel(
                        mActivity,
                        "key_owner_configuration_model",
                        ownerConfigurationModel
                    )
                }
            }

            override fun onFailure(call: Call<OwnerConfigurationResponse>, t: Throwable) {
                call.cancel()

                mActivity.runOnUiThread(Runnable { Utils.hideProgressDialog() })

                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected()) {
                        getOwnerConfigurationApi()
                    } else {
                        // This key has its own branch in getNetworkListener, which repeats the
                        // call without arguments.
                        mApiType = "ownerConfigurationApi"
                        mActivity.runOnUiThread(Runnable {
                            NetworkConnectionUtil.showInternetDialog(mActivity, false, true)
                        })
                    }
                } else {
                    Utils.showRequestFailed(mActivity)
                }
            }
        })
    }

    /**
     * Requests one page of news items. It applies the stale-search check.
     */
    @Throws(Exception::class)
    fun getNewTickerApi(limit: String, page: String, mSearch: String) {

        val bearerToken =
            PrefData.getStringPrefs(mActivity, "key_bearer_token", "")

        mLimit = limit
        mPage = page
        this.mSearch = mSearch

        val newsTickerListApi = mAPIServiceInterface?.getNewsTickerListApi("Bearer $bearerToken", limit, page, mSearch)
        newsTickerListApi?.enqueue(object : Callback<NewsTickerResponse> {
            override fun onResponse(call: Call<NewsTickerResponse>, response: Response<NewsTickerResponse>) {
                // A reply to an older search text is dropped: the text changed and a newer search went out.
                if (mSearch != this@HomeServiceClass.mSearch) return

                val newsTickerResponse = response.body()
                // The list is created up front so that the rejected branch can send it empty.
                val newsList = ArrayList<NewsListModel>()
                val isRequestSuccessful = newsTickerResponse?.code == 200

                if (isRequestSuccessful && newsTickerResponse?.status == true) {

                    val data = newsTickerResponse.data

                    for (i in data?.data?.indices!!) {
                        val news = NewsListModel().apply {
                            createdAt = data.data?.get(i)?.createdAt
                            id = data.data?.get(i)?.id
                            description = data.data?.get(i)?.description
                            name = data.data?.get(i)?.name
                            image = data.data?.get(i)?.image
                            date = data.data?.get(i)?.date
                            // fromTime and toTime become text through toString. A missing time
                            // gives "null".
                            fromTime = data.data?.get(i)?.fromTime.toString()
                            toTime = data.data?.get(i)?.toTime.toString()

                        }
                        newsList.add(news)

                    }

                    // true when nextPageUrl is null, false when another page exists.
                    if (data.nextPageUrl == null) {
                        mNewsListListener?.getNewsListListener("success", newsList, true)
                    } else {
                        mNewsListListener?.getNewsListListener("success", newsList, false)
                    }
                } else {
                    // Unlike the document and message lists, a rejected news reply sends "error"
                    // with false rather than true.
                    mNewsListListener?.getNewsListListener("error", newsList, false)
                }
            }

            override fun onFailure(call: Call<NewsTickerResponse>, t: Throwable) {
                call.cancel()

                mActivity.runOnUiThread(Runnable { Utils.hideProgressDialog() })

                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected()) {
                        getNewTickerApi(limit, page, mSearch)
                    } else {
                        // Under this key the replay calls getNewTickerApi with the shared paging
                        // fields.
                        mApiType = "newsTickerList"
                        mActivity.runOnUiThread(Runnable {
                            NetworkConnectionUtil.showInternetDialog(mActivity, false, true)
                        })
                    }
                } else {
                    Utils.showRequestFailed(mActivity)
                }
            }
        })
    }

    /**
     * Fetches one news item. The model is created before the check, so a rejected reply sends
     * "error" with an empty NewsListModel instead of null.
     */
    fun getNewsTickerDetailApi(id: String) {

        val bearerToken =
            PrefData.getStringPrefs(mActivity, "key_bearer_token", "")

        // Stored for the "newsTickerDetail" replay.
        mId = id

        val newsDetailApi = mAPIServiceInterface?.getNewsDetail("Bearer $bearerToken", id)
        newsDetailApi?.enqueue(object : Callback<NewsDetailResponse> {
            override fun onResponse(call: Call<NewsDetailResponse>, response: Response<NewsDetailResponse>) {

                val newsDetailResponse = response.body()
                val newsDetail = NewsListModel()
                val isRequestSuccessful = newsDetailResponse?.code == 200

                if (isRequestSuccessful && newsDetailResponse?.status == true) {

                    val data = newsDetailResponse.data

                    newsDetail.apply {
                        createdAt = data?.createdAt
                        // this.id is required inside apply because the bare name resolves to the
                        // id parameter.
                        this.id = data?.id
                        description = data?.description
                        name = data?.name
                        image = data?.image
                        date = data?.date
                        fromTime = data?.fromTime.toString()
                        toTime = data?.toTime.toString()
                    }
                    mNewsDetailListener?.getNewsDetailListener("success", newsDetail)

                } else {
                    mNewsDetailListener?.getNewsDetailListener("error", newsDetail)
                }
            }

            override fun onFailure(call: Call<NewsDetailResponse>, t: Throwable) {
                call.cancel()

                mActivity.runOnUiThread(Runnable { Utils.hideProgressDialog() })

                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected()) {
                        getNewsTickerDetailApi(id)
                    } else {
                        mApiType = "newsTickerDetail"
                        mActivity.runOnUiThread(Runnable {
                            NetworkConnectionUtil.showInternetDialog(mActivity, false, true)
                        })
                    }
                } else {
                    Utils.showRequestFailed(mActivity)
                }
            }
        })
    }

    /**
     * Reports event attendance for an id. Success here is body code 201, not the 200 used
     * everywhere else. For example, a body with code 200 and status true is sent to the error
     * callback.
     */
    fun getIsEventAttended(id: String) {

        val bearerToken =
            PrefData.getStringPrefs(mActivity, "key_bearer_token", "")

        // Stored for the "IsEventAttended" replay.
        mId = id

        val isEventAttended = mAPIServiceInterface?.getIsEventAttended("Bearer $bearerToken", id)
        isEventAttended?.enqueue(object : Callback<EventAttendedResponse> {
            override fun onResponse(call: Call<EventAttendedResponse>, response: Response<EventAttendedResponse>) {

                val eventAttendedResponse = response.body()

                // The same null-safe check means an HTTP error, which has a null body, counts as
                // not successful.
                val isRequestSuccessful = eventAttendedResponse?.code == 201

                if (isRequestSuccessful) {

                    // With code 201 and status true, the listener gets the server's message
                    // together with the id this call sent, so the receiver can match the reply to
                    // its event.
                    if (eventAttendedResponse?.status == true) {
                        val message = eventAttendedResponse.data?.message
                        mIsEventAttendedListener?.isEventAttended(message!!, id)

                    } else {
                        // With code 201 but status false, the listener gets the first entry of the
                        // error message list. toString turns a missing entry into "null".
                        val message = eventAttendedResponse?.error?.errorMessage?.message?.get(0)
                        mIsEventAttendedListener?.error(message.toString())
                    }
                } else {
                    // For any other code the same first error message is extracted. When the body
                    // itself is null, the whole chain yields null and error receives the text
                    // "null".
                    mIsEventAttendedListener?.error(eventAttendedResponse?.error?.errorMessage?.message?.get(0).toString())
                }
            }

            override fun onFailure(call: Call<EventAttendedResponse>, t: Throwable) {
                call.cancel()

                mActivity.runOnUiThread(Runnable { Utils.hideProgressDialog() })

                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected()) {
                        getIsEventAttended(id)
                    } else {
                        // Under this key the replay resends the attendance request for mId.
                        mApiType = "IsEventAttended"
                        mActivity.runOnUiThread(Runnable {
                            NetworkConnectionUtil.showInternetDialog(mActivity, false, true)
                        })
                    }
                } else {
                    Utils.showRequestFailed(mActivity)
                }
            }
        })
    }

    /**
     * Requests social links and passes the reply's data object to the listener as it is, without
     * mapping it to a model.
     */
    fun getSocialLinksApi() {

        val bearerToken =
            PrefData.getStringPrefs(mActivity, "key_bearer_token", "")

        val socialLinksApi = mAPIServiceInterface?.getSocialLinkApi("Bearer $bearerToken")
        socialLinksApi?.enqueue(object : Callback<SocialLinksResponse> {
            override fun onResponse(call: Call<SocialLinksResponse>, response: Response<SocialLinksResponse>) {

                val socialLinksResponse = response.body()
                val isRequestSuccessful = socialLinksResponse?.code == 200

                // A rejected reply calls no listener, so the receiver simply never hears back.
                if (isRequestSuccessful && socialLinksResponse?.status == true) {
                    mGetSocialLinkListener?.getSocialLinkListener("success", socialLinksResponse.data!!)

                }
            }

            override fun onFailure(call: Call<SocialLinksResponse>, t: Throwable) {
                call.cancel()

                mActivity.runOnUiThread(Runnable { Utils.hideProgressDialog() })

                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected()) {
                        getSocialLinksApi()
                    } else {
                        // Under this key the replay calls getSocialLinksApi again. The method has
                        // no arguments.
                        mApiType = "socialLink"
                        mActivity.runOnUiThread(Runnable {
                            NetworkConnectionUtil.showInternetDialog(mActivity, false, true)
                        })
                    }
                } else {
                    Utils.showRequestFailed(mActivity)
                }
            }
        })
    }

    /**
     * Stores the receiver for getHomeApi. Passing null stops delivery of home results.
     */
    fun getHomeListener(mHomeListener: HomeListener?) {
        this.mHomeListener = mHomeListener
    }

    /**
     * Stores the receiver for getAlphaLinksApi, replacing any earlier one.
     */
    fun getAlphaLinks(mGetAlphaListListener: GetAlphaListListener) {
        this.mGetAlphaListListener = mGetAlphaListListener
    }

    /**
     * Stores the receiver for getDirectoriesList, replacing any earlier one.
     */
    fun getDirectoryList(mGetDirectoryListListener: GetDirectoryListListener) {
        this.mGetDirectoryListListener = mGetDirectoryListListener
    }

    /**
     * The stored receiver gets both getMessageAlertApi and getMessageDetailApi results.
     */
    fun getMessageAlertListener(mMessageAlertListener: MessageAlertListener) {
        this.mMessageAlertListener = mMessageAlertListener
    }

    /**
     * The stored receiver gets both getDocumentApi and getDocumentCategories results. Null clears
     * it.
     */
    fun getDocumentListener(mDocumentListener: DocumentListener?) {
        this.mDocumentListener = mDocumentListener
    }

    /**
     * Stores the receiver for getDocumentById. Only successful replies reach it.
     */
    fun getDocumentIdListener(mDocumentIdListener: DocumentIdListener?) {
        this.mDocumentIdListener = mDocumentIdListener
    }

    /**
     * Stores the receiver for getNewTickerApi, replacing any earlier one.
     */
    fun getNewsTickerListener(mNewsListListener: NewsListListener) {
        this.mNewsListListener = mNewsListListener
    }

    /**
     * Stores the receiver for getNewsTickerDetailApi, replacing any earlier one.
     */
    fun getNewsTickerDetailListener(mNewsDetailListener: NewsDetailListener) {
        this.mNewsDetailListener = mNewsDetailListener
    }

    /**
     * Sets the listener for event-attendance results.
     */
    fun getEventAttendListener(mIsEventAttendedListener: IsEventAttendedListener?) {
        this.mIsEventAttendedListener = mIsEventAttendedListener
    }

    /**
     * Stores the receiver for getSocialLinksApi. Null clears it.
     */
    fun getSocialLinkListener(mGetSocialLinkListener: GetSocialLinkListener?) {
        this.mGetSocialLinkListener = mGetSocialLinkListener
    }

    // Re-runs the request that failed while offline, once the user retries from the internet dialog
    override fun getNetworkListener(isEventClick: Boolean) {
        // When isEventClick is false, nothing is sent and the stored key stays as it was.
        if (isEventClick) {
            // Each branch resends with the shared fields. For example, a directory request with
            // limit "10", page "2" and search "ab" that failed offline is sent again as
            // getDirectoriesList("10", "2", "ab"), as long as no other paged call has changed
            // those fields since.
            when(mApiType) {
                "home" -> {
                    getHomeApi()
                }
                "alphaLink" -> {
                    getAlphaLinksApi(mLimit, mPage, mSearch)
                }
                "directoryList" -> {
                    getDirectoriesList(mLimit, mPage, mSearch)
                }
                "messageAlertList" -> {
                    getMessageAlertApi(mLimit, mPage, mSearch)
                }
                "document" -> {
                    // The only paged replay that also reads mId, as the category id.
                    getDocumentApi(mLimit, mPage, mSearch, mId)
                }
                "documentCategory" -> {
                    getDocumentCategories(mLimit, mPage, mSearch)
                }
                "documentById" -> {
                    // The single-item replays send mId, the id stored by the latest single-item or
                    // document call.
                    getDocumentById(mId)
                }
                "messageDetail" -> {
                    getMessageDetailApi(mId)
                }
                "configurationApi" -> {
                    getConfigurationApi()
                }
                "ownerConfigurationApi" -> {
                    getOwnerConfigurationApi()
                }
                "newsTickerList" -> {
                    getNewTickerApi(mLimit, mPage, mSearch)
                }
                "newsTickerDetail" -> {
                    getNewsTickerDetailApi(mId)
                }
                "IsEventAttended" -> {
                    getIsEventAttended(mId)
                }
                "socialLink" -> {
                    getSocialLinksApi()
                }
            }
        }
    }
}

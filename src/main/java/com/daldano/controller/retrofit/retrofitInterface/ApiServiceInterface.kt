/*
 * Declares the Retrofit contract the app uses to talk to its backend: each abstract method names a
 * relative endpoint path, and Retrofit turns a call into an HTTP request whose reply body is
 * deserialized into the named response model. Most methods are form-url-encoded POSTs whose Kotlin
 * parameters become form fields, five are GETs, and three use multipart bodies for profile updates
 * and media upload. Authenticated methods take the Authorization header value exactly as the
 * caller passes it, so any scheme prefix must already be part of that string. Nothing goes over
 * the network until the caller executes or enqueues the returned Call.
 */
package com.daldano.controller.retrofit.retrofitInterface

import com.daldano.controller.retrofit.retrofitModel.advertisement.AdvertisementResponse
import com.daldano.controller.retrofit.retrofitModel.chat.groupChat.chat.GroupChatResponse
import com.daldano.controller.retrofit.retrofitModel.chat.groupChat.galllery.AttachmentsResponse
import com.daldano.controller.retrofit.retrofitModel.chat.groupChat.replies.RepliesResponse
import com.daldano.controller.retrofit.retrofitModel.chat.oneToOneChat.RecentChatResponse
import com.daldano.controller.retrofit.retrofitModel.chat.oneToOneChat.markRead.MarkReadResponse
import com.daldano.controller.retrofit.retrofitModel.chat.oneToOneChat.oneToOneChat.OneToOneResponse
import com.daldano.controller.retrofit.retrofitModel.chat.uploadMedia.UploadMediaResponse
import com.daldano.controller.retrofit.retrofitModel.configuration.ConfigurationResponse
import com.daldano.controller.retrofit.retrofitModel.configuration.ownerConfiguration.OwnerConfigurationResponse
import com.daldano.controller.retrofit.retrofitModel.directory.DirectoryResponse
import com.daldano.controller.retrofit.retrofitModel.documents.DocumentListResponse
import com.daldano.controller.retrofit.retrofitModel.documents.documentById.DocumentIdResponse
import com.daldano.controller.retrofit.retrofitModel.eventAttended.EventAttendedResponse
import com.daldano.controller.retrofit.retrofitModel.events.event.EventListResponse
import com.daldano.controller.retrofit.retrofitModel.events.eventAttend.EventAttendResponse
import com.daldano.controller.retrofit.retrofitModel.events.eventAttendiesList.EventAttendiesListResponse
import com.daldano.controller.retrofit.retrofitModel.events.eventDetail.EventDetailResponse
import com.daldano.controller.retrofit.retrofitModel.guest.GuestResponse
import com.daldano.controller.retrofit.retrofitModel.guest.contactUs.ContactUsResponse
import com.daldano.controller.retrofit.retrofitModel.guest.guestToken.GuestTokenResponse
import com.daldano.controller.retrofit.retrofitModel.homeScreen.alphaLink.AlphaLinkResponse
import com.daldano.controller.retrofit.retrofitModel.homeScreen.homeResponse.HomeResponse
import com.daldano.controller.retrofit.retrofitModel.login.LoginResponse
import com.daldano.controller.retrofit.retrofitModel.logout.LogoutResponse
import com.daldano.controller.retrofit.retrofitModel.messageAlert.messageDetail.MessageDetailResponse
import com.daldano.controller.retrofit.retrofitModel.messageAlert.messageList.MessageListResponse
import com.daldano.controller.retrofit.retrofitModel.newsTicker.NewsTickerResponse
import com.daldano.controller.retrofit.retrofitModel.newsTicker.newsTickerDetail.NewsDetailResponse
import com.daldano.controller.retrofit.retrofitModel.notification.NotificationResponse
import com.daldano.controller.retrofit.retrofitModel.otherUserProfile.OtherUserProfileResponse
import com.daldano.controller.retrofit.retrofitModel.password.Password
import com.daldano.controller.retrofit.retrofitModel.payment.donation.DonationResponse
import com.daldano.controller.retrofit.retrofitModel.payment.donationList.PaymentResponse
import com.daldano.controller.retrofit.retrofitModel.payment.donationNew.DonationNewResponse
import com.daldano.controller.retrofit.retrofitModel.requestAccount.RequestResponse
import com.daldano.controller.retrofit.retrofitModel.socialLinks.SocialLinksResponse
import com.daldano.controller.retrofit.retrofitModel.vipPartners.VipPartnerResponse

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Retrofit generates the implementation at runtime from these annotations, and each path is
 * resolved against the base URL of the Retrofit instance that creates it. Every method returns a
 * Call, so the caller picks blocking execute or asynchronous enqueue; a Call runs only once and
 * must be cloned to retry. All parameters are non-null Strings, so every declared field is always
 * sent, and an empty string goes out as an empty value such as search= rather than being left out.
 */
interface ApiServiceInterface {

    /**
     * Has no Authorization header, so it can be sent before the app holds any token. It sends both
     * password and c_password as separate fields, and the reply is read as RequestResponse, not
     * the LoginResponse that loginApi returns.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("register")
    fun signUpApi(@Field("name") name: String, @Field("email") email: String, @Field("device_token") deviceToken: String, @Field("device_id") deviceID: String, @Field("device_type") deviceType: String, @Field("password") password: String, @Field("c_password") confirm_pwd: String, @Field("alpha_id") alpha_id: String): Call<RequestResponse>

    /**
     * Sends the same device_token, device_id and device_type trio that logoutApi and
     * getGuestTokenApi send, alongside the credentials and with no Authorization header.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("login")
    fun loginApi(@Field("email") email:String,@Field("device_token") deviceToken:String,
                        @Field("device_id") deviceID:String,@Field("device_type") deviceType:String,
                        @Field("password") password:String):Call<LoginResponse>

    /**
     * Uses the same configuration path as getOwnerConfigurationApi, but sends the caller's token
     * and reads the reply as ConfigurationResponse instead of OwnerConfigurationResponse.
     */
    @GET("configuration")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    fun getConfigurationApi(
        @Header("Authorization") token: String
    ):Call<ConfigurationResponse>

    /**
     * A GET to user/get with only the token; getOtherUserProfile POSTs to the same path with a
     * user_id field and expects a different response model.
     */
    @GET("user/get")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    fun getHomeApi(
        @Header("Authorization") token: String
    ):Call<HomeResponse>

    @GET("social")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    fun getSocialLinkApi(
        @Header("Authorization") token: String
    ):Call<SocialLinksResponse>

    /**
     * The type field selects what the chat endpoint returns; getGalleryAttachments hits the same
     * user/chat path with only type and no paging. Paging values are Strings, so the caller
     * converts numbers itself: limit "20" and page "2" are sent as limit=20&page=2.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("user/chat")
    fun getGroupChatList(@Header("Authorization") token: String,
                       @Field("type") type:String,
                         @Field("limit") limit:String,
                         @Field("page") page:String):Call<GroupChatResponse>

    /**
     * Needs both the token and the device trio, so the caller must still hold the values it used
     * at login to fill these fields.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("logout")
    fun logoutApi(@Header("Authorization") token: String,
                         @Field("device_token") deviceToken:String,@Field("device_id") deviceID:String,@Field("device_type") deviceType:String
    ):Call<LogoutResponse>

    /**
     * Fetches one item by id from the news path, while the list comes from news/list through
     * getNewsTickerListApi.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("news")
    fun getNewsDetail(@Header("Authorization") token: String,@Field("id") id:String):Call<NewsDetailResponse>

    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("document")
    fun getDocumentByIDApi(@Header("Authorization") token: String,@Field("id") docId:String):Call<DocumentIdResponse>

    /**
     * Adds category_id to the usual paging and search fields; since every field is always sent, an
     * unfiltered request still carries category_id with whatever string the caller gives.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("documents")
    fun getDocumentApi(@Header("Authorization") token: String,@Field("limit") limit:String,@Field("page") page:String,@Field("search") search:String,@Field("category_id") categoryId:String):Call<DocumentListResponse>

    /**
     * Despite the document/categories path, the reply is parsed with the same DocumentListResponse
     * model as getDocumentApi, so both calls share one response shape.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("document/categories")
    fun getDocumentListApi(@Header("Authorization") token: String,@Field("limit") limit:String,
                       @Field("page") page:String,
                       @Field("search") search:String):Call<DocumentListResponse>

    /**
     * Same type, limit and page fields as getGroupChatList, plus id, posted to the reply path and
     * parsed as RepliesResponse.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("user/chat/reply")
    fun getReplyChatList(@Header("Authorization") token: String,
    @Field("type") type:String,@Field("id") id:String,@Field("limit") limit:String,@Field("page") page:String):Call<RepliesResponse>

    /**
     * The image part has no name in its annotation, so the MultipartBody.Part passed in must carry
     * its own form-data name and file body; each text value is a RequestBody whose part name comes
     * from its annotation. The reply is parsed as LoginResponse, the same model as loginApi.
     */
    @Multipart
    @POST("user/update")
    fun getUpdateProfile(@Header("Authorization") token: String,@Part image: MultipartBody.Part, @Part("name") name: RequestBody, @Part("dob") dob: RequestBody, @Part("alpha_id") alphaID: RequestBody, @Part("mobile") mobile: RequestBody, @Part("city") city: RequestBody, @Part("state") state: RequestBody,@Part("website") website: RequestBody,@Part("description") description: RequestBody,@Part("job_title") job_title: RequestBody,@Part("university_college_attended") university_college_attended: RequestBody,@Part("place_of_employment") place_of_employment: RequestBody):Call<LoginResponse>

    /**
     * Because image is non-null in getUpdateProfile, this overload is the way to send the same
     * eleven text parts with no file part at all.
     */
    @Multipart
    @POST("user/update")
    fun getUpdateProfileWithoutImage(@Header("Authorization") token: String, @Part("name") name: RequestBody, @Part("dob") dob: RequestBody, @Part("alpha_id") alphaID: RequestBody, @Part("mobile") mobile: RequestBody, @Part("city") city: RequestBody, @Part("state") state: RequestBody, @Part("website") website: RequestBody,@Part("description") description: RequestBody,@Part("job_title") job_title: RequestBody,@Part("university_college_attended") university_college_attended: RequestBody,@Part("place_of_employment") place_of_employment: RequestBody):Call<LoginResponse>

    /**
     * Unauthenticated, and carries only the email field.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("forget-password")
    fun forgotPasswordApi(@Field("email") email:String):Call<Password>

    /**
     * The confirmation field here is password_confirmation, unlike the c_password name that
     * signUpApi uses for the same kind of value.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("user/update/password")
    fun changePasswordApi(@Header("Authorization") token: String,
                          @Field("password") password:String,@Field("password_confirmation") confirm_pwd:String):Call<Password>

    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("user/chat/receiver/reply/list")
    fun getRecentChatList(
        @Header("Authorization") token: String,
        @Field("limit") limit: String,
        @Field("page") page: String
    ): Call<RecentChatResponse>

    /**
     * Pages through messages with one counterpart named by receiver_id; getRecentChatList uses the
     * related receiver/reply/list path with only paging fields.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("user/chat/receiver/reply")
    fun getOneToOneChatApi(
        @Header("Authorization") token: String,
        @Field("limit") limit: String,
        @Field("page") page: String,
        @Field("receiver_id") receiverId: String
    ): Call<OneToOneResponse>

    /**
     * Sends only receiver_id, with no message id or paging, and is parsed as MarkReadResponse.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("user/chat/reply/read")
    fun getReadChat(
        @Header("Authorization") token: String,
        @Field("receiver_id") receiverId: String
    ): Call<MarkReadResponse>


    /**
     * A GET to configuration with no Authorization header, so it can run before any token is
     * available.
     */
    @GET("configuration")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    fun getOwnerConfigurationApi(): Call<OwnerConfigurationResponse>

    /**
     * Only the token and a single file part are sent; as in getUpdateProfile, the part must supply
     * its own form-data name.
     */
    @Multipart
    @POST("user/chat/upload-media")
    fun uploadChatMediaApi(@Header("Authorization") token: String, @Part image: MultipartBody.Part):Call<UploadMediaResponse>

    /**
     * Posts user_id to user/get, the path getHomeApi reads with a GET.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("user/get")
    fun getOtherUserProfile(
        @Header("Authorization") token: String,
        @Field("user_id") userId: String
    ):Call<OtherUserProfileResponse>


    /**
     * There is no Authorization header, because this call is what obtains a guest token.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("register-guest")
    fun getGuestTokenApi(
        @Field("device_type") deviceType: String,
        @Field("device_token") deviceToken: String,
        @Field("device_id") deviceID: String
    ): Call<GuestTokenResponse>


    /**
     * Carries no token, and its fields are ordered limit, search, page, unlike the limit, page,
     * search order of several authenticated list calls, so callers must match arguments by
     * position.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("guest-users/list")
    fun getGuestFeaturesApi(@Field("limit") limit:String, @Field("search") search:String,
                     @Field("page") page:String):Call<GuestResponse>

    /**
     * Authenticated counterpart of getGuestMessageListApi: same fields and response model,
     * different path.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("message/list")
    fun getMessageListApi(
        @Header("Authorization") token: String,
        @Field("limit") limit: String,
        @Field("page") page: String,
        @Field("search") search:String
    ): Call<MessageListResponse>

    /**
     * Same fields and MessageListResponse model as getMessageListApi but with no Authorization
     * header and a guest-specific path.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("guest-message/list")
    fun getGuestMessageListApi(
        @Field("limit") limit: String,
        @Field("page") page: String,
        @Field("search") search:String
    ): Call<MessageListResponse>

    /**
     * Authenticated detail lookup by id; getGuestMessageDetailApi does the same lookup on the
     * guest path without a token.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("message")
    fun getMessageDetailApi(
        @Header("Authorization") token: String,
        @Field("id") id: String):Call<MessageDetailResponse>

    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("guest-message")
    fun getGuestMessageDetailApi(@Field("id") id: String):Call<MessageDetailResponse>

    /**
     * Sends an extra key field besides token, paging and search; search comes before page in this
     * parameter list.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("partner/list")
    fun getVipPartnersApi(
        @Header("Authorization") token: String,
        @Field("key") key: String,
        @Field("limit") limit: String,
        @Field("search") search:String,
        @Field("page") page: String):
            Call<VipPartnerResponse>

    /**
     * Sends only a key field and no Authorization header.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("adds")
    fun getAdvertisementApi(
        @Field("key") key:String
    ): Call<AdvertisementResponse>


    /**
     * Posts the nonce and id strings as given together with the token, and the reply is parsed as
     * DonationResponse.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("charge-donation")
    fun getDonationApi(
        @Header("Authorization") token: String,
        @Field("nonce") nonce: String,
        @Field("id") id: String
    ): Call<DonationResponse>

    /**
     * Lists past donations with fields ordered limit, search, page; getDonationNewListApi has the
     * same signature but a different path and response model.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("donations")
    fun getDonationListApi(
        @Header("Authorization") token: String,
        @Field("limit") limit: String,
        @Field("search") search:String,
        @Field("page") page: String
    ): Call<PaymentResponse>

    /**
     * Same parameters and order as getDonationListApi, posted to donation-links and parsed as
     * DonationNewResponse.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("donation-links")
    fun getDonationNewListApi(
        @Header("Authorization") token: String,
        @Field("limit") limit: String,
        @Field("search") search:String,
        @Field("page") page: String
    ): Call<DonationNewResponse>

    /**
     * Shares the user/chat path with getGroupChatList but sends no limit or page and parses the
     * reply as AttachmentsResponse.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("user/chat")
    fun getGalleryAttachments(
        @Header("Authorization") token: String,
        @Field("type") type: String
    ):Call<AttachmentsResponse>

    /**
     * Standard authenticated paging call with fields ordered limit, page, search.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("getAlphaLinks")
    fun getAlphaApi(
        @Header("Authorization") token: String,
        @Field("limit") limit: String,
        @Field("page") page: String,
        @Field("search") search:String
    ):Call<AlphaLinkResponse>

    /**
     * Keyed by event_id, the same field name getEventAttend uses.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("event/attendies")
    fun getEventAttendiesList(
        @Header("Authorization") token: String,
        @Field("event_id") id: String
    ):Call<EventAttendiesListResponse>

    /**
     * Same four fields as getContactUs and no token; only the path differs, so the caller picks
     * the endpoint by choosing the method.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("user-contact/store")
    fun getContactUsForHome(
        @Field("name") name: String,
        @Field("email") email: String,
        @Field("phone") phone: String,
        @Field("message") message: String
    ):Call<ContactUsResponse>

    /**
     * Unauthenticated contact form posted to contact/store, with fields identical to
     * getContactUsForHome.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("contact/store")
    fun getContactUs(
        @Field("name") name: String,
        @Field("email") email: String,
        @Field("phone") phone: String,
        @Field("message") message: String
    ):Call<ContactUsResponse>

    /**
     * Adds an order_by field before the paging and search fields; it is always sent, even when the
     * caller has no ordering to ask for.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("events")
    fun getEvents(
        @Header("Authorization") token: String,
        @Field("order_by") orderBy: String,
        @Field("limit") limit: String,
        @Field("page") page: String,
        @Field("search") search: String
    ):Call<EventListResponse>

    /**
     * Standard authenticated paging call with fields ordered limit, page, search.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("getDirectories")
    fun getDirectoriesApi(
        @Header("Authorization") token: String,
        @Field("limit") limit: String,
        @Field("page") page: String,
        @Field("search") search: String
    ):Call<DirectoryResponse>


    /**
     * Fetches one event by id from the event path, while the list comes from the events path
     * through getEvents.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("event")
    fun getEventDetail(
        @Header("Authorization") token: String,
        @Field("id") id: String
    ):Call<EventDetailResponse>

    /**
     * A GET carrying only the token, with no on or off value, so every request is identical and
     * the resulting state is reported back in NotificationResponse.
     */
    @GET("notify")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    fun notificationOnOffApi(@Header("Authorization") token: String):Call<NotificationResponse>

    /**
     * Sends user_id rather than an event id, so the query is about one user and not one event.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("event/attended")
    fun getIsEventAttended(
        @Header("Authorization") token: String,
        @Field("user_id") id: String
    ):Call<EventAttendedResponse>

    /**
     * Posts the event_id to event/attend; the reply is parsed as EventAttendResponse.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("event/attend")
    fun getEventAttend(
        @Header("Authorization") token: String,
        @Field("event_id") id: String
    ):Call<EventAttendResponse>

    /**
     * Lists news items with the usual token, limit, page and search fields, while getNewsDetail
     * fetches a single item by id.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("news/list")
    fun getNewsTickerListApi(
        @Header("Authorization") token: String,
        @Field("limit") limit: String,
        @Field("page") page: String,
        @Field("search") search: String
    ):Call<NewsTickerResponse>
}

/*
 * Endpoint paths for both backends, plus the "Bearer" word used to build the Authorization header.
 * Paths carry no leading slash, so Retrofit resolves them relative to a base URL ending in "/".
 * For example, "login" against the chapter base ".../public/api/" becomes ".../public/api/login".
 * A path with a leading slash would instead replace the base URL's path.
 */
package com.daldano.controller.retrofit.parametersConstants

class ApiConstant {
    companion object {
        /**
         * An auth scheme word, not an endpoint. Callers join it to the token with a single space.
         */
        const val BEARER_TOKEN = "Bearer"
        const val LOGIN_API = "login"
        const val FORGOT_PASSWORD_API = "forget-password"
        const val CHANGE_PASSWORD_API = "user/update/password"
        const val LOGOUT_API = "logout"
        /**
         * HOME_API and OTHER_USER_PROFILE share the path "user/get". Changing either value changes
         * only the callers of that constant.
         */
        const val HOME_API = "user/get"
        const val UPDATE_PROFILE = "user/update"
        const val CONTACT_US = "contact/store"
        const val CONTACT_US_FOR_HOME = "user-contact/store"
        const val MESSAGE_ALERT_API = "message/list"
        const val MESSAGE_ALERT_DETAIL_API = "message"
        const val DONATION_LIST_API = "donations"
        const val SOCIAL = "social"
        const val DONATION_API = "charge-donation"
        const val DONATION_API_NEW = "donation-links"
        const val EVENT_DETAIL = "event"
        const val EVENT_ATTENDIES = "event/attendies"
        const val EVENT_ATTEND = "event/attend"
        const val IS_EVENT_ATTENDED = "event/attended"
        const val DIRECTORIES_API = "getDirectories"
        const val ALPHA_LINKS_API = "getAlphaLinks"
        const val OTHER_USER_PROFILE = "user/get"
        /**
         * GET_CONFIGURATION and GET_OWNER_CONFIGURATION share the same path. Which backend answers
         * depends on the service instance used, chapter or owner.
         */
        const val GET_CONFIGURATION = "configuration"
        const val DOCUMENT_CATEGORIES = "document/categories"
        const val DOCUMENT = "documents"
        const val GET_DOCUMENT_BY_ID = "document"
        const val SIGN_UP_API = "register"
        const val EVENTS = "events"
        const val VIP_PARTNER = "partner/list"
        const val ADVERTISEMENT_API = "adds"
        const val NEWS_TICKER_LIST = "news/list"
        const val NEWS_TICKER_DETAIL = "news"
        const val GET_OWNER_CONFIGURATION = "configuration"
        /**
         * The chat paths nest under "user/chat", so each is resolved as a separate relative path,
         * not as a child of CHAT.
         */
        const val CHAT = "user/chat"
        const val CHAT_UPLOAD_MEDIA = "user/chat/upload-media"
        const val CHAT_REPLY_LIST = "user/chat/reply"
        const val RECENT_CHAT_LIST = "user/chat/receiver/reply/list"
        const val ONE_TO_ONE_CHAT = "user/chat/receiver/reply"
        const val MARK_READ_CHAT = "user/chat/reply/read"
        const val NOTIFICATION = "notify"
        const val GUEST_FCM_TOKEN = "register-guest"
        const val GUEST_FEATURES = "guest-users/list"
        const val GUEST_MESSAGE_LIST = "guest-message/list"
        const val GUEST_MESSAGE_DETAIL = "guest-message"
    }
}

/*
 * Request field, query and header names used when building API calls. Several constants share one
 * string: USER_ID, ID and CHAT_ID are all "id"; PASSWORD, USER_PASSWORD and LOGIN_PASSWORD are all
 * "password"; MESSAGE, CHAT_MESSAGE and CONTACT_MESSAGE are all "message"; ATTTACHMENT and
 * ATTACHMENT are both "attachment". Editing one of these changes only the requests that use that
 * constant.
 */
package com.daldano.controller.retrofit.parametersConstants

class ApiParameters {
    companion object {
        const val EMAIL = "email"
        const val NAME = "name"
        const val DEVICE_TOKEN = "device_token"
        const val DEVICE_TYPE = "device_type"
        const val DEVICE_ID = "device_id"
        /**
         * The HTTP header name. Its value is built as BEARER_TOKEN plus a space plus the token.
         */
        const val AUTHORIZATION_TOKEN = "Authorization"
        const val PASSWORD = "password"
        const val USER_ID = "id"
        const val USERID = "user_id"
        const val MESSAGE_ID = "message_id"
        const val ID = "id"
        const val DATA = "data"
        const val USER_PASSWORD = "password"
        const val C_PASSWORD = "c_password"
        const val ORDER_BY = "order_by"
        const val SEARCH = "search"
        /**
         * Limit and page travel as strings; VipPartnerServiceClass converts its Int arguments with
         * toString().
         */
        const val LIMIT = "limit"
        const val PAGE = "page"
        const val CHAT_TYPE = "type"
        const val CHAT_MESSAGE = "message"
        const val CHAT_ID = "id"
        const val CREATED_AT = "created_at"
        const val MESSAGE = "message"
        const val IS_READ = "is_read"
        const val EVENT_ID = "event_id"
        const val RESPONSE = "LoginResponse"
        const val REPLY_COUNT = "reply_count"
        const val REPLY_ID = "reply_id"
        const val UPLOADED_FILE_CHAT = "media"
        const val SENDER_ID = "sender_id"
        const val RECEIEVER_NAME = "receiver_name"
        const val RECEIEVER_IMAGE = "receiver_image"
        const val SENDER_NAME = "sender_name"
        const val SENDER_IMAGE = "sender_image"
        const val RECEIVER_ID = "receiver_id"
        const val TYPE = "type"
        const val ATTTACHMENT = "attachment"
        const val ADVERTISEMENT_KEY = "key"
        const val DOCUMENT_CATEGORY_ID = "category_id"
        const val APLHA_ID = "alpha_id"
        const val ATTACHMENT="attachment"
        const val CONTACT_USERNAME = "name"
        const val CONTACT_EMAIL = "email"
        const val CONTACT_PHONE = "phone"
        const val CONTACT_MESSAGE = "message"
        const val CONFIRM_PASSWORD = "password_confirmation"
        /**
         * The name under which a nonce value is sent.
         */
        const val NONCE = "nonce"
        const val LOGIN_PASSWORD = "password"
        const val LOCAL_MESSAGE_ID = "local_message_id"
    }
}

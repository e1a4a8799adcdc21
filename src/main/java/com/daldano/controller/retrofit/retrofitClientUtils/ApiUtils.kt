/*
 * Central source of backend addresses: two API base URLs, public media URL prefixes and a
 * websocket URL. It also provides ApiServiceInterface instances bound to either the chapter or the
 * owner backend. The two API base URLs and the websocket URL can be overridden by JVM system
 * properties, read once when the companion object first initialises. The media prefixes are fixed
 * constants, and a file name is appended to them.
 */
package com.daldano.controller.retrofit.retrofitClientUtils

import com.daldano.controller.retrofit.retrofitInterface.ApiServiceInterface

class ApiUtils {
    companion object{
        /**
         * Retrofit requires a base URL ending in "/", so any override through these properties
         * must keep the trailing slash.
         */
        private val BASE_URL = System.getProperty("daldano.chapter.url", "https://chapter.backend-host.example/public/api/")
        private val BASE_OWNER_URL = System.getProperty("daldano.owner.url", "https://owner.backend-host.example/api/")
        /**
         * Media prefixes end in "/", so a stored file name can be appended directly.
         */
        const val BASE_ADVERTISEMENT_URL = "https://owner.backend-host.example/uploads/adds/"
        const val BASE_OWNER_CONFIGURATION_URL = "https://owner.backend-host.example/uploads/helpline/"
        const val BASE_DIRECTORY_URL = "https://chapter.backend-host.example/public/uploads/directory/"
        const val BASE_VIP_PARTNER_URL = "https://owner.backend-host.example/uploads/partner/"
        const val BASE_SOCIAL_MEDIA_URL = "https://chapter.backend-host.example/public/uploads/social/"
        const val BASE_DOCUMENT_URL = "https://chapter.backend-host.example/public/uploads/document/"
        const val BASE_NEWS_TICKER_URL="https://chapter.backend-host.example/public/uploads/news/"
        const val BASE_NEWS_TICKER_SHARE_URL="https://chapter.backend-host.example/public/news-pdf/"
        const val BASE_EVENTS_URL="https://chapter.backend-host.example/public/uploads/events/"
        const val BASE_EVENT_SHARE_URL="https://chapter.backend-host.example/public/event-pdf/"

        const val BASE_USER_IMAGE_URL="https://chapter.backend-host.example/public/uploads/user/profile_image/"
        const val BASE_CHAT_IMAGE_URL="https://chapter.backend-host.example/public/uploads/user/chat/media/"
        const val BASE_MESSAGE_URL="https://chapter.backend-host.example/public/uploads/message/"
        const val BASE_GUEST_MESSAGE_URL="https://chapter.backend-host.example/public/uploads/guest-message/"
        const val BASE_GUEST_USER_URL="https://chapter.backend-host.example/public/uploads/guest-user/"

        val SINGELTON_WEBSOCKET_URL: String = System.getProperty("daldano.socket.url", "ws://203.0.113.10:8093")

        /**
         * Each call creates a new service proxy over the cached chapter Retrofit instance. The !!
         * relies on getClient returning the instance it has just built.
         */
        fun getApiService(): ApiServiceInterface {
            return RetrofitClient.getClient(BASE_URL)!!.create(ApiServiceInterface::class.java)
        }

        /**
         * Uses a separate cache from getApiService, so the chapter and owner hosts never share a
         * Retrofit instance.
         */
        fun getOwnerApiService():ApiServiceInterface{
            return RetrofitClient.getOwnerClient(BASE_OWNER_URL)!!.create(ApiServiceInterface::class.java)
        }
    }
}

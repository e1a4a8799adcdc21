/*
 * Lazily builds and caches one Retrofit instance per backend, chapter and owner. Each instance has
 * its own OkHttp client with 60-second connect and write timeouts, an 80-second read timeout and
 * Gson JSON conversion. After the first build, later calls return the cached instance.
 */
package com.daldano.controller.retrofit.retrofitClientUtils

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitClient {
    companion object {
        private val m_client: OkHttpClient? = null
        private val retrofitNotification: Retrofit? = null
        private var retrofit: Retrofit? = null
        private var mRetrofitOwner: Retrofit? = null
        /**
         * Only the first baseUrl takes effect. Later calls return the cached instance even if they
         * pass a different URL.
         */
        fun getClient(baseUrl: String): Retrofit? {
            if (retrofit == null) {
                val client: OkHttpClient = OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(80, TimeUnit.SECONDS)
                    .build()

                retrofit = Retrofit.Builder().baseUrl(baseUrl).client(client)
                    .addConverterFactory(GsonConverterFactory.create()).build()
            }
            return retrofit
        }

        /**
         * Same construction as getClient but cached in mRetrofitOwner, so the owner host keeps its
         * own instance and timeouts.
         */
        fun getOwnerClient(baseUrl: String): Retrofit? {
            if (mRetrofitOwner == null) {
                val client: OkHttpClient = OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(80, TimeUnit.SECONDS)
                    .build()

                mRetrofitOwner = Retrofit.Builder().baseUrl(baseUrl).client(client)
                    .addConverterFactory(GsonConverterFactory.create()).build()
            }
            return mRetrofitOwner
        }
    }
}

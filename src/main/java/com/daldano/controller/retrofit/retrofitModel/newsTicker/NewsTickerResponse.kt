package com.daldano.controller.retrofit.retrofitModel.newsTicker

import com.daldano.controller.retrofit.retrofitModel.common.Page
import com.daldano.controller.retrofit.retrofitModel.newsTicker.newsTickerDetail.Data
import com.google.gson.annotations.SerializedName

/**
 * List items have the news detail's shape, so they reuse its Data (keys as its Kotlin names).
 */
data class NewsTickerResponse(

    @SerializedName("code")
    val code: Int? = null,

    @SerializedName("data")
    val data: Page<Data?>? = null,

    @SerializedName("status")
    val status: Boolean? = null
)
